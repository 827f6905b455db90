package io.society.ui.devicelist.views;

import static io.society.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.BottomSheetListBinding;
import app.databinding.BottomSheetListItemBinding;
import app.databinding.DeviceDetailBinding;
import app.endpoint.EndpointManager;
import app.endpoint.NodeSettings;
import app.keystore.HackTimeUnit;
import app.wire.OSAdapter;
import io.society.AppStartRunner;
import io.society.R;
import io.society.SocietyApplication;
import io.society.ui.common.bottomsheet.views.BottomSheetListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The profile menu's device list (EXTRA_FEDERATION_ID, as UserFragment starts it) shows this device; a tap opens its detail. */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
public class DeviceListActivityTest {

    @Test
    public void theListShowsThisDeviceAndATapOpensItsDetail() {
        assertNotEquals(HackTimeUnit.fail, OSAdapter.getInstance().login("Correct-Horse-7-battery"));
        String name = EndpointManager.getSelfId().toString();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DeviceListActivity.class)
                .putExtra("EXTRA_FEDERATION_ID", EndpointManager.getMyFederationId().toString());
        DeviceListActivity screen = Robolectric.buildActivity(DeviceListActivity.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.deviceListRecycler);
        long end = System.currentTimeMillis() + 10_000;
        while (list.getChildCount() == 0 && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        // a new account's phone is named by the platform's device name until the user renames it
        assertTrue(texts(row), texts(row).contains(screen.getString(R.string.you_in_parentheses_prepend, OSAdapter.backend.getDeviceName())));

        row.performClick();
        end = System.currentTimeMillis() + 10_000;
        while (!(shown(screen) instanceof DeviceDetailFragment) && System.currentTimeMillis() < end) {
            idle();
        }
        DeviceDetailBinding detail = (DeviceDetailBinding) ((DeviceDetailFragment) shown(screen)).binding;
        end = System.currentTimeMillis() + 10_000;
        while (!texts(detail.getRoot()).contains(name) && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(texts(detail.getRoot()), texts(detail.getRoot()).contains(name));
    }

    /**
     * Another device of the account, its row named by its device name: a long press on it opens its options sheet; picking "attempt connection"
     * (the only option for a device not connected) closes it and runs the attempt without error: the list stays.
     */
    @Test
    public void aLongPressOnAnotherDeviceOpensItsOptions() {
        assertNotEquals(HackTimeUnit.fail, OSAdapter.getInstance().login("Correct-Horse-7-battery"));
        NodeSettings laptop = otherDevice("Ann laptop");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DeviceListActivity.class)
                .putExtra("EXTRA_FEDERATION_ID", EndpointManager.getMyFederationId().toString());
        DeviceListActivity screen = Robolectric.buildActivity(DeviceListActivity.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.deviceListRecycler);
        long end = System.currentTimeMillis() + 10_000;
        while (list.getChildCount() < 2 && System.currentTimeMillis() < end) {
            idle();
        }
        View other = list.getChildAt(0);
        if (texts(other).contains(screen.getString(R.string.you_in_parentheses_prepend, ""))) {
            other = list.getChildAt(1);
        }
        assertTrue(texts(other), texts(other).contains("Ann laptop"));
        other.performLongClick();
        end = System.currentTimeMillis() + 10_000;
        while (sheet(screen) == null && System.currentTimeMillis() < end) {
            idle();
        }
        BottomSheetListBinding sheet = (BottomSheetListBinding) sheet(screen).binding;
        String option = screen.getString(R.string.attempt_connection_to_endpoint);
        assertTrue(texts(sheet.recyclerView), texts(sheet.recyclerView).contains(option));

        java.util.List<Throwable> thrown = new java.util.ArrayList<>();
        Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> thrown.add(error));
        ((BottomSheetListItemBinding) DataBindingUtil.getBinding(sheet.recyclerView.getChildAt(0))).label.performClick();
        end = System.currentTimeMillis() + 10_000;
        while (sheet(screen) != null && System.currentTimeMillis() < end) {
            idle();
        }
        assertNull(sheet(screen));
        assertTrue(shown(screen) instanceof DeviceListFragment);
        assertTrue(thrown.toString(), thrown.isEmpty());
        assertEquals(2, list.getChildCount());
    }

    /**
     * Two other devices are listed under this one; while the app is in the background the upper one is removed from the account.
     * Back in the app the list shows two rows, and a tap on the lower device's row opens that device's detail.
     */
    @Test
    public void aTapAfterADeviceAboveIsRemovedOpensTheTappedDevice() {
        assertNotEquals(HackTimeUnit.fail, OSAdapter.getInstance().login("Correct-Horse-7-battery"));
        NodeSettings laptop = otherDevice("Ann laptop");
        NodeSettings tablet = otherDevice("Ann tablet");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DeviceListActivity.class)
                .putExtra("EXTRA_FEDERATION_ID", EndpointManager.getMyFederationId().toString());
        ActivityController<DeviceListActivity> controller = Robolectric.buildActivity(DeviceListActivity.class, open).setup();
        DeviceListActivity screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.deviceListRecycler);
        long end = System.currentTimeMillis() + 10_000;
        while (!texts(list).contains("Ann tablet") && System.currentTimeMillis() < end) {
            idle();
        }
        int listed = list.getAdapter().getItemCount();

        controller.pause().stop();
        assertTrue(EndpointManager.deleteEndpoint(laptop.identity.endpointId, laptop.identity.federationId, System.currentTimeMillis()));
        controller.start().resume();
        end = System.currentTimeMillis() + 10_000;
        while (list.getAdapter().getItemCount() != listed - 1 && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(listed - 1, list.getAdapter().getItemCount());
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("Ann tablet")) {
                row = list.getChildAt(i);
            }
        }
        row.performClick();
        end = System.currentTimeMillis() + 10_000;
        while (!(shown(screen) instanceof DeviceDetailFragment) && System.currentTimeMillis() < end) {
            idle();
        }
        DeviceDetailBinding detail = (DeviceDetailBinding) ((DeviceDetailFragment) shown(screen)).binding;
        String name = tablet.identity.endpointId.toString();
        end = System.currentTimeMillis() + 10_000;
        while (!texts(detail.getRoot()).contains(name) && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(texts(detail.getRoot()), texts(detail.getRoot()).contains(name));
        // the other tests of this class see the account as it was
        EndpointManager.deleteEndpoint(tablet.identity.endpointId, tablet.identity.federationId, System.currentTimeMillis());
    }

    /** Another device of the account, named by its device name, stored as the account's endpoints are. */
    private static NodeSettings otherDevice(String tag) {
        NodeSettings device = new NodeSettings();
        device.identity.federationId = EndpointManager.getMyFederationId();
        device.tag = tag;
        EndpointManager.putEndpoint(device);
        return device;
    }

    private static BottomSheetListFragment sheet(DeviceListActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().findFragmentById(R.id.deviceListView)
                .getChildFragmentManager().getFragments()) {
            if (f instanceof BottomSheetListFragment) {
                return (BottomSheetListFragment) f;
            }
        }
        return null;
    }

    private static Fragment shown(DeviceListActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.deviceListView)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The texts a view shows, one a line. */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                all.append(texts(group.getChildAt(i)));
            }
        }
        return all.toString();
    }
}
