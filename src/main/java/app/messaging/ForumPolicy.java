/*
 * Names nine policy constants, which have no fields or behavior of their own.
 */
package app.messaging;

public enum ForumPolicy {
    noIntroduction,
    moderatedIntroduction,
    openIntroduction,
    anyoneCanPost,
    noRepliesAllowed,
    sticky,
    acceptsPayments,
    freezeReplies,
    canAffiliate;

}
