package app.databinding;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import app.model.NormeBexHeaderItem;
import app.model.TransferState;
import io.society.BR;
import io.society.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// A plain Application: the binding needs no app start.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class StatusTextBindingTest {

    @Test
    public void transferHeaderNamesTheStageOfItsTransfer() {
        View root = LayoutInflater.from(ApplicationProvider.getApplicationContext())
                .inflate(R.layout.item_star_drop_transfer_header_cell, null, false);
        StatusTextBinding binding = new StatusTextBinding(null, root);
        NormeBexHeaderItem header = new NormeBexHeaderItem(TransferState.PENDING_SEND);

        binding.setVariable(BR.statusItem, header);
        binding.executePendingBindings();
        assertEquals("Pending", binding.titleText.getText().toString());

        // The item is not observed: a new state shows once the item is handed over again.
        header.state = TransferState.RECEIVING;
        binding.setVariable(BR.statusItem, header);
        binding.executePendingBindings();
        assertEquals("In progress", binding.titleText.getText().toString());

        header.state = TransferState.SENT;
        binding.setVariable(BR.statusItem, header);
        binding.executePendingBindings();
        assertEquals("Completed", binding.titleText.getText().toString());

        header.state = TransferState.NONE;
        binding.setVariable(BR.statusItem, header);
        binding.executePendingBindings();
        assertEquals("", binding.titleText.getText().toString());
    }
}
