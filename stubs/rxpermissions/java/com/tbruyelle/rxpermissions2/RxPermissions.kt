// A small stand-in for RxPermissions (com.github.tbruyelle:rxpermissions, 0.9.x API), which no
// registry serves here, with only the members this app calls.
package com.tbruyelle.rxpermissions2

import android.app.Activity
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import io.reactivex.Observable
import java.util.concurrent.atomic.AtomicInteger

class RxPermissions(private val activity: Activity) {

    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Emits once: true when every permission is granted. Missing ones are asked for through the
     * activity's result registry; an activity without one gets the system prompt and the state as it is now.
     */
    fun request(vararg permissions: String): Observable<Boolean> = Observable.create { emitter ->
        val missing = permissions.filterNot(::isGranted).toTypedArray()
        val registry = (activity as? ComponentActivity)?.activityResultRegistry
        if (missing.isEmpty() || registry == null) {
            if (missing.isNotEmpty()) ActivityCompat.requestPermissions(activity, missing, REQUEST_CODE)
            emitter.onNext(missing.isEmpty())
            emitter.onComplete()
            return@create
        }
        val key = "rxpermissions#" + counter.incrementAndGet()
        var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>? = null
        launcher = registry.register(key, ActivityResultContracts.RequestMultiplePermissions()) { result ->
            launcher?.unregister()
            emitter.onNext(missing.all { result[it] == true })
            emitter.onComplete()
        }
        launcher.launch(missing)
    }

    private companion object {
        const val REQUEST_CODE = 42
        val counter = AtomicInteger()
    }
}
