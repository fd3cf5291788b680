/*
 * Supplies one shared composable lambda used as the RowScope content of a TextButton, drawing a
 * single Text with a 20sp font size and the theme's basic white color. The lambda is built once in
 * a static field and returned by the getter, so each call site reuses the same instance.
 */
package com.quavalia.feature_login.ui.screen.media;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.unit.TextUnitKt;

import com.quavalia.commom.ui.theme.ColorKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

/**
 * CropImageScreen.kt 中可组合 Lambda 的单例持有者。
 */
public final class ComposableSingletons$CropImageScreenKt {
    public static final ComposableSingletons$CropImageScreenKt INSTANCE = new ComposableSingletons$CropImageScreenKt();

    // TextButton 的内容：白色、20sp 的取消文字
    private static Function3<RowScope, Composer, Integer, Unit> cancelButtonContentLambda = (Function3) ComposableLambdaKt.composableLambdaInstance(920983216,
            false, (Function3<RowScope, Composer, Integer, Unit>) (rowScope, composer, changedBoxed) -> {
        // The mask 0x11 keeps bits 0 and 4. With changed = 16 the body can be skipped, but 17
        // masks to 17 and 0 masks to 0, so both of those run the body.
        int changed = (int) changedBoxed;
        // A null receiver throws here, before any composition work starts.
        Intrinsics.checkNotNullParameter(rowScope, "$this$TextButton");
        ComposerKt.sourceInformation(composer, "C235@8937L56:CropImageScreen.kt#vjj6mm");
        // 参数没有变化且允许跳过时，直接跳过本次重组
        if ((changed & 0x11) == 16 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(920983216, changed, -1,
                        "com.quavalia.feature_login.ui.screen.media.ComposableSingletons$CropImageScreenKt.lambda$920983216.<anonymous> (CropImageScreen.kt:235)");
            }
            long fontSize = TextUnitKt.getSp(20);
            TextKt.Text__4IGK_g("\u53d6\u6d88", null, ColorKt.getBasic_color_FFFFFF(), fontSize, null, null, null, 0L, null,
                    null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    });

    public final Function3<RowScope, Composer, Integer, Unit> getLambda$920983216$feature_login_release() {
        return cancelButtonContentLambda;
    }
}
