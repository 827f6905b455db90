/*
 * Copies three strings into a multi-part token's first, second and third parts, in that order.
 */
package app.html;

public final class FilterUtils {
    public static void applyFilters(MultiPartToken token, String first, String second, String third) {
        token.setFirstPart(first);
        token.setSecondPart(second);
        token.setThirdPart(third);
    }
}
