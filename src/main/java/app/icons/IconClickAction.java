/*
 * Function that forwards a clicked PublicIcon to the adapter's listener; PublicIconAdapter builds
 * a new one on each bind.
 */
package app.icons;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class IconClickAction extends Lambda<Unit> implements Function1<Object, Unit> {
    public final PublicIconAdapter adapter;

    public IconClickAction(PublicIconAdapter adapter) {
        super(1);
        this.adapter = adapter;
    }

    @Override
    public Unit invoke(Object value) {
        // Anything other than a PublicIcon throws ClassCastException here, before the listener is
        // reached.
        PublicIcon it = (PublicIcon)value;
        Intrinsics.checkNotNullParameter(it, "it");
        adapter.listener.onIconClick(it);
        return Unit.INSTANCE;
    }
}
