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
}
