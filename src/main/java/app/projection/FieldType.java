package app.projection;

/**
 * Defines the field types used in projection queries.  Handlers switch on
 * the ordinals, so the order of the constants must not change.
 */
public enum FieldType {
    /**
     * ExclusionProjector switches on ordinals 0, 2, 3, 15, 19, 20 and 21, so inserting constants
     * shifts those cases.
     */
    email,
    signet,
    endpointID,
    federationID,
    url,
    jpeg,
    gif,
    png,
    trending,
    online,
    subscribed,
    orderID,
    nextHopID,
    lastConnected,
    postSummary,
    conversationID,
    conversationType,
    conversation,
    community,
    hashTag,
    starTag,
    messageID,
    postSummaryID,
    title,
    postReplyReference,
    affiliateCode,
    text,
    parentConversationID,
    unknown
}
