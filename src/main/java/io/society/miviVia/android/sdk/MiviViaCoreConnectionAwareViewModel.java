/*
 * Extends MiviViaViewModel with tracking of the connection to the core. connectionState starts at
 * NONE, and connectedFlow is a Boolean state flow derived from it through ConnectionFlow. While a
 * lifecycle owner observing coreLifecycleObserver is started, this view model is the core
 * contract's listener, and onResponse launches an UpdateConnectionState coroutine for each state
 * it is told about. talkToMCPWhenConnected runs an action only when the current state reports
 * connected; otherwise it shows a snackbar and asks for a new connection check.
 */
package io.society.miviVia.android.sdk;

import app.interactors2.CoreInteractor;
import app.listener.ConnectionFlow;
import app.listener.UpdateConnectionState;
import app.contracts2.CoreContract;
import app.events.ResultListener;
import kotlinx.coroutines.flow.FlowKt;
import androidx.lifecycle.ViewModelKt;
import logging.Logger2;
import kotlin.jvm.internal.Intrinsics;
import app.util.Strings;
import app.wire.OSAdapter;

import androidx.lifecycle.DefaultLifecycleObserver;

import com.google.android.material.snackbar.Snackbar;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import kotlinx.coroutines.flow.StateFlow;

import android.view.View;

import io.society.R;

import java.util.Objects;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public class MiviViaCoreConnectionAwareViewModel extends MiviViaViewModel implements ResultListener {
    /**
     * Holds this view model as its listener from addCoreListeners until removeCoreListeners.
     */
    public final CoreContract coreContract;
    /**
     * Starts at NONE; talkToMCPWhenConnected reads its current value directly rather than
     * collecting it.
     */
    public final MutableStateFlow<CoreInteractor.ConnectionState> connectionState;
    public final StateFlow<Boolean> connectedFlow;
    public final DefaultLifecycleObserver coreLifecycleObserver;

    /**
     * Defaults are resolved in argument order, so a defaulted coreInteractor is built from the
     * miviVia and dispatcher already chosen, and a defaulted coreContract from that interactor.
     * Example: 15 (1+2+4+8) defaults all four.
     */
    public MiviViaCoreConnectionAwareViewModel(OSAdapter miviVia, CoroutineDispatcher dispatcher, CoreInteractor coreInteractor, CoreContract coreContract, int defaults) {
        // each set bit of defaults replaces the matching argument with its default
        this(miviVia = (defaults & 1) != 0 ? OSAdapter.getInstance() : miviVia,
                dispatcher = (defaults & 2) != 0 ? Dispatchers.getIO() : dispatcher,
                coreInteractor = (defaults & 4) != 0 ? new CoreInteractor(miviVia, dispatcher) : coreInteractor,
                (defaults & 8) != 0 ? new CoreContract(coreInteractor) : coreContract);
    }

    /**
     * All four arguments are checked for null after super has run; connectedFlow must be built
     * after connectionState, which it reads from.
     */
    private MiviViaCoreConnectionAwareViewModel(OSAdapter miviVia, CoroutineDispatcher dispatcher, CoreInteractor coreInteractor, CoreContract coreContract) {
        super(miviVia);
        Intrinsics.checkNotNullParameter(miviVia, "miviVia");
        Intrinsics.checkNotNullParameter(dispatcher, "dispatcher");
        Intrinsics.checkNotNullParameter(coreInteractor, "coreInteractor");
        Intrinsics.checkNotNullParameter(coreContract, "coreContract");
        this.coreContract = coreContract;

        connectionState = StateFlowKt.MutableStateFlow(CoreInteractor.ConnectionState.NONE);

        // Eager sharing keeps connectedFlow collecting for the whole life of the view model scope,
        // so it stays current with no subscriber; false is its value until the first emission.
        connectedFlow = FlowKt.stateIn(new ConnectionFlow(connectionState), ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), false);

        coreLifecycleObserver = new MiviViaCoreConnectionAwareViewModel$coreLifecycleObserver$1(this);
    }

    public MiviViaCoreConnectionAwareViewModel() {
        // 15 sets all four default bits, so this form uses the shared OSAdapter, the IO
        // dispatcher, and an interactor and contract built from them.
        this(null, null, null, null, 15);
    }

    public final void addCoreListeners() {
        if (Logger2.getLevel() > 0)
            Logger2.log(null, "addCoreListeners");
        // Order: listener first, then registration, then a connection check, so the state is asked
        // for only once listening is in place.
        this.coreContract.setCoreListener(this);
        this.coreContract.registerListeners();

        this.coreContract.checkCoreConnection();
    }

    public final void removeCoreListeners() {
        if (Logger2.getLevel() > 0)
            Logger2.log(null, "removeCoreListeners");

        this.coreContract.coreListener = null;
        this.coreContract.unregisterListeners();
    }


    @Override
    public void onResponse(CoreInteractor.ConnectionState coreConnectionType) {
        Intrinsics.checkNotNullParameter(coreConnectionType, "coreConnectionType");
        if (Logger2.getLevel() > 0)
            Logger2.log(null, "showConnectionToCore: changed connection type to " + coreConnectionType);

        // The state change is handed to a coroutine in the view model scope, which is cancelled
        // with the view model; this callback returns at once.
        kotlinx.coroutines.BuildersKt.launch(
                ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                (scope, continuation) -> new UpdateConnectionState(this, coreConnectionType).invoke((kotlin.coroutines.Continuation) continuation));
    }

    @Override
    public void onPending() {
    }

    @Override
    public void onFailure() {
    }

    /**
     * Runs the action once the core connection is up; otherwise shows the short not-connected
     * snackbar on the view (the form the screens call).
     */
    public final void talkToMCPWhenConnected(View view, Function0<Unit> action) {
        // A flags mask of 2 selects the default duration, -1, which is Snackbar.LENGTH_SHORT.
        talkToMCPWhenConnected(this, view, -1, action, 2, null);
    }

    public static void talkToMCPWhenConnected(MiviViaCoreConnectionAwareViewModel model, View view, int snackbarDuration, Function0<Unit> action, int i, Object o) {
        // Bit 2 of i replaces snackbarDuration with -1, Snackbar.LENGTH_SHORT; with i = 0 the
        // passed duration is kept.
        if ((i & 2) != 0) {
            snackbarDuration = -1;
        }
        Objects.requireNonNull(model);
        if (Logger2.getLevel() > 0)
            Logger2.log(null, Strings.format("talkToMCP : Connection is ", model.connectionState.getValue()));

        // The action runs on the caller's thread only when isConnected holds for the current
        // state; otherwise it is not run and not queued.
        if (model.connectionState.getValue().isConnected()) {
            action.invoke();
        } else {
            String notConnectedText = view.getContext().getString(R.string.not_connected);
            Intrinsics.checkNotNullExpressionValue(notConnectedText, "view.context.getString(R.string.not_connected)");
            Snackbar.make(view, notConnectedText, snackbarDuration).show();

            // After warning the user, asks the contract to check the connection again, so a later
            // attempt may find it up.
            model.coreContract.checkCoreConnection();
        }
    }
}
