/*
 * Contract that receives endpoint change broadcasts and forwards the relevant ones to a
 * ReplyListener. addListeners and removeListeners attach and detach this object both on the
 * adapter's session listeners and on EndpointManager's static list, so they need to be called in
 * pairs for the object not to stay registered. onEndpointChangeDetail launches an
 * EndpointChangedAction on contractScope, which decides whether endpointSource hears of the
 * change; onEndpointChanged only checks its argument.
 */
package app.contracts2;

import app.endpoint.EndpointListener;
import app.endpoint.EndpointManager;
import app.endpoint.NodeSettings;
import app.events.ReplyListener;
import app.interactors2.DefaultInteractor;
import app.interactors2.MiviViaInteractor2;
import app.intent.SharedPrefs;
import logging.Logger2;
import app.model2.ActionType;
import app.model2.ItemType;
import app.wire.OSAdapter;
import app.wire.ValidationException;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

/**
 * Relays endpoint change broadcasts to endpointSource. Registration needs the view to be a
 * MiviViaInteractor2; otherwise the cast throws ClassCastException.
 */
public final class EndpointChangeContract extends BillingGate<DefaultInteractor> implements EndpointListener {
    /**
     * Receives onReplyTimeout from EndpointChangedAction.
     */
    public final ReplyListener endpointSource;
    public final SharedPrefs endpointStore;
    /** The store, under the name the add-connection screen reads. */
    public final SharedPrefs prefs;

    public EndpointChangeContract(ReplyListener endpointSource, SharedPrefs endpointStore) {
        super(new DefaultInteractor());
        this.endpointSource = endpointSource;
        this.endpointStore = endpointStore;
        this.prefs = endpointStore;
    }

    @Override
    public void onEndpointChanged(NodeSettings endpoint, ItemType changeTarget) {
        Intrinsics.checkNotNullParameter(changeTarget, "changeTarget");
    }

    @Override
    public void onEndpointChangeDetail(NodeSettings endpoint, ActionType changeType, ItemType changeTarget) {
        Intrinsics.checkNotNullParameter(changeType, "changeType");
        Intrinsics.checkNotNullParameter(changeTarget, "changeTarget");
        // The endpoint may be null here; EndpointChangedAction checks it before use.
        kotlinx.coroutines.BuildersKt.launch(contractScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new EndpointChangedAction(endpoint, changeType, changeTarget, this, null));
    }

    public void addListeners() {
        try {
            MiviViaInteractor2 interactor = (MiviViaInteractor2)view;
            Objects.requireNonNull(interactor);
            Intrinsics.checkNotNullParameter(this, "listener");
            try {
                OSAdapter osAdapter = interactor.miviVia;
                // Runs before either list is touched: if it throws ValidationException, neither
                // registration happens and the inner catch drops the exception without a log line.
                osAdapter.checkLoggedIn();
                // addIfAbsent keeps a repeated call from registering this object twice.
                osAdapter.sessionListeners.addIfAbsent(this);
                // EndpointManager.listeners is static, so this registration outlives the contract
                // until removeListeners runs.
                EndpointManager.listeners.addIfAbsent(this);
            }
            catch (ValidationException e) {
            }
        } catch (ValidationException e) {
            if (Logger2.getLevel() > 0) {
                Logger2.log(null, "addListeners: ignored MiviViaException for addEndpointChangedListener");
            }
        }
    }

    public void removeListeners() {
        try {
            MiviViaInteractor2 interactor = (MiviViaInteractor2)view;
            Objects.requireNonNull(interactor);
            Intrinsics.checkNotNullParameter(this, "listener");
            try {
                OSAdapter osAdapter = interactor.miviVia;
                // Removal also needs this check to pass; if it throws, this object stays on both
                // lists.
                osAdapter.checkLoggedIn();
                osAdapter.sessionListeners.remove(this);
                EndpointManager.listeners.remove(this);
            }
            catch (ValidationException e) {
            }
        } catch (ValidationException e) {
            if (Logger2.getLevel() > 0) {
                Logger2.log(null, "removeListeners: ignored MiviViaException for removeEndpointChangedListener");
            }
        }
    }
}
