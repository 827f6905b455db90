/*
 * Value type for one icon in the public icon grid, holding a resource id and a number; equality
 * and hashing use both fields, which the adapter's diff relies on.
 */
package app.icons;

import adapters.DatabindingDiffAdapter;

public final class PublicIcon implements DatabindingDiffAdapter.Item {
    public final int iconRes;
    public final long iconNumber;

    public PublicIcon(int iconRes, long iconNumber) {
        this.iconRes = iconRes;
        this.iconNumber = iconNumber;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof PublicIcon)) {
            return false;
        } else {
            PublicIcon icon = (PublicIcon)other;
            if (this.iconRes != icon.iconRes) {
                return false;
            } else {
                return this.iconNumber == icon.iconNumber;
            }
        }
    }

    @Override
    public int hashCode() {
        // Example: iconRes 1 and iconNumber 2 hash to 1 * 31 + 2 = 33, and equal icons always hash
        // alike.
        return Integer.hashCode(this.iconRes) * 31 + Long.hashCode(this.iconNumber);
    }

    @Override
    public String toString() {
        return "PublicIcon(iconRes=" + this.iconRes + ", iconNumber=" + this.iconNumber + ')';
    }
}
