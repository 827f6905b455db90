package validation;

/**
 * The outcome of checking a chat message before it is sent or edited (sendMessageToMiviVia).
 */
public enum ValidationResult {
    ALL_GOOD,
    MESSAGE_TOO_LARGE,
    INCORRECT_DATA
}
