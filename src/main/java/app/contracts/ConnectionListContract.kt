/*
 * Keeps a connection list UI in step with endpoint, connection and relationship events, and opens
 * a one-time information dialog. Endpoint callbacks act only on transient endpoints. On the
 * contract's scope they either add or update a SocietyConversation in dialogs, fetch the whole
 * list again through ConnectionListFetch, or pass the conversation to RemoveConnectionAction
 * through the companion's dispatchEndpointEvent. Callbacks arrive only after register has added
 * this object to the listener collections, and unregister removes it from the same ones.
 * showInformationDialog uses its SharedPrefs key as a once-only flag.
 */
package app.contracts

import app.contract.MessageView
import app.dispatch.ConnectionRole
import app.dispatch.EventListener
import app.dispatch.TransactionId
import app.endpoint.EndpointListener
import app.endpoint.EndpointManager
import app.endpoint.FederationID
import app.endpoint.NodeSettings
import app.intent.SharedPrefs
import app.interactors2.ConnectionsListInteractor
import app.interactors2.ListSeparatorFunction
import app.contracts2.BillingGate
import logging.Logger2
import app.messaging.ConversationId
import app.model2.ActionType
import app.model2.ItemType
import app.salutation.Navigator
import app.salutation.RelationshipListener
import app.wire.ValidationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import society.conversation.SocietyConversation

/**
 * Contract for the connection list. Listens for endpoint, relationship and session events
 * and drives the connection dialogs.
 */
