/*
 * Lifecycle states for transfer items. NONE is the starting state for headers and placeholders.
 */
package app.model;

public enum TransferState { 
    NONE,
    PENDING,
    PENDING_RECEIVE,
    RECEIVING,
    RECEIVED,
    PENDING_SEND,
    SENDING,
    SENT,
    ABORTED;
}
