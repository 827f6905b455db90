package app.contract;

import java.util.List;

import app.endpoint.Signet;
import app.intent.VibrationHelper;

public interface FilterView {
    void showSignets(List<Signet> signets);

    void clearSignets();

    void vibrate(VibrationHelper.VibrationPattern pattern);

    /**
     * Takes an int id rather than a text, unlike the showError methods elsewhere.
     */
    void showMessage(int id);

    /** Asks whether to request a relationship with the scanned signets. */
    void showRelationshipRequest(List<Signet> signets);

    /** Closes the screen. */
    void finishActivity();

    /** ScanContract's name for showing the contacts a scan found. */
    default void showContacts(List<Signet> signets) {
        showRelationshipRequest(signets);
    }

    /** ScanContract's name for leaving after a failed lookup. */
    default void dismiss() {
        finishActivity();
    }
}
