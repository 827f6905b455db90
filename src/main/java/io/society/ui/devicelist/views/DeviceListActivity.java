/*
 * Hosts the device list navigation graph behind a custom toolbar, and requires the launching
 * intent to carry a federation ID that becomes the graph's start arguments; the toolbar's up
 * button delegates to navigationHandler.navigateBack.
 */
package io.society.ui.devicelist.views;

import android.os.Bundle;

import androidx.navigation.ActivityKt;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import app.navigation.args.DeviceListFragmentArgs;

import io.society.R;
import io.society.customviews.SocietyToolbar;
import io.society.ui.common.SocietyActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final public class DeviceListActivity extends SocietyActivity {

    public DeviceListActivity() {
        super(R.layout.activity_device_list);
    }

    @Override
    public void onContentCreated() {
        final class UpNavigationListener extends Lambda implements Function0 {
            public UpNavigationListener() {
                super(0);
            }
            public Object invoke() {
                // Returns Unit because the toolbar listener is a Kotlin function with no result.
                DeviceListActivity.this.navigationHandler.navigateBack();
                return Unit.INSTANCE;
            }
        }
        ((SocietyToolbar) findViewById(R.id.deviceListToolbar)).setUpNavigationListener(new UpNavigationListener());
        setToolbar((SocietyToolbar) findViewById(R.id.deviceListToolbar));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Unit unit;
        super.onCreate(savedInstanceState);
        // A missing extra yields null here and ends in the IllegalArgumentException below, so the
        // activity cannot run without it.
        String federationId = getIntent().getStringExtra("EXTRA_FEDERATION_ID");

        if (federationId != null) {
            // The FragmentContainerView's NavHostFragment exists now; its view (where ActivityKt looks) not yet.
            NavController findNavController = ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.deviceListView)).getNavController();
            DeviceListFragmentArgs args = new DeviceListFragmentArgs(federationId);
            Bundle result = new Bundle();
            result.putString("federationID", args.federationID);
            // The Bundle becomes the start destination's arguments, so its key must match what
            // that destination reads; DeviceListFragment reads a federationID field through
            // DeviceListFragmentArgs.
            findNavController.setGraph(R.navigation.device_list_nav_graph, result);
            unit = Unit.INSTANCE;
        } else {
            unit = null;
        }

        // unit stays null only when the extra was absent.
        if (unit == null) {
            throw new IllegalArgumentException("Can not launch DeviceListActivity without intent extra EXTRA_FEDERATION_ID");
        }
    }
}
