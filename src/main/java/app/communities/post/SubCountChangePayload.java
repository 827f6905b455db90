/*
 * Immutable value that carries a new sub count as text; two payloads are equal exactly when their
 * strings are equal, and the hash follows the string so equal payloads hash alike.
 */
package app.communities.post;

import kotlin.jvm.internal.Intrinsics;

public final class SubCountChangePayload {
    public final String newSubCountString;

    public SubCountChangePayload(String subCountString) {
        this.newSubCountString = subCountString;
    }

    /**
     * @noinspection SimplifiableIfStatement
     */

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof SubCountChangePayload)) return false;
        SubCountChangePayload payload = (SubCountChangePayload)object;
        if (!Intrinsics.areEqual(this.newSubCountString, payload.newSubCountString)) return false;
        return true;

    }

    @Override
    public int hashCode() {
        // Unlike equals, which accepts null, this calls the string directly, so the count string
        // must be non-null.
        return this.newSubCountString.hashCode();

    }

    @Override
    public String toString() {
        return "PostAdapterSubCountChangePayload(newSubCountString=" + this.newSubCountString + ")";

    }
}
