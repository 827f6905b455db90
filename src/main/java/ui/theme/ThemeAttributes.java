/*
 * Holds one shared constant array of six attribute resource ids.
 */
package ui.theme;

/**
 * Attribute resource ids.
 */
public final class ThemeAttributes {
    public static final int[] themeAttributeIds = new int[]{2130968576, 2130968645, 2130969137, 2130969138, 2130969166, 2130969397};
}
