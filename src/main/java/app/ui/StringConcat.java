/*
 * Appends a boolean's text to a string, such as "popped = true".
 */
package app.ui;

public final class StringConcat {
    public static String concatWithBool(String property1, boolean property2) {
        return property1 + property2;
    }
}
