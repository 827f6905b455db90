/*
 * Preference click handler for a developer settings screen whose action is fixed by the mode given
 * at construction: mode 0 revokes federation members with the outcasted status, mode 1 passes
 * every cached outcast conversation key to a SessionTouchConsumer, and any other mode starts a
 * ZeroizationLauncher on the fragment's lifecycle scope. Each branch returns true, marking the
 * click handled, and the first two show a short toast when done.
 */
package app.icons;

import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import androidx.preference.Preference;

import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.FederationRegistry;
import app.endpoint.MemberStatus;
import app.interactors.ZeroizationInteractor;
import app.messaging.BiActionConsumer;
import app.messaging.ConversationManager;
import app.messaging.SessionTouchConsumer;
import app.wire.OSAdapter;

import io.society.ui.settings.DeveloperPanelSettingsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;

import kotlin.jvm.internal.Intrinsics;

public final class DeveloperPanelClickListener implements Preference.OnPreferenceClickListener {
    public final DeveloperPanelSettingsFragment fragment;
    public final int mode;

    public DeveloperPanelClickListener(DeveloperPanelSettingsFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch(this.mode) {
            case 0: {
                Fragment fragment = this.fragment;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                FederationRegistry registry = EndpointManager.federationJournal;
                Objects.requireNonNull(registry);
                MemberStatus outcasted = MemberStatus.outcasted;
                // BiActionConsumer is given the outcasted status and this map and visits each
                // member; the loop below reads only the map's keys.
                HashMap map = new HashMap<>();
                BiActionConsumer biConsumer = new BiActionConsumer(outcasted, map);
                registry.members.forEach(biConsumer);
                for (FederationID federationID : (Set<FederationID>) map.keySet()) {
                    // A fresh timestamp is taken per federation, so revocations made in one click
                    // can carry different times.
                    long timestamp = OSAdapter.getTimestamp().longValue();
                    // Only federations EndpointManager knows are revoked, and the journal is saved
                    // after each revoke that returns true rather than once at the end.
                    if (EndpointManager.isFederationKnown(federationID)
                            && EndpointManager.federationJournal.revoke(federationID, timestamp)) {
                        EndpointManager.saveFederationJournal();
                    }
                }
                Toast.makeText(fragment.requireContext(), "Cleared Outcasted Users.", Toast.LENGTH_SHORT).show();
                return true;
            }
            case 1: {
                Fragment fragment = this.fragment;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Runs before the cache is read; if it throws, no conversation is processed and no
                // toast is shown.
                OSAdapter.getInstance().checkLoggedIn();
                long timestamp = OSAdapter.getTimestamp();
                // The keys are copied into a list first so the consumer iterates a snapshot rather
                // than the live key set, and all of them share the one timestamp taken above.
                new ArrayList<>(ConversationManager.outcastConversations.longTermCache.keySet())
                        .forEach(new SessionTouchConsumer(timestamp, 0));
                ConversationManager.logger.log(Level.FINE, "Cleared outcast conversations");
                Toast.makeText(fragment.requireContext(), "Cleared Outcasted Conversations", Toast.LENGTH_SHORT).show();
                return true;
            }
            default: {
                DeveloperPanelSettingsFragment fragment = this.fragment;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The job runs on the fragment's lifecycle scope, so it is cancelled when that
                // lifecycle is destroyed, and the click returns true before it finishes.
                ZeroizationInteractor interactor = new ZeroizationInteractor();
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), EmptyCoroutineContext.INSTANCE
                        , CoroutineStart.DEFAULT, (scope, continuation) -> new ZeroizationLauncher(interactor, "byebye", fragment).launch(continuation));
                return true;
            }
        }
    }
}
