package connections.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import app.dispatch.ConnectionRole;
import io.society.R;
import society.conversation.SocietyConversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A connection's cell marks how it is reached: direct (p2p), through the core, or offline. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConnectionViewHolderTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final LifecycleOwner owner = new LifecycleOwner() {
        private final LifecycleRegistry registry = new LifecycleRegistry(this);
        @Override public LifecycleRegistry getLifecycle() { return registry; }
    };

    private View marker(boolean showEndpointColor, ConnectionRole role) {
        View cell = LayoutInflater.from(activity).inflate(R.layout.grid_item_connections, null);
        ConnectionViewHolder holder = new ConnectionViewHolder(cell, owner, null, false, showEndpointColor);
        holder.updateConnectionType(new SocietyConversation(null, role));
        return cell.findViewById(R.id.connectionViewEndpoint);
    }

    private int color(int res) {
        return ContextCompat.getColor(activity, res);
    }

    @Test
    public void markerColourFollowsTheConnectionType() {
        View direct = marker(true, ConnectionRole.server);
        assertEquals(View.VISIBLE, direct.getVisibility());
        assertEquals(color(R.color.connection_p2p), direct.getForegroundTintList().getDefaultColor());
        assertEquals(color(R.color.connection_p2p), marker(true, ConnectionRole.client).getForegroundTintList().getDefaultColor());
        assertEquals(color(R.color.connection_thru_core), marker(true, ConnectionRole.serverTunnel).getForegroundTintList().getDefaultColor());
        assertEquals(color(R.color.connection_thru_core), marker(true, ConnectionRole.clientTunnel).getForegroundTintList().getDefaultColor());
        assertEquals(color(R.color.connection_offline), marker(true, ConnectionRole.none).getForegroundTintList().getDefaultColor());
    }

    @Test
    public void markerIsHiddenWhereEndpointColourIsOff() {
        assertEquals(View.INVISIBLE, marker(false, ConnectionRole.client).getVisibility());
    }
}
