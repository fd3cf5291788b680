package com.quavalia.commom.tools

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import java.util.concurrent.atomic.AtomicInteger

/** True when [permission] is granted to the app. */
fun isPermissionGranted(context: Context, permission: String): Boolean =
    ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

@JvmName("isPermissionGrantedExt")
fun Context.isPermissionGranted(permission: String): Boolean = isPermissionGranted(this, permission)

fun Context.isPermissionsGranted(vararg permissions: String): Boolean = permissions.all { isPermissionGranted(this, it) }

fun Fragment.isPermissionsGranted(vararg permissions: String): Boolean = requireContext().isPermissionsGranted(*permissions)

private val requestKeys = AtomicInteger()

/**
 * Asks for [permissions] and answers (allGranted, denied, alwaysDenied): alwaysDenied holds the
 * denied ones the system will no longer ask for. Already granted permissions answer at once.
 */
fun requestPermission(
    context: Context,
    vararg permissions: String,
    callback: (allGranted: Boolean, denied: List<String>, alwaysDenied: List<String>) -> Unit,
) {
    val missing = permissions.filterNot { isPermissionGranted(context, it) }
    if (missing.isEmpty()) {
        callback(true, emptyList(), emptyList())
        return
    }
    val activity = context as? ComponentActivity
        ?: (context as? android.content.ContextWrapper)?.baseContext as? ComponentActivity
    if (activity == null) {
        callback(false, missing, emptyList())
        return
    }
    val key = "requestPermission#${requestKeys.incrementAndGet()}"
    var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>? = null
    launcher = activity.activityResultRegistry.register(key, ActivityResultContracts.RequestMultiplePermissions()) { result ->
        launcher?.unregister()
        val denied = missing.filter { result[it] != true }
        val alwaysDenied = denied.filterNot { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
        callback(denied.isEmpty(), denied, alwaysDenied)
    }
    launcher.launch(missing.toTypedArray())
}

@JvmName("requestPermissionExt")
fun Activity.requestPermission(
    vararg permissions: String,
    callback: (allGranted: Boolean, denied: List<String>, alwaysDenied: List<String>) -> Unit,
) = requestPermission(this, *permissions, callback = callback)
