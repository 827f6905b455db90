/*
 * Builds the list of connection items for endpoints that support normeBex and tracks which items
 * the user has selected. The constructor gathers normeBex federation IDs through
 * CapabilityCollector, resolves each one to an endpoint, filters the endpoints, and publishes one
 * ConnectionsItem per endpoint that remains. Between onViewStart and onViewStop the view model is
 * registered as a listener, so endpoint callbacks can add, replace or remove items. onItemChanged
 * toggles an item's selection. Every change copies the current list into a new mutable list and
 * publishes that copy, rather than changing the published list in place. Items are matched to
 * endpoints by comparing getStatus() with the endpoint's federation ID.
 */
package io.society.ui.normebex.viewmodels;

import app.model.ConnectionsItem;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import androidx.lifecycle.MutableLiveData;

import kotlin.collections.CollectionsKt;

import io.society.miviVia.android.sdk.MiviViaViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import wire.CapabilityCollector;
import app.wire.OSAdapter;

import app.model2.ActionType;
import app.model2.ItemType;

import kotlin.jvm.internal.Intrinsics;

import app.util3.MediaItemsKt;

import app.endpoint.Capability;
import app.endpoint.EndpointID;
import app.endpoint.EndpointListener;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;

import app.message2.BodyPart;

/**
 * Holds the normeBex connection list and the user's selection. The list is built in the
 * constructor and patched from endpoint callbacks, which are registered in onViewStart and removed
 * in onViewStop.
 */
