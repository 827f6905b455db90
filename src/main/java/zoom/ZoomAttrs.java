/*
 * Holds a one-element int array containing a single attribute resource id.
 */
package zoom;

public final class ZoomAttrs {
    public static final int[] attrs = {2130969830};
}
