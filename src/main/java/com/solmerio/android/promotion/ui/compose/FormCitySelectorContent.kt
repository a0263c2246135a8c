/*
 * Draws a tappable city selection row inside a column. A tap registers the shared
 * FormCitySelectorSubscriber on the default EventBus and opens the city selector H5 page with the
 * current selection and the max count. The subscriber later writes selectedCities, and this row
 * reads that state to show the cities or "请选择". Registration happens only on click.
 * FormCitySelectorDisposable unregisters the subscriber, or it unregisters itself once a result or
 * a WebView close arrives.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.utils.H5Pages

import org.greenrobot.eventbus.EventBus

class FormCitySelectorContent(
    private val obj: FormCitySelectorSubscriber,
    private val maxCount: Int,
    private val selectedCities: MutableState<String?>,
    private val title: String,
    private val theme: Theme
) {
    @Composable
    operator fun ColumnScope.invoke() {
        VCenterRow(
            Modifier.fillMaxWidth()
                .defaultMinSize(minHeight = 35.dp)
                .clickable {
                    // A second tap before any result would register the same subscriber twice,
                    // which EventBus rejects with an exception.
                    if (!EventBus.getDefault().isRegistered(obj)) {
                        EventBus.getDefault().register(obj)
                    }
                    // Both parameters are passed as strings: a null selection becomes "", and a
                    // maxCount of 3 becomes "3".
                    H5Pages.startH5Page(
                        H5Pages.citySelector, hashMapOf(
                            "selectedCities" to selectedCities.value.orEmpty(),
                            "maxCount" to maxCount.toString()
                        )
                    )
                }
        ) {
            Text("$title:")
            HSpacer(8.dp)
            Spacer(modifier = Modifier.weight(1f))
            // With no selection the row shows "请选择" in the tips color. Otherwise it shows the
            // cities string in titleTextColor.
            Text(
                selectedCities.value ?: "请选择",
                color = if (selectedCities.value != null) theme.titleTextColor else theme.tipsTextColor
            )
            HSpacer(8.dp)
            CommonIcon(
                R.mipmap.right_arrow,
                modifier = Modifier.size(8.dp, 12.dp),
                colorFilter = theme.contentTextColor
            )
        }
    }
}
