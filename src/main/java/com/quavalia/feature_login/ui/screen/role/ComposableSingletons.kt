/*
 * Stores two composable lambdas: one shows RoleManagementScreen with no-op callbacks, and the
 * other shows SuccessDialog with a fixed title.
 */
package com.quavalia.feature_login.ui.screen.role

import androidx.compose.runtime.Composable
import com.quavalia.feature_login.ui.dialog.common.SuccessDialog
import com.quavalia.feature_login.ui.viewmodel.RoleManagementViewModel

object ComposableSingletons {

  /**
   * All three click handlers are empty, and a new RoleManagementViewModel is constructed on every
   * run of the body.
   */
  internal val roleManagementScreenLambda: @Composable () -> Unit =
      @Composable {
        RoleManagementScreen(
            onRoleItemClick = {},
            onBackClick = {},
            onApplyClick = {},
            viewModel = RoleManagementViewModel())
      }

  internal val successDialogLambda: @Composable () -> Unit = @Composable{ SuccessDialog(title = "我去吧方式佛山", onDismiss = {}) }
}
