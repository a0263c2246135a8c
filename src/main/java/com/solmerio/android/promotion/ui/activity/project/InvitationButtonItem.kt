/*
 * Renders an outlined, pill-shaped text button in a row that starts invitation registration for
 * the current project. It is hidden entirely when InviteCodeManager.isHuaWeiChannel() returns
 * true. The border and text colour come from the caller's textColor rather than a theme, and the
 * color parameter is not read.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solmerio.android.promotion.manager.InviteCodeManager

private class InvitationButtonItem(
  private val model: ProjectDetailModel,
) {

  @Composable
  operator fun RowScope.invoke(color: Color, textColor: Color) {
    if (!InviteCodeManager.isHuaWeiChannel()) {
      Text(
          text = "邀请注册",
          modifier = Modifier
          .border(0.5.dp, textColor, RoundedCornerShape(50.dp))
          .padding(horizontal = 12.dp, vertical = 2.dp)
          .clickable {
            // model.project.value is passed as it stands, so it may be null.
            projectDetailInvitationRegister(model.project.value)
          },
          color = textColor,
          fontSize = 12.sp
      )
    }
  }

}
