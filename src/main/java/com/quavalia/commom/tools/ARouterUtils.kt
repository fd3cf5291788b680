package com.quavalia.commom.tools

import android.app.Activity
import android.app.Application
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.utils.TextUtils
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.tools.log.JLog

object ARouterUtils {
  private const val TAG = "ARouterUtils"

  /**
   * ARouter.init finds the route classes that arouter-compiler made by scanning the APK's dex files,
   * or, while the app's version is unchanged, in the list it kept from that scan. A host with no dex
   * to scan (tests on the JVM) gets that list here, before init.
   */
  fun keepRouteIndex(app: Application) {
    val info = app.packageManager.getPackageInfo(app.packageName, 0)
    // The app's own module ("app") and ARouter's ("arouterapi", its interceptor and autowired services).
    val routes = listOf("app", "arouterapi")
      .flatMap { module -> listOf("Root", "Providers", "Interceptors").map { "com.alibaba.android.arouter.routes.ARouter\$\$$it\$\$$module" } }
      .filter { runCatching { Class.forName(it) }.isSuccess }
      .toSet()
    @Suppress("DEPRECATION")
    app.getSharedPreferences("SP_AROUTER_CACHE", Application.MODE_PRIVATE).edit()
      .putStringSet("ROUTER_MAP", routes)
      .putString("LAST_VERSION_NAME", info.versionName)
      .putInt("LAST_VERSION_CODE", info.versionCode)
      .commit()
  }

  /**
   * 跳转到首页
   */
  fun openHomePage() {

    // A null user means logged out, so the login screen opens instead of the main screen.
    if (UserManager.user() == null) {

      openActivity("/login/login_act")
    } else {
      openActivity("/main/act")
    }
  }

  /**
   * 跳转到interest_select_act
   */
  fun openProfileCollect() {
    openActivity("/login/interest_select_act")
  }

  /**
   * 基础路由跳转方法
   * @param build 链式配置块，例如: { withString("key", "val") }
   */
  fun openActivity(path: String, build: Postcard.() -> Unit = {}) {
    // Navigation errors are only printed. The caller gets no failure signal.
    try {
      ARouter.getInstance().build(path).apply(build).navigation()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * 支持回调的跳转
   */
  fun openActivityForResult(
    context: Activity,
    path: String,
    requestCode: Int,
    build: Postcard.() -> Unit = {}
  ) {
    try {
      ARouter.getInstance().build(path).apply(build).navigation(context, requestCode)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * 先跳转到 pathA，到达后再跳转到 pathB
   */
  fun openActivities(pathA: String, pathB: String, build: Postcard.() -> Unit = {}) {
    // Both paths are required. Otherwise nothing opens and only an error is logged.
    if (TextUtils.isEmpty(pathA) || TextUtils.isEmpty(pathB)) {
      JLog.e(TAG, "Path is empty")
      return
    }

    // The same build block is applied to both pathA and pathB.
    ARouter.getInstance().build(pathA).apply(build).navigation(ToolApp.context, object : NavCallback() {
      override fun onArrival(postcard: Postcard) {
        // Runs only after pathA arrives, so pathB never opens if pathA fails.
        openActivity(pathB, build)
      }
    })
  }

  /**
   * 验证路由路径是否合法
   * @param path 路由路径
   * @return 是否合法
   */
  fun isValidPath(path: String): Boolean {
    // A lone "/" is rejected, while "/a" passes. Segments are not checked.
    return path.startsWith("/") && path.length > 1
  }

}
