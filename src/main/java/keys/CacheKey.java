/*
 * Value key of two DataCharacter parts and an optional FinderPattern, compared part by part with
 * null-tolerant helpers. equals and hashCode agree, since equal keys have equal part hashes and so
 * the same XOR.
 */
package keys;

import com.google.zxing.oned.rss.DataCharacter;
import com.google.zxing.oned.rss.FinderPattern;

public final class CacheKey {

    public final DataCharacter first;

    public final DataCharacter second;

    public final FinderPattern third;

    @Override
    public String toString() {
        // The third part prints as its integer value, or as null when absent.
        Object thirdValue;
        if (this.third == null) {
            thirdValue = "null";
        } else {
            thirdValue = Integer.valueOf(this.third.getValue());
        }
        return "[ " + this.first + " , " + this.second + " : " + thirdValue + " ]";
    }

    public CacheKey(DataCharacter first, DataCharacter second, FinderPattern third, boolean flag) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Two nulls count as equal; a null and a non-null never do.
     */
    public static boolean equalsNullable(Object obj, Object other) {
        if (obj == null) {
            return other == null;
        }
        return obj.equals(other);
    }

    /**
     * A null part adds 0 to the hash.
     */
    public static int hashCodeNullable(Object obj) {
        if (obj == null) {
            return 0;
        }
        return obj.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CacheKey)) {
            return false;
        }
        CacheKey cacheKey = (CacheKey) obj;
        return equalsNullable(this.first, cacheKey.first) && equalsNullable(this.second, cacheKey.second) && equalsNullable(this.third, cacheKey.third);
    }

    @Override
    public int hashCode() {
        // XOR ignores order, so keys with first and second swapped share a hash though equals
        // tells them apart.
        return hashCodeNullable(this.first) ^ hashCodeNullable(this.second) ^ hashCodeNullable(this.third);
    }
}
