/*
 * One row of the contact list is drawn here. The lazy list calls invoke with a row index, and the
 * contact is looked up in items and drawn with ManageContactItem. Its delete callback is
 * remembered in the composition and rebuilt only when onAction or that contact changes. A tap
 * sends RequestDelete with the contact's id to onAction.
 */
package com.quavalia.aicompanion.platform.transport.impl.contacts;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.quavalia.aicompanion.platform.business.model.transport.TransportContact;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

// 联系人列表条目内容：按索引取出联系人并渲染，删除时发出 RequestDelete。
public final class ItemsContentLambda implements Function4<LazyItemScope, Integer, Composer, Integer, Unit> {
    /**
     * The list is read by index on each call, so every index passed to invoke must be a valid
     * position in it.
     */
    private final List<TransportContact> items;
    private final Function1<ManageContactsAction, Unit> onAction;

    public ItemsContentLambda(List<TransportContact> items, Function1<ManageContactsAction, Unit> onAction) {
        this.items = items;
        this.onAction = onAction;
    }

    @Override
    public Unit invoke(LazyItemScope scope, Integer index, Composer composer, Integer changed) {
        // Unboxing here throws NullPointerException if either boxed argument is null.
        invoke(scope, index.intValue(), composer, changed.intValue());
        return Unit.INSTANCE;
    }

    public void invoke(LazyItemScope scope, int index, Composer composer, int changed) {
        int dirty = changed;
        // When the caller leaves these bits of changed empty, the composer is asked directly.
        // dirty gains 4 if scope changed or 2 if not, and the index check below uses 32 and 16 the
        // same way.
        if ((changed & 6) == 0) {
            dirty |= composer.changed(scope) ? 4 : 2;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.changed(index) ? 32 : 16;
        }
        // 参数均未变化且可跳过时直接跳过本组
        if ((dirty & 0x93) == 146 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-632812321, dirty, -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)");
        }
        TransportContact contact = items.get(index);
        composer.startReplaceGroup(-709971603);
        // The single | makes both changed comparisons run every time instead of stopping after the
        // first true.
        boolean invalid = composer.changed(onAction) | composer.changed(contact);
        Object onDelete = composer.rememberedValue();
        // The empty sentinel means nothing has been stored in this slot yet, so a callback must be
        // built even when neither input changed.
        if (invalid || onDelete == Composer.Companion.getEmpty()) {
            onDelete = (Function0<Unit>) () -> {
                onAction.invoke(new ManageContactsAction.RequestDelete(contact.getId()));
                return Unit.INSTANCE;
            };
            composer.updateRememberedValue(onDelete);
        }
        ManageContactsScreenKt.ManageContactItem(contact, (Function0<Unit>) onDelete, composer, 0);
        // This closes the group opened by startReplaceGroup. The early skip return happens before
        // that group opens, so it needs no matching end.
        composer.endReplaceGroup();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
