package app.contract;

public interface SwitchView {

    void enableSwitch();

    void disableSwitch();

    void resetSwitch();

    /**
     * setChecked sets the state directly; resetSwitch is a separate call with no argument.
     */
    void setChecked(boolean on);
}
