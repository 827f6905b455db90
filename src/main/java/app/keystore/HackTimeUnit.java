package app.keystore;

/**
 * Provides the potential time to hack the password.
 */
public enum HackTimeUnit {
//    options for time to crack password
    fail, changePassword, decades, years, months, days, notMeasured;

    /** Returns false for fail and changePassword, true for every other unit. */
    public static boolean isMeasured(HackTimeUnit unit) {
        switch (unit) {
            case decades:
            case years:
            case months:
            case days:
            case notMeasured:
                return true;
            case fail:
            case changePassword:
                return false;
            default:
                throw new IllegalStateException("Unexpected value: " + unit);
        }
    }
}
