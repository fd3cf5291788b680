package com.quavalia.feature_family.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.lifecycleScope
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.ui.dialog.LoadingDialog
import com.quavalia.feature_family.model.FamilyItemRes
import com.quavalia.feature_family.viewmodel.FamilyEdtVM
import kotlinx.coroutines.launch

@Route(path = "/family/family_edt_act")
class FamilyEdtAct : BaseComposeAct() {
    private val viewModel: FamilyEdtVM by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // From API 33 the typed overload is used. Older versions fall back to the deprecated
        // untyped call, and the safe cast turns an extra of another type into null.
        val family = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra("family", FamilyItemRes::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Parcelable>("family") as? FamilyItemRes
        }

        // Without a usable family extra, initFamily is skipped. Nothing is drawn until
        // currentFamily becomes non-null.
        if (family != null) {
            viewModel.initFamily(family)
        }

        setupLoadingObserver()

        setContent {
            val f by viewModel.currentFamily.collectAsState()
            if (f != null) {
                // The !! is needed because a delegated state property cannot be smart-cast, even
                // after the null check.
                FamilyEdtScreen(
                    family = f!!,
                    onCancel = { finish() },
                    onSubmit = { newName ->
                        viewModel.updateFamily(newName) { success ->
                            if (success) {
                                // The activity finishes only on success, returning RESULT_OK with
                                // refresh set. On failure the screen stays open.
                                val resultIntent = Intent().apply { putExtra("refresh", true) }
                                setResult(RESULT_OK, resultIntent)
                                finish()
                            }
                        }
                    },
                    onDelete = {
                        viewModel.deleteFamily { success ->
                            if (success) {
                                val resultIntent = Intent().apply { putExtra("refresh", true) }
                                setResult(RESULT_OK, resultIntent)
                                finish()
                            }
                        }
                    }
                )
            }
        }
    }

    private fun setupLoadingObserver() {
        lifecycleScope.launch {
            viewModel.loading.collect { isLoading ->
                if (isLoading) LoadingDialog.show(this@FamilyEdtAct, "加载中...", false)
                else LoadingDialog.hide()
            }
        }
    }
}
