package app.databinding;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import app.devicedetail.flow.ConnectionRequest;
import app.dispatch.ConnectionRole;
import io.society.BR;
import io.society.R;
import io.society.miviVia.android.sdk.common.DeviceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// A plain Application: the binding needs no app start.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class DeviceItemBindingTest {

    @Test
    public void deviceRowMarksThisDeviceAndShowsHowOthersAreConnected() {
        View root = LayoutInflater.from(new ContextThemeWrapper(ApplicationProvider.getApplicationContext(),
                R.style.AppTheme)).inflate(R.layout.item_device, null, false);
        DeviceItemBinding binding = new DeviceItemBinding(null, root);

        // This device: its name carries the "you" mark, and no connection is shown.
        binding.setVariable(BR.deviceItem, new ConnectionRequest(null, "Pixel", DeviceType.phone, ConnectionRole.none, true));
        binding.executePendingBindings();
        assertEquals("(You) Pixel", binding.connectionItemSubtitle.getText().toString());
        assertEquals(View.GONE, binding.connectionItemActionLabel.getVisibility());
        assertEquals(View.GONE, binding.mboundView4.getVisibility());

        // Another device reached directly: the label names the role, the indicator shows in the
        // direct-connection colour.
        binding.setVariable(BR.deviceItem, new ConnectionRequest(null, "Laptop", DeviceType.laptop, ConnectionRole.client, false));
        binding.executePendingBindings();
        assertEquals("Laptop", binding.connectionItemSubtitle.getText().toString());
        assertEquals(View.VISIBLE, binding.connectionItemActionLabel.getVisibility());
        assertEquals(root.getContext().getString(R.string.client), binding.connectionItemActionLabel.getText().toString());
        assertEquals(View.VISIBLE, binding.mboundView4.getVisibility());
        assertEquals(root.getContext().getColor(R.color.connection_p2p),
                ((ColorDrawable) binding.mboundView4.getBackground()).getColor());
    }
}
