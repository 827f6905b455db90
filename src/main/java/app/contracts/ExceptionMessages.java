/*
 * Joins a message directly to an exception's toString text, adding no separator.
 */
package app.contracts;

public final class ExceptionMessages {
    public static String withException(String str, Exception exc) {
        return str + exc;
    }
}
