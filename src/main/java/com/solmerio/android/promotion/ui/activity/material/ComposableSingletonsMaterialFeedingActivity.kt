/*
 * Keeps shared composable lambdas for a feeding screen: four that draw nothing, and a row with a
 * label beside a tappable details link. Tapping the link looks up the hosting activity and places
 * a bottom sheet in its expand area. The sheet's dismiss callback hands back the blank expand
 * content, so that lambda must stay defined for the sheet to close.
 */
package com.solmerio.android.promotion.ui.activity.material

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.click
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.ui.activity.SuperActivity
import com.solmerio.android.promotion.ui.compose.RedemptionDetailsBottomSheet

internal object ComposableSingletonsMaterialFeedingActivity {
	val blankContent: @Composable () -> Unit = {}

	val blankLeadingContent: @Composable () -> Unit = {
	}

	val blankTrailingContent: @Composable () -> Unit = {
	}

	// Empty content that resets the expand area
	val blankExpandContent: @Composable () -> Unit = {
	}

	/**
	 * The label takes weight 1f, so it fills the spare width and pushes the link to the row's end.
	 */
	val remainingCountRow: @Composable RowScope.() -> Unit = {
		Text(
			"剩余领取次数:",
			modifier = Modifier.weight(1f),
			color = Color(0xFF94460B),
			fontSize = 15.sp,
			fontWeight = FontWeight.Medium
		)

		Row(
			// Opens the redemption details sheet; dismissing it resets the expand area
			Modifier.click {
				val activity = getActivity()
				// Hosts that are not a SuperActivity ignore the tap, since only SuperActivity is
				// given the setExpandCompose call.
				if (activity is SuperActivity) {
					activity.setExpandCompose {
						RedemptionDetailsBottomSheet(onDismissRequest = {
							activity.setExpandCompose(blankExpandContent)
						})
					}
				}
			},
			horizontalArrangement = Arrangement.Start,
			verticalAlignment = Alignment.CenterVertically
		) {

			Text(
				"兑换明细",
				color = Color(0xFFA0612D),
				fontSize = 13.sp
			)

			CommonIcon(
				assetsId = com.solmerio.android.promotion.R.mipmap.right_arrow,
				tintColor = Color(0xFFA0612D),
				modifier = Modifier.size(12.dp)
			)
		}
	}
}
