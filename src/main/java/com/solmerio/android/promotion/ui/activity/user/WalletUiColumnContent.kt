/*
 * Lays out the wallet body as two stacked groups: a full-width header group holding
 * WalletUiHeaderSection, then, after a 26 dp gap, a group filled with theme.surfaceColor and 16 dp
 * rounded corners that hosts WalletUiThemedSection. The Theme given to the class is passed on to
 * both sections, and the header places BillDetailsLink at the end of a full-width row.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme

class WalletUiColumnContent(private val theme: Theme) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        HCenterColumns(
            modifier = Modifier.fillMaxWidth(),
            content = { WalletUiHeaderSection(theme) }
        )

        VSpacer(26.dp)
        HCenterColumns(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = theme.surfaceColor, shape = RoundedCornerShape(16.dp)
                )
                .padding(16.dp),
            content = { WalletUiThemedSection(theme)(this) }
        )
    }

}

/**
 * Header of the wallet body: the bill details entry at the row's end.
 */
@Composable
fun ColumnScope.WalletUiHeaderSection(theme: Theme) {
    androidx.compose.foundation.layout.Row(Modifier.fillMaxWidth(), horizontalArrangement = androidx.compose.foundation.layout.Arrangement.End) {
        BillDetailsLink(theme.surfaceColor, theme.backgroundColor)
    }
}
