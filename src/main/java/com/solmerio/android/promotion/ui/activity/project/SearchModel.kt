/*
 * Declares a view model that inherits everything from UserAPIViewModel and adds nothing.
 */
package com.solmerio.android.promotion.ui.activity.project

import com.solmerio.android.promotion.viewmodel.UserAPIViewModel

class SearchModel : UserAPIViewModel()
