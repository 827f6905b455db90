/*
 * Carries the result of a password strength check in final fields: a warning, suggestions, a
 * score, the estimated time to hack as text and in seconds, and a generated password.
 */
package app.keystore;

import java.util.List;

/**
 * Result of a password strength analysis.
 */
public class PasswordAnalysis {
    public final String warning;
    public final List<String> suggestions;
    public final int score;
    public final String timeToHackString;
    public final double secondsToHack;
    public final String generatedPassword;

    /** Value oriented constructor */
    public PasswordAnalysis(String warning, List<String> suggestions, int score, String timeToHackString, double secondsToHack, String generatedPassword) {
        this.warning = warning;
        // The list reference is stored as passed, so later changes the caller makes to it show
        // through.
        this.suggestions = suggestions;
        this.score = score;
        this.timeToHackString = timeToHackString;
        this.secondsToHack = secondsToHack;
        this.generatedPassword = generatedPassword;
    }

    @Override
    public String toString() {
        return "PasswordAnalysis{" + "warning=" + warning + ", suggestions=" + suggestions + ", score=" + score + ", timeToHackString=" + timeToHackString + ", secondsToHack=" + secondsToHack + ", generatedPassword=" + generatedPassword + '}';
    }
}
