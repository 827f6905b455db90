/*
 * Binds one FederationID to the adapter's calls about that federation. These cover finding its
 * endpoint, the password recovery conversation, whether it offers password recovery, and removing
 * a listener. The recovery buddy and endpoint poke coroutine bodies read its miviVia and
 * federationID fields.
 */
package app.interactors2;

import app.endpoint.Capability;
import app.endpoint.EndpointListener;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;
import logging.Logger2;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;
import app.listener2.AppHelpersKt;
import app.wire.OSAdapter;
import app.wire.ValidationException;
import kotlin.jvm.internal.Intrinsics;

public class FederationInteractor extends MiviViaInteractor2 {
    public final FederationID federationID;

    public FederationInteractor(FederationID federationID) {
        super(null, null, 3);
        this.federationID = federationID;
    }

    public final NodeSettings findEndpoint() {
        // Passes this federation and adapter to findLargestFile. Callers such as
        // PokeEndpointContinuation treat a null result as no endpoint.
        return AppHelpersKt.findLargestFile(this.federationID, this.miviVia);
    }

    public final ConversationId getPasswordRecoveryConversationId() {
        this.miviVia.checkLoggedIn();
        // Returns the creator of the jump gate conversation; the federation ID plays no part in
        // the result.
        ConversationId conversationId = ConversationManager.getJumpGate().creator;
        return conversationId;
    }

    public final boolean isPasswordRecoveryProvider() {
        // Returns false at once, with no login check, when the federation is the local owner.
        // Otherwise it asks whether that federation has the passwordRecoveryProvider node type.
        if (!Intrinsics.areEqual(this.miviVia.getLocalOwner(), this.federationID)) {
            OSAdapter adapter = this.miviVia;
            FederationID federationID = this.federationID;
            Capability passwordRecoveryProvider = Capability.passwordRecoveryProvider;
            adapter.checkLoggedIn();
            if (EndpointManager.doesNodeTypeExist(federationID, passwordRecoveryProvider)) {
                return true;
            }
        }
        return false;
    }

    public final void removeListener(EndpointListener endpointListener) {
        // Without a vault, nothing is removed. A ValidationException during removal is logged at
        // debug level and swallowed, so the listener can stay registered.
        if (this.miviVia.hasVault()) {
            try {
                OSAdapter adapter = this.miviVia;
                adapter.checkLoggedIn();
                adapter.listeners.remove(endpointListener);
                EndpointManager.listeners.remove(endpointListener);
            } catch (ValidationException e) {
                if (Logger2.getLevel() > 0) {
                    Logger2.debug(e, "Ignoring MiviViaException");
                }
            }
        }
    }
}
