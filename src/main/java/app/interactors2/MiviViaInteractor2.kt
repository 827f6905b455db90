/*
 * Wraps the OSAdapter engine for the UI layer, with login checks and with endpoint, federation,
 * conversation and subscription queries. Several queries call checkLoggedIn first, so a missing
 * login surfaces as its exception before any lookup. Suspending queries switch to the injected
 * dispatcher, which defaults to IO. deleteOrLeaveConversation always uses Dispatchers.IO. The
 * endpoints property is rebuilt from EndpointManager on every read. Subscription status comes from
 * a new PremiumStatusChecker each time it is read.
 */
package app.interactors2

import android.view.View
import logging.Logger2
import com.google.android.material.snackbar.Snackbar
import app.dispatch.ConnectionRole
import app.dispatch.Transporter
import app.ui.ContextUtils
import io.society.R
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.intent.PremiumStatusChecker
import app.intent.VibrationHelper
import app.wire.OSAdapter
import app.listener2.AppHelpersKt
import app.messaging.Conversation
import app.messaging.ConversationId
import app.endpoint.EndpointManager
import app.endpoint.FederationID
import app.endpoint.NodeSettings
import app.util3.EndpointNameComparator

/**
 * Kotlin callers can omit either argument to get the shared OSAdapter instance or Dispatchers.IO.
 */
open class MiviViaInteractor2(@JvmField val miviVia: OSAdapter = OSAdapter.getInstance(),
                                val dispatcher: CoroutineDispatcher = Dispatchers.IO) {

    /**
     * The constructor as its Java subclasses call it: bit 1 of mask gives miviVia its default,
     * bit 2 the dispatcher.
     */
    constructor(miviVia: OSAdapter?, dispatcher: CoroutineDispatcher?, mask: Int) : this(
        if (mask and 1 != 0) OSAdapter.getInstance() else miviVia!!,
        if (mask and 2 != 0) Dispatchers.IO else dispatcher!!
    )

    /** Throws ValidationException unless the engine runs with a logged-in user. */
    fun validate() = miviVia.checkLoggedIn()

    /**
     * The check the main screen makes each time it starts: a ValidationException (no user logged
     * in) sends it back to the splash screen.
     */
    fun refresh() = validate()

    /** The engine, under the name the splash presenter reads it by. */
    val core: OSAdapter
        get() = miviVia


    suspend fun deleteOrLeaveConversation(conversationId: ConversationId) {
        withContext(Dispatchers.IO) {
            // Conversations in this device's own federation are deleted. Any other conversation
            // goes to activateConversation instead.
            if (conversationId.isInDomain(miviVia.myFederationID)) {
                miviVia.deleteConversation(conversationId)
            } else {
                miviVia.activateConversation(conversationId)
            }
        }
    }

    val endpoints: List<NodeSettings>
        get() {
            miviVia.checkLoggedIn()

            // The federation IDs are copied into a new ArrayList, so removing our own ID does not
            // touch EndpointManager's collection.
            val allDevices = ArrayList(EndpointManager.getFederationIds())
            allDevices.remove(EndpointManager.myFederationId)

            // Federations for which findLargestFile returns null are dropped.
            val reducedDevices = allDevices.mapNotNull {
                AppHelpersKt.findLargestFile(it, miviVia)
            }

            val notTemp = reducedDevices.filter {
                try {
                    it.isTransient
                } catch (e: NullPointerException) {
                    if (Logger2.treeCount() > 0) Logger2.log(null, "BOOM BOOM BOOM \n \n $e")
                    false
                }
            }
            // Only entries whose isActive is true are kept. A NullPointerException here also drops
            // the entry.
            val active = notTemp.filter {
                try {
                    it.isActive
                } catch (e: NullPointerException) {
                    false
                }
            }
            // The result is sorted with EndpointNameComparator, so callers get a stable display
            // order.
            return active.sortedWith(EndpointNameComparator<NodeSettings>())
        }

    suspend fun getAllReplicators(): List<NodeSettings> {
        return withContext(dispatcher) {
            miviVia.checkLoggedIn()
            EndpointManager.endpointDir
            val replicators = mutableListOf<NodeSettings>()
            // The values of the endpoints map are collected into a fresh list. Their order follows
            // the map's iteration order.
            EndpointManager
                    .endpoints
                    .forEach { replicators.add(it.value) }
            replicators
        }
    }

    /**
     * Starts from none and adopts a member's role whenever the current one isCompatibleWith it.
     * The loop stops at the first adopted role whose isEndpoint is true. A federation with no
     * members yields none.
     */
    suspend fun getBestConnectionTypeForFederation(uuid: FederationID): ConnectionRole {
        return withContext(dispatcher) {
            miviVia.checkLoggedIn()
            var maxConnectionType: ConnectionRole = ConnectionRole.none
            for (endpointID in EndpointManager.getMembers(uuid)) {
                val connectionType: ConnectionRole = miviVia.getEndpointConnectionType(endpointID)
                if (maxConnectionType.isCompatibleWith(connectionType)) {
                    maxConnectionType = connectionType
                    if (connectionType.isEndpoint) {
                        break
                    }
                }
            }
            maxConnectionType
        }
    }

    fun getEndpointForFederation(uuid: FederationID): NodeSettings {
        miviVia.checkLoggedIn()
        // When the federation has no earliest member, NodeSettings.create(uuid) is returned, so
        // the result is never null.
        return EndpointManager.getEarliestMember(uuid) ?: NodeSettings.create(uuid)
    }

    fun getEndpoint(federationID: FederationID): NodeSettings? {
        return AppHelpersKt.findLargestFile(federationID, miviVia)
    }

    /** The conversation, or null when this device does not hold it. */
    fun getConversation(conversationId: ConversationId): Conversation? {
        return miviVia.getConversation(conversationId)
    }

    fun getMyEndpoint(): NodeSettings {
        return miviVia.localUser
    }

    fun getMyFederationID(): FederationID {
        return miviVia.myFederationID
    }

    val readinessChecker: PremiumStatusChecker
        get() = PremiumStatusChecker(miviVia)

    fun hasEndpoints(): Boolean {
        // Each call rebuilds the whole filtered endpoint list, including its login check.
        return !endpoints.isEmpty()
    }

    fun isMyFederationID(fid: FederationID?): Boolean {
        // A null ID never matches our own federation.
        return fid != null && miviVia.myFederationID == fid
    }

    fun isReady(): Boolean {
        return readinessChecker.isSubscribedOrInFreeTrial
    }

    fun showSubscribeSnackbar(view: View, attemptedAction: String?, action: () -> Unit) {
        VibrationHelper.vibrate(view.context, VibrationHelper.longPattern)
        // A null or blank action gives the generic get_subscribed text. Otherwise the action is
        // formatted into get_subscribed_with_action.
        val message = if (attemptedAction.isNullOrBlank()) {
            view.context.getString(R.string.get_subscribed)
        } else {
            view.context.getString(R.string.get_subscribed_with_action, attemptedAction)
        }
        val actionName = view.context.getString(R.string.subscribe)
        // The caller's action is passed as the snackbar's action callback, with an indefinite
        // duration.
        ContextUtils.showSnackbar(view, message, actionName, Snackbar.LENGTH_INDEFINITE) { action() }
    }
}
