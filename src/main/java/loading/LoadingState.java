/*
 * Immutable value for a loading state: a flag plus button text and subtitle, with value-based
 * equality, hashing and a readable toString.
 */
package loading;


import app.util.Strings;

import kotlin.jvm.internal.Intrinsics;

public final class LoadingState {
    public final boolean isLoading;

    public final String buttonText;

    public final String subtitle;

    /**
     * This form always leaves subtitle null, and reads neither str2 nor i.
     */
    public LoadingState(boolean z, String str, String str2, int i) {
        this.isLoading = z;
        this.buttonText = str;
        this.subtitle = null;
    }

    public LoadingState(boolean z, String str, String str2) {
        this.isLoading = z;
        this.buttonText = str;
        this.subtitle = str2;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof LoadingState)) return false;
        LoadingState loadingState = (LoadingState) other;
        if (this.isLoading != loadingState.isLoading) return false;
        if (!Intrinsics.areEqual(this.buttonText, loadingState.buttonText)) return false;
        if (!Intrinsics.areEqual(this.subtitle, loadingState.subtitle)) return false;
        return true;
    }

    public int hashCode() {
        int i = this.isLoading ? 1 : 0;
        // The flag is multiplied by 31 and added to the button text's hash, then that sum is
        // multiplied by 31 and the subtitle hash is added. Example: loading true with both texts
        // null gives (0 + 31) * 31 + 0 = 961.
        int m = ((this.buttonText == null ? 0 : this.buttonText.hashCode()) + i * 31) * 31;
        String str = this.subtitle;
        return m + (str == null ? 0 : str.hashCode());
    }

    public String toString() {
        boolean z = this.isLoading;
        String str = this.buttonText;
        String str2 = this.subtitle;
        StringBuilder sb = new StringBuilder();
        sb.append("LoadingState(isLoading=");
        sb.append(z);
        sb.append(", buttonText=");
        sb.append(str);
        sb.append(", subtitle=");
        return Strings.concat(sb, str2, ")");
    }
}
