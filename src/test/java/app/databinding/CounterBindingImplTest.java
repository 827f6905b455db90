package app.databinding;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.test.core.app.ApplicationProvider;

import io.society.R;
import media.effects.MediaStateSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// A plain Application: the binding needs no app start.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class CounterBindingImplTest {

    @Test
    public void emptyStateCardFollowsItsListState() {
        View root = LayoutInflater.from(ApplicationProvider.getApplicationContext())
                .inflate(R.layout.list_empty, null, false);
        CounterBindingImpl binding = new CounterBindingImpl(null, root);
        LifecycleRegistry[] lifecycle = new LifecycleRegistry[1];
        LifecycleOwner owner = () -> lifecycle[0];
        lifecycle[0] = new LifecycleRegistry(owner);
        lifecycle[0].setCurrentState(Lifecycle.State.RESUMED);
        binding.setLifecycleOwner(owner);

        // The list's state, as a list view model hands it to its empty card.
        MutableLiveData<Integer> title = new MutableLiveData<>(R.string.where_is_everyone);
        MutableLiveData<Boolean> shown = new MutableLiveData<>(true);
        binding.setViewModel(new MediaStateSource() {
            public LiveData<Integer> getCurrentPage() { return new MutableLiveData<>(0); }
            public LiveData<Integer> getPageCount() { return new MutableLiveData<>(R.string.there_are_no_communities); }
            public LiveData<Integer> getScrollPosition() { return title; }
            public LiveData<Boolean> isLoading5() { return shown; }
        });
        binding.executePendingBindings();
        assertEquals("Where is everyone", binding.nameText.getText().toString());
        assertEquals("There are no communities", binding.detailText.getText().toString());
        assertEquals(View.VISIBLE, root.getVisibility());

        // Later changes reach the views through the observed LiveData.
        title.setValue(R.string.there_are_no_communities);
        shown.setValue(false);
        binding.executePendingBindings();
        assertEquals("There are no communities", binding.nameText.getText().toString());
        assertEquals(View.GONE, root.getVisibility());
    }
}
