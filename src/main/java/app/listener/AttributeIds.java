/*
 * Fixed int arrays of resource attribute ids, one or two ids each, exposed as constants.
 */
package app.listener;

public final class AttributeIds {
    public static final int[] ROOT_ATTRS = { 2130969079 };
    public static final int[] PAIR_ATTRS = { 2130969119, 2130969256 };
    public static final int[] ICON_ATTRS = { 2130969136 };
    public static final int[] LABEL_ATTRS = { 2130969826 };
}
