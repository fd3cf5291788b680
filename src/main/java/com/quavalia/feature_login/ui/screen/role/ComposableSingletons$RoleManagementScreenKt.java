/*
 * Holds two shared composable lambdas. One renders RoleManagementScreen with a new
 * RoleManagementViewModel and three no-op callbacks, and the other shows SuccessDialog with a
 * fixed message and a no-op confirm action. Each lambda is created once in a static field and
 * exposed through its own getter on INSTANCE. Both follow the same steps: unbox the change flags,
 * skip when allowed, otherwise open an optional trace section, remember the callbacks in
 * composition slots, call the target composable, and close the trace.
 */
package com.quavalia.feature_login.ui.screen.role;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import com.quavalia.feature_login.ui.dialog.common.SuccessDialogKt;
import com.quavalia.feature_login.ui.viewmodel.RoleManagementViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * RoleManagementScreen.kt 中可组合 Lambda 的单例持有者。
 */
public final class ComposableSingletons$RoleManagementScreenKt {
    public static final ComposableSingletons$RoleManagementScreenKt INSTANCE = new ComposableSingletons$RoleManagementScreenKt();

    // 用独立的 RoleManagementViewModel 实例渲染角色管理界面，各回调均不做任何处理
    private static Function2<Composer, Integer, Unit> roleManagementScreenLambda = (Function2) ComposableLambdaKt.composableLambdaInstance(1794587148,
            false, (Function2<Composer, Integer, Unit>) (composer, changedBoxed) -> {
        int changed = (int) changedBoxed;
        ComposerKt.sourceInformation(composer,
                "C644@22806L3,645@22838L3,647@22924L2,643@22762L175:RoleManagementScreen.kt#afpnw4");
        // 参数没有变化且允许跳过时，直接跳过本次重组
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1794587148, changed, -1,
                        "com.quavalia.feature_login.ui.screen.role.ComposableSingletons$RoleManagementScreenKt.lambda$1794587148.<anonymous> (RoleManagementScreen.kt:643)");
            }
            // The view model is built directly rather than remembered, so each run of the body
            // that reaches this line creates another instance.
            RoleManagementViewModel viewModel = new RoleManagementViewModel();
            ComposerKt.sourceInformationMarkerStart(composer, -1978602033,
                    "CC(remember):RoleManagementScreen.kt#9igjgp");
            // On first composition the slot holds the Empty sentinel, so a new callback is stored.
            // Later runs read that same lambda back, which keeps its identity stable across
            // recompositions.
            Object rememberedIntCallback = composer.rememberedValue();
            if (rememberedIntCallback == Composer.Companion.getEmpty()) {
                // The int argument is unboxed but otherwise ignored. A null argument would fail at
                // this unboxing cast.
                rememberedIntCallback = (Function1<Integer, Unit>) valueBoxed -> {
                    int value = (int) valueBoxed;
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(rememberedIntCallback);
            }
            Function1 intCallback = (Function1) rememberedIntCallback;
            ComposerKt.sourceInformationMarkerEnd(composer);
            ComposerKt.sourceInformationMarkerStart(composer, -1978601009,
                    "CC(remember):RoleManagementScreen.kt#9igjgp");
            // The first and second callbacks each use their own remember slot, so each keeps its
            // own stored lambda even though both do nothing.
            Object rememberedFirstCallback = composer.rememberedValue();
            if (rememberedFirstCallback == Composer.Companion.getEmpty()) {
                rememberedFirstCallback = (Function0<Unit>) () -> Unit.INSTANCE;
                composer.updateRememberedValue(rememberedFirstCallback);
            }
            Function0 firstCallback = (Function0) rememberedFirstCallback;
            ComposerKt.sourceInformationMarkerEnd(composer);
            ComposerKt.sourceInformationMarkerStart(composer, -1978598258,
                    "CC(remember):RoleManagementScreen.kt#9igjgp");
            Object rememberedSecondCallback = composer.rememberedValue();
            if (rememberedSecondCallback == Composer.Companion.getEmpty()) {
                rememberedSecondCallback = (Function0<Unit>) () -> Unit.INSTANCE;
                composer.updateRememberedValue(rememberedSecondCallback);
            }
            Function0 secondCallback = (Function0) rememberedSecondCallback;
            ComposerKt.sourceInformationMarkerEnd(composer);
            // The three callbacks come before the view model, matching the parameter order of
            // RoleManagementScreen.
            RoleManagementScreenKt.RoleManagementScreen(intCallback, firstCallback, secondCallback, viewModel, composer, 438);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        // The lambda returns Unit whether the body ran or was skipped.
        return Unit.INSTANCE;
    });

    // 显示成功对话框，确认回调不做任何处理
    private static Function2<Composer, Integer, Unit> successDialogLambda = (Function2) ComposableLambdaKt.composableLambdaInstance(1456443320,
            false, (Function2<Composer, Integer, Unit>) (composer, changedBoxed) -> {
        int changed = (int) changedBoxed;
        ComposerKt.sourceInformation(composer, "C659@23165L2,657@23093L84:RoleManagementScreen.kt#afpnw4");
        // 参数没有变化且允许跳过时，直接跳过本次重组
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1456443320, changed, -1,
                        "com.quavalia.feature_login.ui.screen.role.ComposableSingletons$RoleManagementScreenKt.lambda$1456443320.<anonymous> (RoleManagementScreen.kt:657)");
            }
            // The confirm action is remembered the same way, so SuccessDialog sees one stable
            // no-op across recompositions, and a confirm click changes no state here.
            ComposerKt.sourceInformationMarkerStart(composer, -517305350, "CC(remember):RoleManagementScreen.kt#9igjgp");
            Object remembered = composer.rememberedValue();
            if (remembered == Composer.Companion.getEmpty()) {
                remembered = (Function0<Unit>) () -> Unit.INSTANCE;
                composer.updateRememberedValue(remembered);
            }
            Function0 onConfirm = (Function0) remembered;
            ComposerKt.sourceInformationMarkerEnd(composer);
            // The dialog is drawn on every run that is not skipped; showing or hiding it is left
            // to whatever composes this lambda.
            SuccessDialogKt.SuccessDialog("\u6211\u53bb\u5427\u65b9\u5f0f\u4f5b\u5c71", onConfirm, composer, 54, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    });

    /**
     * Both getters return the static fields directly, so repeated calls yield the same lambda
     * object.
     */
    public final Function2<Composer, Integer, Unit> getLambda$1456443320$feature_login_release() {
        return successDialogLambda;
    }

    public final Function2<Composer, Integer, Unit> getLambda$1794587148$feature_login_release() {
        return roleManagementScreenLambda;
    }
}
