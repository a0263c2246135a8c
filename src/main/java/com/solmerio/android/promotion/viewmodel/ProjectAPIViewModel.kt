package com.solmerio.android.promotion.viewmodel

import com.solmerio.android.promotion.api.ProjectApi
import com.solmerio.android.promotion.manager.EnvManager

open class ProjectAPIViewModel : ServiceAPIViewModel<ProjectApi>() {

    /**
     * Every ProjectApi endpoint is resolved under /project/ on the current environment host.
     */
    override fun baseURL(): String = "${EnvManager.host}/project/"

    override fun model(): Class<ProjectApi> = ProjectApi::class.java
}
