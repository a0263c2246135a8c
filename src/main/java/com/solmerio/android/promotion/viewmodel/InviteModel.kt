/*
 * Binds an invite code and reports through onComp: true with no message on success, else false
 * with the server or exception message.
 */
package com.solmerio.android.promotion.viewmodel

class InviteModel : UserAPIViewModel() {

  /**
   * 绑定邀请码
   */
  fun bindInvite(code: String, channelType: String? = null, onComp: (Boolean, String?) -> Unit) {
    withIO({
      val response = api.bindTeam(code, channelType)
      withMain {
        if (response.isSuccess) {
          onComp(true, null)
        } else {
          onComp(false, response.message)
        }
      }
    }) {
      onComp(false, it.message)
    }
  }
}
