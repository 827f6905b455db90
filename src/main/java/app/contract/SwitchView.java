package app.contract;

public interface SwitchView {

    default void enableSwitch() {}

    default void disableSwitch() {}

    default void resetSwitch() {}

    /**
     * setChecked sets the state directly; resetSwitch is a separate call with no argument.
     */
    default void setChecked(boolean on) {}

    /** Carries on from the splash screen once its checks are done. */
    void proceed();

    void goToMainActivity(boolean hasEndpoints);

    void showVersion();

    void onValidationFailed();

    void onReady();

    /** Called when the start checks are complete: the host proceeds. */
    default void notifyChecksComplete() {
        proceed();
    }
}
