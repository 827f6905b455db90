/*
 * Groups CacheKeys with a count and an enabled flag. The list is copied at construction, so later
 * changes to the caller's list do not reach it; equals and hashCode use only the keys and the
 * flag, never count.
 */
package keys;

import java.util.ArrayList;
import java.util.List;

public final class KeyGroup {

    public final List<CacheKey> keys;

    public final int count;

    public final boolean enabled;

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof KeyGroup)) {
            return false;
        }
        KeyGroup keyGroup = (KeyGroup) obj;
        return this.keys.equals(keyGroup.keys) && this.enabled == keyGroup.enabled;
    }

    public KeyGroup(List<CacheKey> list, int count, boolean enabled) {
        this.keys = new ArrayList<>(list);
        this.count = count;
        this.enabled = enabled;
    }

    @Override
    public int hashCode() {
        return this.keys.hashCode() ^ Boolean.valueOf(this.enabled).hashCode();
    }

    @Override
    public String toString() {
        return "{ " + this.keys + " }";
    }
}
