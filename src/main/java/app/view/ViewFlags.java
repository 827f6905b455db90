package app.view;

public class ViewFlags {
    public final boolean enabled;
    public final boolean visible;

    /**
     * Only mask bit 2 matters and it forces visible to false. For example, mask 3 gives visible
     * false, mask 1 keeps it.
     */
    public ViewFlags(boolean enabled, boolean visible, int defaultsMask) {
        // Bit 2 of the mask selects the default value for visible
        boolean resolvedVisible = (defaultsMask & 2) != 0 ? false : visible;
        this.enabled = enabled;
        this.visible = resolvedVisible;
    }

    public ViewFlags(boolean enabled, boolean visible) {
        this.enabled = enabled;
        this.visible = visible;
    }
}
