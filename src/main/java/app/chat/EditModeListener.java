package app.chat;

/**
 * Follows the chat input's edit state (EditMessageViewModel.isEditing): entered when a message is
 * taken back for editing, exited when the edit ends. The state's observer (LiveDataObserver) calls
 * it as onEnabled/onDisabled.
 */
public interface EditModeListener {
    void onEditModeEntered();

    void onEditModeExited();

    default void onEnabled() {
        onEditModeEntered();
    }

    default void onDisabled() {
        onEditModeExited();
    }
}
