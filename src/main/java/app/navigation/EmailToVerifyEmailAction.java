/*
 * Navigation directions for the email-to-verify-email action, carrying optional code, verify and
 * deeplink strings. getArguments puts all three keys into the bundle even when a value is null.
 * Equality and hashing compare only the three strings, since every instance has the same action
 * id.
 */
package app.navigation;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import app.util.Strings;

import kotlin.jvm.internal.Intrinsics;
import app.util.StringBuilderFactory;

import io.society.R;

public final class EmailToVerifyEmailAction implements NavDirections {
    public final String code;
    public final String deeplink;
    public final  String verify;
    public final int actionId;


    public EmailToVerifyEmailAction() {
        this.code = null;
        this.verify = null;
        this.deeplink = null;
        this.actionId = R.id.emailToVerifyEmailAction;
    }

    public EmailToVerifyEmailAction(String str, String str2, String str3) {
        this.code = str;
        this.verify = str2;
        this.deeplink = str3;
        this.actionId = R.id.emailToVerifyEmailAction;

    }

    @Override
    public Bundle getArguments() {
        // A new bundle is built on each call, so callers may change it without touching this
        // object.
        Bundle bundle = new Bundle();
        bundle.putString("code", this.code);
        bundle.putString("verify", this.verify);
        bundle.putString("deeplink", this.deeplink);
        return bundle;

    }

    @Override
    public int getActionId() {
        return this.actionId;

    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;

        }
        if (!(obj instanceof EmailToVerifyEmailAction)) {
            return false;

        }
        EmailToVerifyEmailAction emailToVerifyEmailAction = (EmailToVerifyEmailAction) obj;
        if (!Intrinsics.areEqual(this.code, emailToVerifyEmailAction.code)) {
            return false;

        }
        if (!Intrinsics.areEqual(this.verify, emailToVerifyEmailAction.verify)) {
            return false;

        }
        if (!Intrinsics.areEqual(this.deeplink, emailToVerifyEmailAction.deeplink)) {
            return false;

        }
        return true;

    }

    @Override
    public int hashCode() {
        String str = this.code;
        int i = 0;
        // Each string counts as 0 when null, and the total is folded with 31 in code, verify,
        // deeplink order. With only code set to "a" (hash 97), the result is 97 * 31 * 31 = 93217;
        // with all three null, it is 0.
        int hashCode = (str == null ? 0 : str.hashCode()) * 31;
        String str2 = this.verify;
        int hashCode2 = (hashCode + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.deeplink;
        if (str3 != null) {
            i = str3.hashCode();

        }
        return hashCode2 + i;

    }

    @Override
    public String toString() {
        // The text lists the three fields in the same order as the bundle keys.
        StringBuilder builder = StringBuilderFactory.create("EmailToVerifyEmailAction(code=", this.code, ", verify=", this.verify, ", deeplink=");
        return Strings.concat(builder, this.deeplink, ")");
    }
}
