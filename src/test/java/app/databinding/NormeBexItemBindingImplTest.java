package app.databinding;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import app.binding2.RecyclerItem;
import app.model.NormeBexPayload;
import io.society.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// A plain Application: the binding needs no app start.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class NormeBexItemBindingImplTest {

    @Test
    public void textDropRowShowsTheTextToSend() {
        View root = LayoutInflater.from(ApplicationProvider.getApplicationContext())
                .inflate(R.layout.item_star_drop_text, null, false);
        NormeBexItemBindingImpl binding = new NormeBexItemBindingImpl(null, root);

        // The NormeBex list hands a text payload to its row as RecyclerItem(payload, item_star_drop_text, 69).
        new RecyclerItem(new NormeBexPayload("meet at noon"), R.layout.item_star_drop_text, 69).bindVariable(binding);
        binding.executePendingBindings();
        assertEquals("meet at noon", binding.normeBexText.getText().toString());
        assertEquals(R.id.btnRemoveNormeBex, binding.removeButton.getId());
    }
}
