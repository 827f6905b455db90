/*
 * Carries named Bundles alongside a view's super state through a Parcel. writeToParcel writes the
 * entry count, then all keys, then all Bundles, and the private Parcel constructor reads them back
 * in that order to rebuild the map; CREATOR routes both unparceling paths to that constructor.
 */
package app.savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;

import androidx.customview.view.AbsSavedState;

/**
 * Saved state that keeps a map of named {@link Bundle}s next to the super state.
 */
public class ExtendableSavedState extends AbsSavedState {

    public ExtendableSavedState(final Parcelable superState) {
        super(superState);

        this.states = new SimpleArrayMap<>();
    }

    private ExtendableSavedState(final Parcel in, final ClassLoader classLoader) {
        super(in, classLoader);

        // The count sizes both arrays, so a reader must consume values in exactly the order
        // writeToParcel produced them.
        final int size = in.readInt();

        final String[] keys = new String[size];
        in.readStringArray(keys);

        final Bundle[] states = new Bundle[size];
        in.readTypedArray(states, Bundle.CREATOR);

        // Keys and Bundles pair up by index; a repeated key keeps the later Bundle.
        this.states = new SimpleArrayMap<>(size);
        for (int i = 0; i < size; i++) {
            this.states.put(keys[i], states[i]);
        }
    }

    public static final Parcelable.Creator<ExtendableSavedState> CREATOR =
            new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
                @Override
                public ExtendableSavedState createFromParcel(final Parcel in, final ClassLoader classLoader) {
                    return new ExtendableSavedState(in, classLoader);
                }

                @Override
                public ExtendableSavedState createFromParcel(final Parcel in) {
                    // Without a class loader the constructor passes null to the base.
                    return new ExtendableSavedState(in, null);
                }

                @Override
                public ExtendableSavedState[] newArray(final int size) {
                    return new ExtendableSavedState[size];
                }
            };

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);

        final int size = this.states.size();

        dest.writeInt(size);

        final String[] keys = new String[size];
        final Bundle[] states = new Bundle[size];

        // keyAt and valueAt share an index, keeping the two arrays aligned; an empty map writes a
        // zero count and empty arrays.
        for (int i = 0; i < size; i++) {
            keys[i] = this.states.keyAt(i);
            states[i] = this.states.valueAt(i);
        }

        dest.writeStringArray(keys);
        dest.writeTypedArray(states, 0);
    }

    /**
     * Mutable map of named states; it is written and restored together with the super state.
     */
    public final SimpleArrayMap<String, Bundle> states;

    @Override
    public String toString() {
        return "ExtendableSavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " states="
                + this.states
                + "}";
    }
}
