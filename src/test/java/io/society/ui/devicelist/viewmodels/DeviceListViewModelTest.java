package io.society.ui.devicelist.viewmodels;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.devicedetail.flow.ConnectionRequest;
import app.dispatch.ConnectionRole;
import app.endpoint.FederationID;
import app.model2.ItemType;
import app.endpoint.NodeSettings;
import app.wire.OSAdapter;
import app.wire.TestEngine;
import io.society.miviVia.android.sdk.common.DeviceType;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The device list shows this account's devices: a device removed from the federation leaves it; others' changes don't touch it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceListViewModelTest {
    @Before
    public void startEngine() throws Exception {
        TestEngine.start();
    }

    private static NodeSettings device(FederationID federation) {
        NodeSettings endpoint = new NodeSettings();
        endpoint.identity.federationId = federation;
        return endpoint;
    }

    private static ConnectionRequest row(NodeSettings endpoint) {
        return new ConnectionRequest(endpoint.identity.endpointId, "phone", DeviceType.values()[0], ConnectionRole.none, false);
    }

    @Test
    public void removedDeviceOfThisAccountLeavesTheList() {
        FederationID mine = new FederationID();
        DeviceListViewModel model = new DeviceListViewModel.Factory(mine).create(DeviceListViewModel.class);
        NodeSettings phone = device(mine);
        NodeSettings laptop = device(mine);
        NodeSettings stranger = device(new FederationID());
        stranger.identity.endpointId = phone.identity.endpointId;
        model.devices.setValue(Arrays.asList(row(phone), row(laptop)));

        model.onEndpointChanged(stranger, ItemType.endpoint);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, model.devices.getValue().size());

        model.onEndpointChanged(phone, ItemType.endpoint);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, model.devices.getValue().size());
        assertEquals(laptop.identity.endpointId, model.devices.getValue().get(0).userId);
    }
}
