/*
 * Navigation arguments for the verify-email fragment: optional code, verify and deeplink strings,
 * read from a bundle by fromBundle and compared and hashed by value. A key missing from the bundle
 * yields null for that field.
 */
package app.navigation;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import app.util.Strings;
import app.permissions.BundleUtils;

import kotlin.jvm.internal.Intrinsics;
import app.util.StringBuilderFactory;

public final class OnboardingVerifyEmailFragmentArgs implements NavArgs {
    public final String code;
    public final String verify;
    public final String deeplink;


    // Default-argument constructor; code and verify always start unset.
    public OnboardingVerifyEmailFragmentArgs(String str, String str2, String str3, int i) {
        // Bit 4 of the mask marks deeplink as defaulted, so the value given is replaced by null.
        // With mask 3 the value is kept, and the no-argument constructor passes 7, which leaves
        // every field null.
        String str4 = (i & 4) != 0 ? null:str3;

        this.code = null;
        this.verify = null;
        this.deeplink = str4;

    }

    public static final OnboardingVerifyEmailFragmentArgs fromBundle(Bundle bundle) {
        String str;
        String str2;
        String str3;
        // The code key is tested through BundleUtils.containsKeyWithLoader, while verify and
        // deeplink use plain containsKey; the bundle must be non-null, since its methods are
        // called directly.
        str = BundleUtils.containsKeyWithLoader(bundle, "bundle", OnboardingVerifyEmailFragmentArgs.class, "code") ? bundle.getString("code"):null;
        if (bundle.containsKey("verify")) {
            str2 = bundle.getString("verify");

        } else {

            str2 = null;

        }
        if (bundle.containsKey("deeplink")) {
            str3 = bundle.getString("deeplink");

        } else {
            str3 = null;

        }

        // The three-argument constructor keeps all given values, unlike the mask constructor.
        return new OnboardingVerifyEmailFragmentArgs(str, str2, str3);

    }

    public OnboardingVerifyEmailFragmentArgs() {
        this(null, null, null, 7);

    }

    public OnboardingVerifyEmailFragmentArgs(String str, String str2, String str3) {

        this.code = str;
        this.verify = str2;
        this.deeplink = str3;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;

        }
        if (!(obj instanceof OnboardingVerifyEmailFragmentArgs)) {
            return false;

        }
        OnboardingVerifyEmailFragmentArgs onboardingVerifyEmailFragmentArgs = (OnboardingVerifyEmailFragmentArgs) obj;
        if (!Intrinsics.areEqual(this.code, onboardingVerifyEmailFragmentArgs.code)) {
            return false;

        }
        if (!Intrinsics.areEqual(this.verify, onboardingVerifyEmailFragmentArgs.verify)) {
            return false;

        }
        if (!Intrinsics.areEqual(this.deeplink, onboardingVerifyEmailFragmentArgs.deeplink)) {
            return false;

        }
        return true;

    }

    @Override
    public int hashCode() {
        String str = this.code;
        int i = 0;
        // Nulls count as 0, and each step multiplies by 31; with only deeplink set to "x" (hash
        // 120), the result is 120.
        int hashCode = (str == null ? 0:str.hashCode()) * 31;
        String str2 = this.verify;
        int hashCode2 = (hashCode + (str2 == null ? 0:str2.hashCode())) * 31;
        String str3 = this.deeplink;
        if (str3 != null) {
            i = str3.hashCode();

        }
        return hashCode2 + i;

    }

    @Override
    public String toString() {

        StringBuilder builder = StringBuilderFactory.create("OnboardingVerifyEmailFragmentArgs(code=", this.code, ", verify=", this.verify, ", deeplink=");
        return Strings.concat(builder, this.deeplink, ")");
    }
}
