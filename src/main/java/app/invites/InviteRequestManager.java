package app.invites;

import app.endpoint.FederationID;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The federations for which this device has requested an introduction (an invite). */
public final class InviteRequestManager {
    public static final InviteRequestManager instance = new InviteRequestManager();

    public final Set<FederationID> requestedIds = ConcurrentHashMap.newKeySet();
}
