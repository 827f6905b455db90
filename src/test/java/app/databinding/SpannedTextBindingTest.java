package app.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import app.community.CommunitySubheaderViewModel;
import io.society.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// A plain Application: the binding needs no app start.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class SpannedTextBindingTest {

    @Test
    public void subheaderLayoutBindsTheViewModelText() {
        View root = LayoutInflater.from(ApplicationProvider.getApplicationContext())
                .inflate(R.layout.item_community_list_subheader, null, false);
        SpannedTextBinding binding = new SpannedTextBinding(null, root);

        // mapBindings found both views by their processed-layout tags, and the root now carries
        // the binding.
        assertSame(root, binding.rootLayout);
        assertSame(binding, root.getTag(R.id.dataBinding));

        // The list hands the row's view model to the binding through its RecyclerItem.
        CommunitySubheaderViewModel viewModel = new CommunitySubheaderViewModel("Joined communities");
        viewModel.getItem().bindVariable(binding);
        binding.executePendingBindings();
        assertEquals("Joined communities", binding.titleView.getText().toString());
    }
}
