/*
 * Six constants from TYPE_GUEST to TYPE_NONE, with ordinals following declaration order.
 */
package conversation;

public enum ConversationType {
    TYPE_GUEST,

    TYPE_OWNER,

    TYPE_DATE,

    TYPE_JOINED,

    TYPE_NOTIFICATION,
    TYPE_NONE;
}
