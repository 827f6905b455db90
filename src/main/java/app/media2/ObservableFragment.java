/*
 * Base media fragment that passes activity results on to other objects. Listeners register and
 * unregister through the ActivityResultSource methods, and each onActivityResult goes to every
 * registered listener together with this fragment. onAttach checks that the host activity is a
 * SocietyObservableActivity and fails otherwise.
 */
package app.media2;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import app.ui.listeners2.ActivityResultListener;
import app.ui.listeners2.ActivityResultSource;

import io.society.ui.common.SocietyObservableActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ObservableFragment extends BaseMediaFragment implements ActivityResultSource {
    /**
     * Kept in registration order. A listener added twice is called twice, and one remove drops
     * only one of its entries.
     */
    public final List<ActivityResultListener> listeners = new ArrayList<ActivityResultListener>();


    public ObservableFragment(int layoutRes) {
        super(layoutRes);
    }

    @Override
    public void addResultListener(@NonNull ActivityResultListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public void removeResultListener(@NonNull ActivityResultListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Listeners run after the superclass has handled the result. They must not add or remove
        // listeners from inside their callback, because ArrayList's iterator then throws
        // ConcurrentModificationException.
        Iterator<ActivityResultListener> iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            iterator.next().onActivityResult(requestCode, resultCode, data, this);
        }

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Attaching fails unless getActivity() is a SocietyObservableActivity.
        if (!(this.getActivity() instanceof SocietyObservableActivity)) {
            throw rethrow(new Exception("SocietyObservableFragment must be attached to SocietyObservableActivity"));
        }
    }

    // Throws the checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Exception is thrown unchanged; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