public final class ConnectionsViewModel extends MiviViaViewModel
        implements EndpointListener, ConnectionsItem.ConnectionsItemListener {
    /**
     * Each item is built with the endpoint's federation ID as its fourth constructor argument, and
     * getStatus() reads that ID back; replaceConnection and both endpoint callbacks look items up
     * by it.
     */
    public final MutableLiveData<List<ConnectionsItem>> connectionsState;
    public final MutableStateFlow<String> searchQuery;
    /**
     * A LinkedHashSet, so selections keep the order in which they were made. onItemChanged adds
     * and removes freshly built copies, so membership depends on ConnectionsItem's equals and
     * hashCode.
     */
    public final Set<ConnectionsItem> selectedConnections;
    /**
     * Starts with a copy of the empty selection. onItemChanged later publishes the live
     * selectedConnections set itself.
     */
    public final MutableLiveData<Set<ConnectionsItem>> selectedConnectionsState;

    /**
     * Builds the initial list from the federation IDs that CapabilityCollector gathers for
     * normeBex. Each ID becomes one endpoint before filtering.
     */
    public ConnectionsViewModel() {
        super(null, 1);
        Capability normeBex = Capability.normeBex;
        this.connectionsState =
                new MutableLiveData<>(CollectionsKt.emptyList());
        this.searchQuery = StateFlowKt.MutableStateFlow(null);
        this.selectedConnections = new LinkedHashSet<>();
        this.selectedConnectionsState = new MutableLiveData<>(CollectionsKt.toSet(this.selectedConnections));
        this.miviVia.ensureReady();
        File endpointDir = EndpointManager.endpointDir;
        ArrayList<FederationID> normeBexIds = new ArrayList<>();
        Set<FederationID> federationIds = EndpointManager.getFederationIds();
        // The collector receives normeBex and the target list. The loop below reads only the IDs
        // it places in normeBexIds.
        federationIds.forEach(new CapabilityCollector(normeBex, normeBexIds));
        // collectionSizeOrDefault returns the list's size as the initial capacity and falls back
        // to 10 only for non-collections.
        ArrayList endpoints = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(normeBexIds, 10));
        for (FederationID federationId : normeBexIds) {
            endpoints.add(this.miviVia.getEndpoint(federationId));
        }
        // Endpoints of the current federation are shown only if another endpoint there supports normeBex.
        List<NodeSettings> filteredEndpoints = new ArrayList<>();
        for (Object element : endpoints) {
            NodeSettings ep = (NodeSettings) element;
            boolean include = false;
            // Inactive endpoints are always dropped. An active endpoint from any federation other
            // than the current one is kept with no further check.
            if (ep.isActive()) {
                boolean isPublic = Intrinsics.areEqual(
                        ep.identity.federationId, this.miviVia.getCurrentFederationId());
                if (isPublic) {
                    OSAdapter ws = this.miviVia;
                    List<NodeSettings> members = new ArrayList<>();
                    // Resolves every member ID of the current federation through EndpointManager
                    // so that each member's roles can be inspected.
                    for (Object memberId : (ArrayList) ws.getEndpoints(ws.getCurrentFederationId())) {
                        Object member = EndpointManager.getEndpoint((EndpointID) memberId);
                        // The current endpoint is left out, so normeBex on the current endpoint
                        // alone does not make its federation's endpoints show.
                        if (!Intrinsics.areEqual((NodeSettings) member, this.miviVia.getCurrentEndpoint())) {
                            members.add((NodeSettings) member);
                        }
                    }
                    for (NodeSettings member : members) {
                        // Example: the current federation holds endpoint A, which is the current
                        // endpoint and has normeBex, and endpoint B, which lacks it. Only B is
                        // checked, so include stays false and that federation's endpoint is not
                        // listed.
                        if (member.roles.contains(normeBex)) {
                            include = true;
                            break;
                        }
                    }
                } else {
                    include = true;
                }
            }
            if (include) {
                filteredEndpoints.add(ep);
            }
        }
        List<ConnectionsItem> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(filteredEndpoints, 10));
        for (NodeSettings ep : filteredEndpoints) {
            // True when the endpoint belongs to the current federation. It is passed as the second
            // constructor argument, which getEnabled() later returns.
            boolean isPublicEndpoint = Intrinsics.areEqual(
                    ep.identity.federationId, this.miviVia.getCurrentFederationId());
            String name = ep.getEndpointName();
            byte[] image = null;
            // The image is the content of the first image item in secondaryLocation. It stays null
            // when there is no secondaryLocation or when no image item exists.
            if (ep.secondaryLocation != null) {
                Object bodyPart = CollectionsKt.firstOrNull(MediaItemsKt.getImageItems(ep.secondaryLocation, false));
                if (bodyPart == null) {
                    image = null;
                } else {
                    image = ((BodyPart) bodyPart).content;
                }
            }
            result.add(
                    new ConnectionsItem(
                            name, isPublicEndpoint, image, ep.identity.federationId, this, false));
        }
        // Published once. The constructor registers no listeners, so endpoint changes made before
        // onViewStart do not reach this list.
        this.connectionsState.setValue(result);
    }

    /**
     * Finds the first item whose federation ID equals the new item's and replaces it in a copy of
     * the list. If nothing matches, including when the list is null or empty, nothing is
     * published.
     */
    public final void replaceConnection(ConnectionsItem item) {
        List<ConnectionsItem> currentList = connectionsState.getValue();
        List<ConnectionsItem> connectionsList =
                currentList == null ? null : CollectionsKt.toMutableList(currentList);
        if (connectionsList == null) {
            connectionsList = new ArrayList<>();
        }
        int index = -1;
        int i = 0;
        for (Object obj : connectionsList) {
            int idx = i++;
            if (Intrinsics.areEqual(((ConnectionsItem) obj).getStatus(), item.getStatus())) {
                index = idx;
                break;
            }
        }
        if (index >= 0) {
            connectionsList.set(index, item);
            connectionsState.setValue(connectionsList);
        }
    }

    /**
     * Acts only for an active endpoint with changeTarget ordinal 15. It removes the first item
     * carrying that endpoint's federation ID and ignores every other case.
     */
    @Override
    public void onEndpointChanged(NodeSettings endpoint, ItemType changeTarget) {
        Intrinsics.checkNotNullParameter(endpoint, "endpoint");
        Intrinsics.checkNotNullParameter(changeTarget, "changeTarget");
        if (endpoint.isActive()) {
            if (changeTarget.ordinal() != 15) {
                return;
            }
            List<ConnectionsItem> currentList = connectionsState.getValue();
            List<ConnectionsItem> list =
                    currentList == null ? null : CollectionsKt.toMutableList(currentList);
            if (list == null) {
                list = new ArrayList<>();
            }
            int index = -1;
            int i = 0;
            for (Object obj : list) {
                int idx = i++;
                if (Intrinsics.areEqual(((ConnectionsItem) obj).getStatus(), endpoint.identity.federationId)) {
                    index = idx;
                    break;
                }
            }
            // No item matches, so the list is left as it is and nothing is re-published.
            if (index < 0) return;
            list.remove(index);
            connectionsState.setValue(list);
        }
    }

    @Override
    public void onViewStart() {
        this.miviVia.ensureReady();
        // addIfAbsent keeps a repeated onViewStart from registering this listener twice, which
        // would deliver each callback twice.
        this.miviVia.sessionListeners.addIfAbsent(this);
        EndpointManager.listeners.addIfAbsent(this);
    }

    /**
     * Handles only active endpoints. changeType ordinal 0 with target ordinal 15 appends a new,
     * unselected item. changeType ordinal 1 with target ordinal 2 rebuilds the matching items.
     * Every other combination is ignored.
     */
    @Override
    public void onEndpointChangeDetail(NodeSettings endpoint, ActionType changeType, ItemType changeTarget) {
        Intrinsics.checkNotNullParameter(endpoint, "endpoint");
        Intrinsics.checkNotNullParameter(changeType, "changeType");
        Intrinsics.checkNotNullParameter(changeTarget, "changeTarget");
        if (endpoint.isActive()) {
            if (changeType.ordinal() == 0) {
                if (changeTarget.ordinal() == 15) {
                    // Add new endpoint
                    List<ConnectionsItem> currentList = connectionsState.getValue();
                    List<ConnectionsItem> list =
                            currentList == null
                                    ? null
                                    : CollectionsKt.toMutableList(currentList);
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    boolean isPublic = Intrinsics.areEqual(
                            endpoint.identity.federationId,
                            this.miviVia.getCurrentFederationId());
                    String name = endpoint.getEndpointName();
                    byte[] image = null;
                    if (endpoint.secondaryLocation != null) {
                        Object bodyPart = CollectionsKt.firstOrNull(MediaItemsKt.getImageItems(endpoint.secondaryLocation, false));
                        if (bodyPart != null) {
                            image = ((BodyPart) bodyPart).content;
                        }
                    }
                    ConnectionsItem item =
                            new ConnectionsItem(
                                    name,
                                    isPublic,
                                    image,
                                    endpoint.identity.federationId,
                                    this,
                                    false);
                    // No check is made for an existing match, so a second add for the same
                    // federation ID appends a further item.
                    list.add(item);
                    connectionsState.setValue(list);
                }
                // else: nothing to do
            } else if (changeType.ordinal() == 1) {
                if (changeTarget.ordinal() == 2) {
                    // Update an existing endpoint
                    List<ConnectionsItem> currentList = connectionsState.getValue();
                    // With no published list, there is nothing to update.
                    if (currentList == null) return;
                    // The loop runs over the list captured before any replacement.
                    // replaceConnection publishes a new copy, so this iteration is not disturbed.
                    for (Object obj : currentList) {
                        ConnectionsItem item = (ConnectionsItem) obj;
                        if (Intrinsics.areEqual(item.getStatus(), endpoint.identity.federationId)) {
                            boolean isPublic = Intrinsics.areEqual(
                                    endpoint.identity.federationId,
                                    this.miviVia.getCurrentFederationId());
                            // Carries the current selection flag into the rebuilt item, so that a
                            // name or image update does not clear the user's choice.
                            boolean selected = item.getConnected();
                            String name = endpoint.getEndpointName();
                            byte[] image = null;
                            if (endpoint.secondaryLocation != null) {
                                Object bodyPart = CollectionsKt.firstOrNull(MediaItemsKt.getImageItems(endpoint.secondaryLocation, false));
                                if (bodyPart != null) {
                                    image = ((BodyPart) bodyPart).content;
                                }
                            }
                            ConnectionsItem updatedItem =
                                    new ConnectionsItem(
                                            name,
                                            isPublic,
                                            image,
                                            endpoint.identity.federationId,
                                            this,
                                            selected);
                            // replaceConnection replaces only the first item with this ID. If
                            // several items share the ID, each hit in this loop overwrites that
                            // same first item.
                            replaceConnection(updatedItem);
                        }
                    }
                }
                // else: nothing to do
            }
        }
    }

    @Override
    public void onViewStop() {
        this.miviVia.ensureReady();
        // Mirrors onViewStart. After removal, endpoint callbacks no longer patch the list.
        this.miviVia.sessionListeners.remove(this);
        EndpointManager.listeners.remove(this);
    }

    /**
     * Copies the item with its connected flag flipped and adds the copy to the selection or
     * removes it. It then publishes the selection and swaps the copy into the list by federation
     * ID. Example: an item with connected false becomes a copy with true, is added to the set, and
     * replaces its row; a second tap yields false and removes it.
     */
    @Override
    public void onItemChanged(ConnectionsItem item) {
        ConnectionsItem updatedItem =
                new ConnectionsItem(item.getName(), item.getEnabled(), item.getPayload(), item.getStatus(), item.getDetails(), item.getConnected());
        updatedItem.setConnected(!updatedItem.getConnected());
        if (updatedItem.getConnected()) {
            selectedConnections.add(updatedItem);
        } else {
            selectedConnections.remove(updatedItem);
        }
        // Publishes the same set instance each time. LiveData still notifies observers on every
        // setValue.
        selectedConnectionsState.setValue(selectedConnections);
        replaceConnection(updatedItem);
    }
}
