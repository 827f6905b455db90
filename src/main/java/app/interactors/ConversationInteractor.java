package app.interactors;

import app.interactors2.MiviViaInteractor2;

import app.endpoint.FederationID;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.ConversationListener;
import app.messaging.ConversationManager;
import app.messaging.ProductArea;
import app.wire.OSAdapter;
import app.wire.ValidationException;
import conversation.ConversationItem;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/**
 * Interactor for conversations of one ProductArea, holding the dispatcher its coroutine work is
 * meant to use.
 */
public class ConversationInteractor extends MiviViaInteractor2 {

    public final ProductArea contractType;
    public final CoroutineDispatcher coroutineDispatcher;

    /**
     * Bit mask i picks defaults. Bit 1 gives ProductArea.messaging, bit 2 gives
     * OSAdapter.getInstance(), and bit 4 gives Dispatchers.getIO(). With a bit clear, the passed
     * value is used.
     */
    public ConversationInteractor(ProductArea productArea, OSAdapter osAdapter, CoroutineDispatcher dispatcher, int i) {
        super((i & 2) != 0 ? OSAdapter.getInstance() : osAdapter, null, 2);
        ProductArea productArea2 = (i & 1) != 0 ? ProductArea.messaging : productArea;
        CoroutineDispatcher selectedDispatcher = (i & 4) != 0 ? Dispatchers.getIO() : dispatcher;

        Intrinsics.checkNotNullParameter(productArea2, "contractType");
        Intrinsics.checkNotNullParameter(miviVia, "mivivia");
        Intrinsics.checkNotNullParameter(selectedDispatcher, "coroutineDispatcher");

        contractType = productArea2;
        coroutineDispatcher = selectedDispatcher;
    }

    public final ConversationItem createConversationModel(Conversation conversation) {
        Intrinsics.checkNotNullParameter(conversation, "conversation");
        FederationID federationID = getMyFederationID();
        ConversationId conversationId = conversation.getConversationID();
        Intrinsics.checkNotNullExpressionValue(conversationId, "conversation.conversationID");
        boolean canAccess = miviVia.canUserAccess(conversation.getConversationID(), getMyFederationID());
        ConversationId creator = conversation.getConversationID();
        long activityTime = 0;
        boolean federated = miviVia.isFederated(creator.domain);
        Intrinsics.checkNotNullParameter(conversation, "conversation");

        // Activity time is the owner profile's lastUpdated when non-zero, else createdTime. For
        // example, lastUpdated 0 with createdTime 1000 gives 1000.
        long timeMillis = conversation.getOwnerProfile().activityStamp;
        if (timeMillis != activityTime) {
            activityTime = timeMillis;
        } else {
            activityTime = conversation.createdTime;
        }

        return new ConversationItem(federationID, conversationId, conversation, canAccess, federated, activityTime);
    }

    /**
     * Skips the access and federation lookups: both flags are false and activity time is 0.
     */
    public final ConversationItem createSimpleConversationModel(Conversation conversation) {
        Intrinsics.checkNotNullParameter(conversation, "conversation");
        return new ConversationItem(getMyFederationID(), conversation.getConversationID(), conversation, false, false, 0L);
    }

    /**
     * addIfAbsent keeps a listener from being registered twice. If the login check throws, nothing
     * is registered and the exception is dropped.
     */
    public final void addListener(ConversationListener conversationListener) {
        try {
            OSAdapter adapter = miviVia;
            adapter.checkLoggedIn();
            adapter.conversationListeners.addIfAbsent(conversationListener);
            ConversationManager.listeners.addIfAbsent(conversationListener);
        } catch (ValidationException unused) {
        }
    }

    /**
     * Removal happens only when a vault exists. A failed login check is ignored.
     */
    public final void removeListener(ConversationListener conversationListener) {
        try {
            if (miviVia.hasVault()) {
                OSAdapter adapter = miviVia;
                adapter.checkLoggedIn();
                adapter.conversationListeners.remove(conversationListener);
                ConversationManager.listeners.remove(conversationListener);
            }
        } catch (ValidationException unused) {
        }
    }

    /**
     * Mask 7 applies all three defaults.
     */
    public ConversationInteractor() {
        this(null, null, null, 7);
    }
}
