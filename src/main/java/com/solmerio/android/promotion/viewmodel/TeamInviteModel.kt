/*
 * Requests a share token for a project and reports the outcome through one callback: the token
 * with a null error on success, or a null token with the response or exception message otherwise.
 */
package com.solmerio.android.promotion.viewmodel

class TeamInviteModel: ProjectAPIViewModel() {

    fun generateShareToken(projectId: String, onToken: (token: String?, error: String?) -> Unit) {
        withIO({
            val rsp = api.generateShareToken(projectId)
            withMain {
                if (rsp.isSuccess) {
                    onToken(rsp.data, null)
                } else {
                    onToken(null, rsp.message)
                }
            }
        }) {
            onToken(null, it.message)
        }
    }
}
