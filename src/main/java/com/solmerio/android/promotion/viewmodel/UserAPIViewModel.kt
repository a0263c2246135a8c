/*
 * Base view model for calls to UserAPI, with the service pointed at the user path under
 * EnvManager.host.
 */
package com.solmerio.android.promotion.viewmodel

import com.solmerio.android.promotion.api.UserAPI
import com.solmerio.android.promotion.manager.EnvManager

open class UserAPIViewModel: ServiceAPIViewModel<UserAPI>() {

    override fun baseURL(): String = "${EnvManager.host}/user/"

    override fun model(): Class<UserAPI> = UserAPI::class.java
}
