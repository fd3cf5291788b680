/*
 * Starts the camera screen from a fragment that has no view and passes the resulting image path to
 * a callback. launch attaches a new instance with the two tip strings in its arguments. onCreate
 * copies those strings into the camera intent and starts it. The registered result handler then
 * reads the path, invokes the callback and removes the fragment.
 */
package com.quavalia.feature_inspection.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.quavalia.feature_inspection.ui.CustomCameraAct

/**
 * 无UI Fragment：仅用于启动相机页面并回传图片路径。
 * Fragment 自行完成 Activity 启动与结果接收。
 */
class CameraLauncherFragment : Fragment() {

    companion object {
        private const val TAG = "CameraLauncherFragment"
        private const val ARG_TTS_TIP1 = "ttsTip1"
        private const val ARG_TTS_TIP2 = "ttsTip2"

        fun launch(
            fragmentManager: FragmentManager,
            ttsTip1: String?,
            ttsTip2: String?,
            onResult: (String?) -> Unit
        ) {
            val fragment = CameraLauncherFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TTS_TIP1, ttsTip1)
                    putString(ARG_TTS_TIP2, ttsTip2)
                }
                // The callback lives only in this field, not in the arguments, so an instance the
                // system recreates has no callback and its result is not delivered.
                this.onResult = onResult
            }
            fragmentManager.beginTransaction()
                .add(fragment, TAG)
                .commit()
        }
    }

    private var onResult: ((String?) -> Unit)? = null

    /**
     * Registration runs in the property initializer, so it happens before the fragment is created,
     * as the Activity Result API requires.
     */
    private val cameraLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val imagePath = if (result.resultCode == Activity.RESULT_OK) {
                // This is null when the camera screen returns no data or no path extra.
                result.data?.getStringExtra("image_path")
            } else {
                null
            }
            onResult?.invoke(imagePath)
            // 结果回调后自行移除，无需外部管理生命周期
            parentFragmentManager.beginTransaction().remove(this).commit()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ttsTip1 = arguments?.getString(ARG_TTS_TIP1)
        val ttsTip2 = arguments?.getString(ARG_TTS_TIP2)
        val intent = Intent(requireContext(), CustomCameraAct::class.java).apply {
            putExtra(ARG_TTS_TIP1, ttsTip1)
            putExtra(ARG_TTS_TIP2, ttsTip2)
        }
        // The camera is launched only on first creation. After recreation, the pending result
        // still arrives through this same registered launcher.
        if (savedInstanceState == null) {
            cameraLauncher.launch(intent)
        }
    }
}
