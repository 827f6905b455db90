/*
 * Three outcomes for checked data: fine, incorrect, or too large as a message.
 */
package app.util3;

public enum DataStatus {
    ALL_GOOD,
    INCORRECT_DATA,
    MESSAGE_TOO_LARGE
}
