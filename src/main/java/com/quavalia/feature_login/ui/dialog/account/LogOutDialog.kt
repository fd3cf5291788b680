/*
 * Shows a modal bottom sheet that asks the user to confirm logging out, with a red confirm button
 * and an outlined cancel button. Confirming runs LoginApi().logout() on the IO dispatcher,
 * collects its flow to completion, then hides the sheet, starts LoginActivity in a fresh task,
 * calls UserManager.logout() and finally onConfirm. Dismissing the sheet or pressing cancel hides
 * it and calls onCancel. The visible flag decides whether the sheet is composed at all, and the
 * loggingOut flag blocks repeat taps on confirm.
 */
package com.quavalia.feature_login.ui.dialog.account

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.ui.tooling.preview.Preview
import android.content.Intent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.commom.model.UserManager
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_login.data.api.LoginApi
import com.quavalia.feature_login.ui.LoginActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Both callbacks default to no-ops. onCancel fires after the sheet is hidden, and onConfirm fires
 * only after the logout flow has finished and LoginActivity has been started.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LogOutDialog(onConfirm: () -> Unit = {},onCancel: () -> Unit = {}){
    val context = LocalContext.current
    // Starts true, so the sheet appears on the first composition. Setting it to false removes the
    // ModalBottomSheet from composition, but LogOutDialog itself stays in composition.
    var visible by remember { mutableStateOf(true) }
    val scope = rememberCoroutineScope()
    // Set to true on the first confirm tap and not cleared anywhere in this function. As a result,
    // the confirm button can start at most one logout per instance of this dialog.
    var loggingOut by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        visible = true
    }
    if (visible) {
        // With skipPartiallyExpanded set to false, the sheet may settle in a partially expanded
        // state instead of always opening fully.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)
        val bottomSheetShape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)
        // Called when the user taps the scrim or swipes the sheet down. It takes the same path as
        // the cancel button.
        ModalBottomSheet(
            onDismissRequest = {
                visible = false
                onCancel()
            },
            sheetState = sheetState,
            shape = bottomSheetShape,
            content = {
                Column(
                    modifier = Modifier
                        .wrapContentHeight()
                        .fillMaxWidth()
                        .background(
                            color = MaterialTheme.colorScheme.background,
                            shape = RoundedCornerShape(
                                topStart = 16.dp,
                                topEnd = 16.dp
                            )
                        )
                        .padding(start = 30.dp, top = 25.dp, end = 30.dp, bottom = 30.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        "确认要退出登录吗？",
                        style = TextStyle(
                            color = MaterialTheme.colorScheme.onBackground,
                            fontSize = 23.sp,
                            fontWeight = FontWeight(500)
                        )
                    )

                    Spacer(modifier = Modifier.height(24.dp))

                    Button(
                        onClick = {
                            if (loggingOut) return@Button
                            loggingOut = true
                            scope.launch {
                                // withContext suspends until collect returns, which happens only
                                // when the flow completes. The lines after it then run back on the
                                // scope's own dispatcher. If the flow throws, the exception leaves
                                // the coroutine, and none of the navigation or UserManager steps
                                // below run.
                                withContext(Dispatchers.IO) { LoginApi().logout().collect { result ->
                                    when (result) {
                                        is ApiResult.Success -> {
                                        }

                                        is ApiResult.Error -> {
                                        }

                                        is ApiResult.Loading -> {
                                        }
                                    }
                                } }

                                visible = false
                                val intent = Intent(context, LoginActivity::class.java)
                                // NEW_TASK lets the activity start from a context that may not be
                                // an Activity. CLEAR_TASK removes the existing task's activities,
                                // so the back button cannot return to the screens that were open
                                // before logout.
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                context.startActivity(intent)
                                // Runs after the LoginActivity launch has been requested, and
                                // onConfirm runs last.
                                UserManager.logout()
                                onConfirm()
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(52.dp),
                        shape = RoundedCornerShape(30.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF5B5B)),
                        content = {
                            Text(
                                text = "确认",
                                style = TextStyle(
                                    color = Color(0xFFFFFFFF),
                                    fontSize = 16.sp
                                )
                            )
                        }
                    )

                    Spacer(modifier = Modifier.height(16.dp))

                    // Does the same as onDismissRequest and does not touch loggingOut, so
                    // cancelling is still possible while a logout is in progress.
                    Button(
                        onClick = {
                            visible = false
                            onCancel()
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(52.dp),
                        shape = RoundedCornerShape(30.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
                        border = BorderStroke(1.dp, Color(0xFFDBDBDB)),
                        content = {
                            Text(
                                "取消",
                                style = TextStyle(
                                    color = MaterialTheme.colorScheme.onBackground,
                                    fontSize = 16.sp
                                )
                            )
                        }
                    )
                }
            }
        )
    }
}
/**
 * Renders the dialog with its default no-op callbacks. Because visible starts true, the sheet
 * shows immediately.
 */
@Preview
@Composable
fun LoginOutDialogPreview(){
    LogOutDialog()
}
