/*
 * Declares no members beyond those of UserAPIViewModel.
 */
package com.solmerio.android.promotion.viewmodel

class LeaderInfoModel : UserAPIViewModel() {}
