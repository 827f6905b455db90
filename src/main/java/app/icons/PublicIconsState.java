/*
 * States of the public icon list: loading, refreshing, loaded with a list, empty, or failed.
 * Loading, Refreshing and Empty carry no data and each offer a shared INSTANCE, while Loaded and
 * Failed are built per use.
 */
package app.icons;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class PublicIconsState {
    public PublicIconsState() {
    }

    /**
     * Both constructors end in the no-argument one; the marker argument is ignored and the
     * subclasses pass null.
     */
    public PublicIconsState(DefaultConstructorMarker marker) {
        this();
    }

    public static final class Failed extends PublicIconsState {
        /**
         * Keeps no reference to the exception, so a Failed state carries no cause.
         */
        public Failed(Exception ex) {
            super((DefaultConstructorMarker)null);
        }
    }

    public static final class Refreshing extends PublicIconsState {
        public static final PublicIconsState.Refreshing INSTANCE = new PublicIconsState.Refreshing();

        public Refreshing() {
            super((DefaultConstructorMarker)null);
        }
    }

    public static final class Loaded extends PublicIconsState {
        /**
         * Stored as given; the list is not copied here.
         */
        public final List<PublicIcon> icons;

        public Loaded(List<PublicIcon> icons) {
            super((DefaultConstructorMarker)null);
            this.icons = icons;
        }
    }

    public static final class Empty extends PublicIconsState {
        public static final PublicIconsState.Empty INSTANCE = new PublicIconsState.Empty();

        public Empty() {
            super((DefaultConstructorMarker)null);
        }
    }

    public static final class Loading extends PublicIconsState {
        public static final PublicIconsState.Loading INSTANCE = new PublicIconsState.Loading();

        public Loading() {
            super((DefaultConstructorMarker)null);
        }
    }
}
