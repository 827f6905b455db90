/*
 * Holds one fixed array of thirteen attribute resource ids, filled once in the static initializer.
 */
package app.res.attrs;

public final class AttrIds {
    public static final int[] THEME_ATTRS;

    static {
        THEME_ATTRS = new int[]{16843071, 16843072, 2130968727, 2130968728, 2130968729, 2130968731, 2130968732, 2130968733, 2130968846, 2130968847, 2130968849, 2130968850, 2130968852};
    }
}
