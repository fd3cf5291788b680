/*
 * Holds one shared composable lambda that renders LoginScreen with a newly built LoginViewModel, a
 * modifier that fills the maximum width, and a navigation callback that only checks its string
 * argument for null and then ignores it. The lambda is created once in a static field and handed
 * out through the getter on INSTANCE, so every caller receives the same object.
 */
package com.quavalia.feature_login.ui.screen.auth;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;

import com.quavalia.feature_login.ui.viewmodel.LoginViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * LoginScreen.kt 中可组合 Lambda 的单例持有者。
 */
public final class ComposableSingletons$LoginScreenKt {
    public static final ComposableSingletons$LoginScreenKt INSTANCE = new ComposableSingletons$LoginScreenKt();

    // 用独立的 LoginViewModel 实例渲染登录界面（填充父容器宽度），回调不做任何处理
    private static Function2<Composer, Integer, Unit> loginScreenLambda = (Function2) ComposableLambdaKt.composableLambdaInstance(-1000097194,
            false, (Function2<Composer, Integer, Unit>) (composer, changedBoxed) -> {
        // The boxed flags are unboxed once. With changed equal to 2 or 6 and a composer that
        // allows skipping, the body is bypassed; values such as 0, 1 or 3 run it.
        int changed = (int) changedBoxed;
        ComposerKt.sourceInformation(composer, "C428@16394L2,426@16274L133:LoginScreen.kt#ag0e0y");
        // 参数没有变化且允许跳过时，直接跳过本次重组
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1000097194, changed, -1,
                        "com.quavalia.feature_login.ui.screen.auth.ComposableSingletons$LoginScreenKt.lambda$-1000097194.<anonymous> (LoginScreen.kt:426)");
            }
            // This is not remembered, so each run of the body that reaches this line passes a
            // fresh LoginViewModel instance to LoginScreen.
            LoginViewModel viewModel = new LoginViewModel();
            Modifier modifier = SizeKt.fillMaxWidth$default((Modifier) Modifier.Companion, 0.0F, 1, null);
            ComposerKt.sourceInformationMarkerStart(composer, 979275032, "CC(remember):LoginScreen.kt#9igjgp");
            // On the first run the slot holds the Empty sentinel, so the callback is created and
            // stored. Later runs read the same function back, which keeps its identity stable
            // across recompositions.
            Object remembered = composer.rememberedValue();
            if (remembered == Composer.Companion.getEmpty()) {
                remembered = (Function1<String, Unit>) it -> {
                    Intrinsics.checkNotNullParameter(it, "it");
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(remembered);
            }
            Function1 onNavigate = (Function1) remembered;
            ComposerKt.sourceInformationMarkerEnd(composer);
            LoginScreenKt.LoginScreen(viewModel, modifier, onNavigate, composer, 432, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    });

    public final Function2<Composer, Integer, Unit> getLambda$_1000097194$feature_login_release() {
        return loginScreenLambda;
    }
}
