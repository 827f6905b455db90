package app.binding;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.test.core.app.ApplicationProvider;

import app.databinding.CounterBindingImpl;
import io.society.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// A plain Application: the holder needs no app start.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class BindingViewHolderTest {

    @Test
    public void rowObserversRunOnlyWhileTheRowIsAttached() {
        View root = LayoutInflater.from(ApplicationProvider.getApplicationContext())
                .inflate(R.layout.list_empty, null, false);
        BindingViewHolder<CounterBindingImpl> holder = new BindingViewHolder<>(new CounterBindingImpl(null, root));
        // An item's preview, as the community list observes it with the row as owner.
        MutableLiveData<String> preview = new MutableLiveData<>("first");
        List<String> shown = new ArrayList<>();
        preview.observe(holder, shown::add);
        assertEquals(0, shown.size());

        // The adapters call onRecycled when the row's view is attached.
        holder.onRecycled();
        assertEquals(List.of("first"), shown);

        // Off screen, changes wait; back on screen, the latest one arrives.
        holder.onDetached();
        preview.setValue("second");
        preview.setValue("third");
        assertEquals(List.of("first"), shown);
        holder.onAttached();
        assertEquals(List.of("first", "third"), shown);
    }
}
