/*
 * Carries a primary and a secondary text alongside the flags held by ViewFlags, which receives z,
 * false and 2.
 */
package loading;

import app.view.ViewFlags;

public final class SubtitledState extends ViewFlags {
    public final String primaryText;

    public final String secondaryText;

    public SubtitledState(boolean z, String str, String str2) {
        super(z, false, 2);
        this.primaryText = str;
        this.secondaryText = str2;
    }
}
