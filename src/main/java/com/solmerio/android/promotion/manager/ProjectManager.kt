/*
 * Holds the current project's id as a shared mutable value that starts as null.
 */
package com.solmerio.android.promotion.manager

object ProjectManager {
    var currentProjectId: String? = null
}
