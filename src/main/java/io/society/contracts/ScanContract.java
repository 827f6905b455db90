/*
 * Scan-screen contract that receives lookup results as a ResultEventListener. It logs each result
 * and launches LookupResultContinuation in contractScope to process it. handleFoundContacts sorts
 * the scanned endpoints into the user's own, already known, or new, then tells filterView and
 * finisher what to show. onLookupFailed vibrates and clears the signets. Either view may be null,
 * and every call to them is guarded.
 */
package io.society.contracts;


import app.contracts2.BillingGate;

import app.contract.FilterView;
import app.contract.ScannerView;

import app.wire.OSAdapter;

import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.Signet;

import app.intent.VibrationHelper;


import io.society.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import logging.Logger2;

import app.interactors.LookupInteractor;

import app.projection.ProjectionBatch;
import app.projection.ResultEventListener;

import app.util.Strings;

public final class ScanContract
        extends BillingGate<LookupInteractor>
        implements ResultEventListener {

    /**
     * Told to start scanning again after an own or already-known endpoint is found.
     */
    public final ScannerView finisher;

    /**
     * Shows new signets or messages, vibrates and clears on failure.
     */
    public final FilterView filterView;

    /** The scanner view and the interactor under the names the scan screen reads them by. */
    public final ScannerView fragment;
    public final LookupInteractor lookupInteractor;

    /**
     * Builds a contract without views, so every view call below is skipped.
     */
    public ScanContract() {
        this(null, null, 3);
    }

    public ScanContract(ScannerView finisher, FilterView filterView) {
        super(new LookupInteractor());
        this.finisher = finisher;
        this.filterView = filterView;
        this.fragment = finisher;
        // Copies the interactor field that the superclass set from the LookupInteractor passed to
        // it above.
        this.lookupInteractor = interactor;
    }

    public ScanContract(ScannerView finisher, FilterView filterView, int i) {
        this(null, null);
    }

    @Override
    public void handle(ProjectionBatch result2) {
        Intrinsics.checkNotNullParameter(result2, "result");
        if (Logger2.getLogLevel() > 0) {
            // The result is turned into indented JSON only when logging is on, so that cost is
            // skipped otherwise.
            String format = Strings.concat("handleLookupResult: RESULT \n ", result2.toJson().toIndentedString(4));
            Logger2.log(null, format);
        }
        // The launch runs on contractScope's own context, so handle returns before the lookup
        // result is processed.
        kotlinx.coroutines.BuildersKt.launch(contractScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new LookupResultContinuation(result2, this, null));
    }

    /**
     * Vibrates and then dismisses the filter view. Does nothing without filterView.
     */
    public final void onLookupFailed() {
        if (this.filterView != null) {
            this.filterView.vibrate(VibrationHelper.longPattern);
        }
        FilterView v2 = this.filterView;
        if (v2 != null) {
            v2.clearSignets();
        }
    }

    public final void handleFoundContacts(List<Signet> signets) {
        // Collects each signet's endpoint ID into a list sized to the number of signets.
        ArrayList<EndpointID> endpointIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(signets, 10));
        for (Signet signet : signets) {
            endpointIds.add(signet.endpointId);
        }

        LookupInteractor interactor = view;
        Objects.requireNonNull(interactor);
        // Does any scanned endpoint belong to our own identity?
        boolean isOwnEndpoint = false;
        // The core is initialized before each EndpointManager query, and the first endpoint that
        // belongs to the user's own federation ends the search.
        for (EndpointID endpointId : endpointIds) {
            OSAdapter core = interactor.miviVia;
            FederationID federationId = interactor.getMyFederationID();
            core.ensureInitialized();
            if (EndpointManager.getEndpointIds(federationId).contains(endpointId)) {
                isOwnEndpoint = true;
                break;
            }
        }

        // The user's own endpoint wins over a known one. A scan with one own endpoint and one
        // known contact gives THAT_IS_YOU.
        LookupOutcome lookupOutcome;
        if (isOwnEndpoint) {
            lookupOutcome = LookupOutcome.THAT_IS_YOU;
        } else {
            // Is any scanned endpoint already a known connection?
            boolean isKnown = false;
            for (EndpointID endpointId : endpointIds) {
                view.miviVia.ensureInitialized();
                if (EndpointManager.getKnownEndpointIds().contains(endpointId)) {
                    isKnown = true;
                    break;
                }
            }
            lookupOutcome = isKnown ? LookupOutcome.YES : LookupOutcome.NO;
        }
        // Only NO shows the signets for the user. YES and THAT_IS_YOU show a message and restart
        // scanning instead. For example, two scanned signets where one is already known give YES
        // and the connection_already_known message.
        switch (lookupOutcome) {
            case NO:
                FilterView v0 = this.filterView;
                if (v0 != null) {
                    v0.showSignets(signets);
                }
                break;
            case YES:
                FilterView v0_1 = this.filterView;
                if (v0_1 != null) {
                    v0_1.showMessage(R.string.connection_already_known);
                }
                ScannerView v0_2 = this.finisher;
                if (v0_2 != null) {
                    v0_2.startScanning();
                }
                break;
            case THAT_IS_YOU:
                FilterView v0_3 = this.filterView;
                if (v0_3 != null) {
                    v0_3.showMessage(R.string.that_is_you);
                }
                ScannerView v0_4 = this.finisher;
                if (v0_4 != null) {
                    v0_4.startScanning();
                }
                break;
        }
    }

    /**
     * Result of sorting the scanned endpoints: the user's own, already known (YES), or new (NO).
     */
    public enum LookupOutcome {
        THAT_IS_YOU,
        YES,
        NO;
    }
}