class ConnectionListContract(@JvmField var dialogs: MessageView, private val preferences: SharedPrefs) :
        BillingGate<ConnectionsListInteractor>(ConnectionsListInteractor()),
        RelationshipListener, EndpointListener, EventListener {

    /**
     * Fetches the connection list and hands it to the view.
     */
    fun launchDialog(newRelationship: Boolean = false) = scope.launch {
        // Runs on the contract's scope, so the list is fetched asynchronously and the
        // caller returns at once. newRelationship defaults to false.
        ConnectionListFetch(newRelationship, this@ConnectionListContract).getConnections()
    }

    // called when an endpoint is deleted
    override fun onEndpointChanged(endpoint: NodeSettings, changeTarget: ItemType) {
        // The debug message is only built when treeCount is above zero, so string interpolation is
        // skipped when nothing is logged; every other logging line here follows the same pattern.
        if (Logger2.treeCount() > 0) Logger2.debug(null, "endpointDeleted: Endpoint Deleted = ${endpoint.label} Change Target = ${changeTarget}")
        // Non-transient endpoints are ignored before any coroutine is launched.
        if(endpoint.isTransient()) {
            scope.launch {
                when (changeTarget) {
                    ItemType.federation -> {
                        // Example: deleting the last endpoint of federation F leaves
                        // getEndpointsInFederation(F) empty, so the connection for F is removed;
                        // with other endpoints still in F, nothing is dispatched.
                        val federationID = endpoint.identity.federationId
                        view.validate()

                        if (EndpointManager.getEndpointsInFederation(federationID).isEmpty())
                            dispatchEndpointEvent(this@ConnectionListContract, SocietyConversation(endpoint))
                    }
                    else -> {
                        if (Logger2.treeCount() > 0) Logger2.debug(null, "endpointDeleted: Unsupported ChangeTarget = $changeTarget")
                    }
                }
            }
        }
    }

    override fun onSalute(
        sender: NodeSettings?,
        recipientId: ConversationId?,
        senderSentAt: TransactionId?
    ) {
        scope.launch {
        }
    }

    override fun onIntroductions(
        introducedBy: NodeSettings?,
        consociates: List<NodeSettings>?,
        usingProspectNodeIds: List<FederationID>?
    ) {

        scope.launch {
        }
    }

    override fun onEndpointChangeDetail(endpoint: NodeSettings, changeType: ActionType, changeTarget: ItemType) {

        // Metadata changes return at once, before logging and before launching a coroutine.
        if (changeTarget == ItemType.metaData) return
        if (Logger2.treeCount() > 0) Logger2.debug(null, "endpointChanged: Endpoint Changed Name = ${endpoint.label} Change Type = $changeType Change Target = $changeTarget FedID: ${endpoint.identity.federationId}")

        scope.launch {
            // Unlike onEndpointChanged, the transient check runs inside the coroutine, so a
            // coroutine is launched even for endpoints that are then ignored.
            if(endpoint.isTransient()) {
                when (changeTarget) {
                    ItemType.federation -> {

                        // Looked up once and shared by the add and update branches.
                        val bestConnectivityType = view.getBestConnectionTypeForFederation(endpoint.identity.federationId)

                        // The add and update branches change a single row in dialogs. Any other
                        // action type on a federation falls through to a full reload.
                        when (changeType) {
                            ActionType.add -> {
                                // Only another federation's endpoint is a new connection; one of
                                // our own federation is not listed.
                                if((endpoint.identity.federationId != view.getMyFederationID())) {
                                    dialogs.addConnection(SocietyConversation(endpoint, bestConnectivityType))
                                }
                            }
                            ActionType.update -> {
                                // Update is sent for any federation, including our own, unlike
                                // add.
                                dialogs.updateConnection(SocietyConversation(endpoint, bestConnectivityType))
                            }
                            else -> {
                                // Any other change type fetches the whole list again.
                                launchDialog()
                            }
                        }
                    }
                    // For an owner change, only outcast leads to an action; every other action
                    // type is just logged.
                    ItemType.owner -> {
                        when (changeType) {
                            ActionType.outcast -> {
                                // only dispatch when it is our own federation that was removed
                                if ((endpoint.identity.federationId == view.getMyFederationID())) {
                                    if (Logger2.treeCount() > 0) Logger2.debug(null, "endpointChanged:REMOVED ${endpoint.identity.federationId} == ${view.getMyFederationID()}")
                                    // Removing our own federation from the owner list dispatches
                                    // RemoveConnectionAction for this endpoint's conversation.
                                    dispatchEndpointEvent(this@ConnectionListContract, SocietyConversation(endpoint))
                                } else {
                                    if (Logger2.treeCount() > 0) Logger2.debug(null, "endpointChanged: NOT REMOVED ${endpoint.identity.federationId} != ${view.getMyFederationID()}")
                                }
                            }
                            else -> {
                                if (Logger2.treeCount() > 0) Logger2.debug(null, "endpointChanged: UnsupportedChangeType = $changeType for ChangeTarget = $changeTarget")
                            }
                        }
                    }
                    else -> {
                        if (Logger2.treeCount() > 0) Logger2.debug(null, "endpointChanged: Unsupported ChangeTarget = ${changeTarget} ChangeType = ${changeType}")
                    }
                }
            }
        }
    }

    override fun onConnected(endpoint: NodeSettings, isConnected: Boolean, connectionType: ConnectionRole) {

        if (Logger2.treeCount() > 0) Logger2.debug(null, "endpointConnected: Endpoint = ${endpoint.label} isConnected = ${isConnected} connectionType = $connectionType")

        scope.launch {
            // Both conditions must hold. A transient endpoint that is not normal only reaches the
            // log line in the else branch.
            if(endpoint.isTransient() && endpoint.isNormal()) {

                val bestConnection = view.getBestConnectionTypeForFederation(endpoint.identity.federationId)

                // The best connection type is read again on every connection event, so the row
                // reflects the current state rather than the connectionType argument.
                val c = SocietyConversation(endpoint, bestConnection)
                if (Logger2.treeCount() > 0) Logger2.debug(null, "endpointConnected: Endpoint = ${c.endpoint.label} best = ${bestConnection}")
                // updateConnection is used rather than addConnection, so this only changes a row
                // that the list already holds.
                dialogs.updateConnection(c)
            } else {
                if (Logger2.treeCount() > 0) Logger2.debug(null, "endpointConnected: Endpoint = ${endpoint.label} not human or thing or is normal")
            }
        }
    }

    override fun onBacklogChanged(
        endpoint: NodeSettings,
        isConnected: Boolean,
        historySize: Double,
        connectionType: ConnectionRole
    ) {
    }

    /**
     * Relationship requests are only logged; nothing is shown or stored.
     */
    override fun onRelationshipRequest(endpoint: NodeSettings?, senderSentAt: TransactionId?) {
        if (Logger2.treeCount() > 0) Logger2.debug(null, "requestToJoinFederation: Endpoint Name = ${endpoint?.label} is requesting to join federation with TransactionID $senderSentAt")
    }

    /**
     * Registers this contract for message, endpoint and navigation events.
     */
    fun register() {
        // Each listener group has its own try. If checkLoggedIn throws ValidationException, only
        // that group is skipped and registration carries on with the next.
        try {
            val core = view.miviVia
            core.checkLoggedIn()
            // addIfAbsent keeps a second register call from adding this contract twice.
            Navigator.INSTANCE.relationshipListeners.addIfAbsent(this)
        } catch (e: ValidationException) {
            // ignored
        }

        try {
            val core = view.miviVia
            core.checkLoggedIn()
            core.sessionListeners.addIfAbsent(this)
            EndpointManager.listeners.addIfAbsent(this)
        } catch (e: ValidationException) {
            // ignored
        }

        // The navigation listener is added without a login check; only a ValidationException from
        // miviVia or addNavigationListener skips it.
        try {
            view.miviVia.addNavigationListener(this)
        } catch (e: ValidationException) {
            // ignored
        }
    }

    /**
     * Removes the listeners added by [register].
     */
    fun unregister() {
        // Mirrors register group by group with the same login checks, so a group that register
        // skipped because of the login check is also skipped here while still logged out.
        try {
            val core = view.miviVia
            core.checkLoggedIn()
            Navigator.INSTANCE.relationshipListeners.remove(this)
        } catch (e: ValidationException) {
            // ignored
        }

        try {
            val core = view.miviVia
            core.checkLoggedIn()
            core.sessionListeners.remove(this)
            EndpointManager.listeners.remove(this)
        } catch (e: ValidationException) {
            // ignored
        }

        try {
            view.miviVia.removeNavigationListener(this)
        } catch (e: ValidationException) {
            // ignored
        }
    }

    /**
     * Shows the information dialog for [key] once, and only while there are no endpoints.
     */
    fun showInformationDialog(key: String) {
        // get the state on this key
        val hasShownPermissions = preferences.getBoolean(key, false)
        // Once the key is true, the method returns before reading endpoints, so the dialog shows
        // at most once per key.
        if (hasShownPermissions) {
            if (Logger2.treeCount() > 0) Logger2.debug(null, "Already has shown Information Dialog")
            return
        }

        // The starting value is always overwritten, either by the size test or by the catch block.
        var hasThresholdBeenHit = true

        try {
            val identitiesStringArr = view.endpoints

            if (Logger2.treeCount() > 0) Logger2.debug(null, identitiesStringArr.joinToString(transform = ListSeparatorFunction.INSTANCE as (NodeSettings) -> CharSequence))
            // only show the dialog while there are no endpoints
            hasThresholdBeenHit = identitiesStringArr.size < 1
        } catch (e: Exception) {
            // Any failure reading endpoints counts as threshold not hit. The key stays unset, so a
            // later call can try again.
            Logger2.error(e)
            hasThresholdBeenHit = false
        }

        // Example: key unset and zero endpoints gives 0 < 1, so the key is written true and the
        // dialog is shown. With three endpoints, 3 < 1 is false: only a log line is written and
        // the key stays unset.
        if (hasThresholdBeenHit) {
            // set key to true
            preferences.putValue(key, true, true)

            // show the dialog
            dialogs.showInformationDialog(key)
        } else {
            if (Logger2.treeCount() > 0) Logger2.debug(null, "Above Connections List threshold hit")
        }

    }

    companion object {

        /**
         * Launches RemoveConnectionAction as the coroutine body on contract.scope. The parameter
         * named scope is the SocietyConversation to remove, not a coroutine scope, and the third
         * constructor argument is always null here.
         */
        private fun dispatchEndpointEvent(
            contract: ConnectionListContract,
            scope: SocietyConversation
        ) = contract.scope.launch(block = RemoveConnectionAction(contract, scope, null) as suspend CoroutineScope.() -> Unit)
    }
}
