package app.contract;

/**
 * A screen that shows the information dialog named by its tag (the tag also names the dialog's
 * fragment, so a recreated dialog finds its screen again).
 */
public interface InformationView {
    void showInformationDialog(String tag);
}
