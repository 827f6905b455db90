/*
 * View model that watches endpoint changes for one screen and calls deleteListener.onAbort when
 * the watched endpoint is deleted. Its factory passes dataStore and the listener in, and the
 * constructor builds a FederationInteractor from dataStore. While the view is started, onViewStart
 * adds the view model as a listener both on the interactor's adapter and on EndpointManager, and
 * onViewStop removes it through the interactor. endpointID is a public field that must be assigned
 * before an endpoint event arrives.
 */
package io.society.viewmodels.endpoint;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.endpoint.EndpointID;
import app.endpoint.EndpointListener;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;
import app.events.AbortListener;
import app.interactors2.FederationInteractor;
import kotlin.jvm.internal.DefaultConstructorMarker;
import logging.Logger2;
import app.model2.ActionType;
import app.model2.ItemType;
import kotlin.jvm.internal.Intrinsics;
import app.wire.OSAdapter;

import io.society.miviVia.android.sdk.MiviViaViewModel;

public final class UserActivityViewModel extends MiviViaViewModel implements EndpointListener {

    public FederationID dataStore;
    public FederationInteractor endpointTracker;
    public EndpointID endpointID;
    public NodeSettings currentEndpoint;
    /**
     * Set to null in onCleared, so a cleared view model no longer calls back into the screen.
     */
    public AbortListener deleteListener;

    public UserActivityViewModel(FederationID dataStore, AbortListener deleteListener, DefaultConstructorMarker marker) {
        // Flag 1 makes MiviViaViewModel use the shared OSAdapter instance.
        super(null, 1);
        this.dataStore = dataStore;
        this.deleteListener = deleteListener;
        endpointTracker = new FederationInteractor(dataStore);
    }

    @Override
    public void onViewStart() {
        OSAdapter miviVia = endpointTracker.miviVia;
        miviVia.checkLoggedIn();
        // addIfAbsent keeps repeated starts from registering this listener twice on either list.
        miviVia.endpointListeners.addIfAbsent(this);
        EndpointManager.endpointListeners.addIfAbsent(this);
    }

    @Override
    public void onViewStop() {
        endpointTracker.removeListener(this);
    }


    @Override
    public void onCleared() {
        deleteListener = null;
    }

    @Override
    public void onEndpointChanged(NodeSettings changedEndpoint, ItemType changeTarget) {
        Intrinsics.checkNotNullParameter(changedEndpoint, "endpoint");
        Intrinsics.checkNotNullParameter(changeTarget, "changeTarget");
        switch (changeTarget) {
            case endpoint:
                // Only the identity's endpointId is compared; other fields of the changed endpoint
                // do not matter.
                EndpointID deletedID = changedEndpoint.identity.endpointId;
                // endpointID must be assigned before any endpointDeleted event arrives, or
                // handling the event ends in an exception.
                if (this.endpointID == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("endpointID");
                    throw null;
                }
                // areEqual uses equals, so an equal but distinct EndpointID still triggers the
                // abort; no match leaves the screen alone.
                if (Intrinsics.areEqual(deletedID, this.endpointID)) {
                    if (deleteListener != null)
                        deleteListener.onAbort();
                }
                break;

            // Does not support any change except identity deletion
            default:
                // Changes to any other target are only logged, and only when logging is enabled.
                if (Logger2.getLevel() > 0)
                    Logger2.log(null, "endpointDeleted: ChangeTarget = " + changeTarget + " unsupported");
                break;
        }

    }

    /**
     * Detailed changes never act. endpointDeleted is left to onEndpointChanged, so the abort does
     * not fire twice.
     */
    @Override
    public void onEndpointChangeDetail(NodeSettings changedEndpoint, ActionType changeType, ItemType changeTarget) {
        Intrinsics.checkNotNullParameter(changedEndpoint, "endpoint");
        Intrinsics.checkNotNullParameter(changeType, "changeType");
        Intrinsics.checkNotNullParameter(changeTarget, "changeTarget");
        switch (changeTarget) {
            // handled by onEndpointChanged
            case endpoint:
                break;

            // Does not support any change.
            default:
                if (Logger2.getLevel() > 0)
                    Logger2.log(null, "endpointChanged: ChangeTarget = " + changeTarget + " & ChangeType: " + changeType + " unsupported");
                break;
        }
    }

    /**
     * Passes the screen's dataStore and abort listener into each new view model; modelClass is
     * checked for null but not for type, so the cast is unchecked.
     */
    public static final class UserActivityViewModelFactory implements ViewModelProvider.Factory {

        public final FederationID dataStore;
        public final AbortListener deleteListener;

        public UserActivityViewModelFactory(FederationID dataStore, AbortListener deleteListener) {
            this.dataStore = dataStore;
            this.deleteListener = deleteListener;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            Intrinsics.checkNotNullParameter(modelClass, "modelClass");
            return (T) new UserActivityViewModel(dataStore, deleteListener, null);
        }
    }
}
