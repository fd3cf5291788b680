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
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults.buttonColors
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp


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
            val currentFamily by viewModel.currentFamily.collectAsState()
            if (currentFamily != null) {
                // The !! is needed because a delegated state property cannot be smart-cast, even
                // after the null check.
                FamilyEdtScreen(
                    family = currentFamily!!,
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


/**
 * Edits one family: rename it, or delete it. Back and cancel leave it unchanged.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FamilyEdtScreen(
    family: FamilyItemRes,
    onCancel: () -> Unit,
    onSubmit: (String) -> Unit,
    onDelete: () -> Unit,
) {
    // rememberSaveable keeps typed text across configuration changes and process recreation. It
    // starts with the family's current name.
    val nickname = rememberSaveable{ mutableStateOf(family.name) }

    Column(Modifier.fillMaxSize()) {
        TopAppBar(
            modifier = Modifier,
            title = { Text("编辑家庭信息") },
            navigationIcon = {
                IconButton(onClick = onCancel) {
                    Icon(Icons.Filled.ArrowBack, contentDescription = "返回")
                }
            }
        )
        Divider(thickness = 4.dp, color = Color.LightGray)

        Column(modifier = Modifier
            .fillMaxSize()
            .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            OutlinedTextField(nickname.value,
                { nickname.value = it},
                modifier = Modifier.fillMaxWidth(),
                singleLine = true
            )
            Button(
                onClick = { onSubmit(nickname.value.trim()) },
                modifier = Modifier
                    .fillMaxWidth().padding(horizontal = 12.dp)
                    .height(46.dp),
                shape = RoundedCornerShape(3.dp)
            ) {
                Text("确定", fontSize = 24.sp, fontWeight = FontWeight.Medium)
            }
            Button(
                onClick = onDelete,
                modifier = Modifier
                    .fillMaxWidth().padding(horizontal = 12.dp)
                    .height(46.dp),
                shape = RoundedCornerShape(3.dp), colors = buttonColors(MaterialTheme.colorScheme.error)
            ) {
                Text("删除该家庭", fontSize = 24.sp, fontWeight = FontWeight.Medium)
            }
        }
    }
}
