package app.util;

/**
 * Bit flags kept in an int (a lookup's scope: bit 1 asks for a local lookup).
 */
public final class Flags {
    private Flags() {
    }

    /** Whether every bit of flag is set in value. */
    public static boolean isSet(int value, int flag) {
        return (value & flag) == flag;
    }
}
