/*
 * Wraps the system photo picker for a fragment so callers can add images up to a cap. All
 * launchers are registered at construction: one single-pick launcher, plus one multi-pick launcher
 * for each size from 2 up to the cap. launch() reads the caller's current count, chooses the
 * launcher that matches the remaining slots and stores that number. The result handler trims the
 * returned URIs to it, forwards them and resets it. Because registration happens in init, the
 * helper must be built early in the fragment's lifecycle.
 */
package com.quavalia.feature_session.helper

import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.quavalia.commom.tools.ToastUtil

/**
 * 相册选择帮助类，负责封装系统相册多选能力，根据剩余可选数量使用对应的多选启动器。
 */
class GalleryPickerHelper(
    fragment: Fragment,
    private val maxSelectCount: Int = DEFAULT_MAX_SELECT_COUNT,
    private val getCurrentSelectedCount: () -> Int,
    private val onImagesPicked: (List<Uri>) -> Unit
) {
    companion object {
        private const val DEFAULT_MAX_SELECT_COUNT = 3
    }

    /**
     * Holds the slots left at the last launch so the result handler can trim to it; it goes back
     * to maxSelectCount after every result.
     */
    private var pendingRemainingCount: Int = maxSelectCount

    private val singleGalleryPickerLauncher: ActivityResultLauncher<PickVisualMediaRequest>
    private val galleryPickers: Map<Int, ActivityResultLauncher<PickVisualMediaRequest>>

    init {
        singleGalleryPickerLauncher = fragment.registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            handlePickerResult(listOfNotNull(uri))
        }

        galleryPickers = buildMap {
            // With the default cap of 3 this registers launchers for sizes 2 and 3; a cap of 1 or
            // less gives an empty range and an empty map.
            for (size in 2..maxSelectCount) {
                put(
                    size,
                    fragment.registerForActivityResult(
                        ActivityResultContracts.PickMultipleVisualMedia(size)
                    ) { uris -> handlePickerResult(uris) }
                )
            }
        }
    }

    /**
     * 启动相册选择流程，内部会自动判断剩余可选数量并拉起对应的系统相册选择器。
     */
    fun launch() {
        val selected = getCurrentSelectedCount().coerceAtLeast(0)
        // Example: cap 3 with 1 already selected gives remaining 2, so the size-2 launcher opens;
        // a negative caller count is treated as 0.
        val remaining = (maxSelectCount - selected).coerceAtLeast(0)
        if (remaining <= 0) {
            ToastUtil.showShort("最多选择${maxSelectCount}张图片")
            return
        }

        pendingRemainingCount = remaining
        val request = PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        if (remaining == 1) {
            singleGalleryPickerLauncher.launch(request)
        } else {
            // Remaining here is between 2 and maxSelectCount, so a matching launcher was
            // registered in init.
            galleryPickers[remaining]?.launch(request)
        }
    }

    /**
     * 处理系统相册返回的结果，截取允许数量并回调给上层。
     */
    private fun handlePickerResult(uris: List<Uri>) {
        // A cancelled pick arrives as an empty list (the single picker's null becomes empty), so
        // nothing is forwarded.
        if (uris.isEmpty()) {
            pendingRemainingCount = maxSelectCount
            return
        }

        // Example: remaining 2 and three URIs returned, so the first two are forwarded and the
        // limit toast is shown.
        val allowed = uris.take(pendingRemainingCount)
        if (allowed.isNotEmpty()) {
            onImagesPicked(allowed)
        }
        if (allowed.size < uris.size) {
            ToastUtil.showShort("最多选择${maxSelectCount}张图片")
        }

        pendingRemainingCount = maxSelectCount
    }
}
