/*
 * Immutable navigation action that carries nine arguments for an info screen and hands them to the
 * navigation library as a Bundle under a fixed action id. Value equality, hashing and the text
 * form cover the nine arguments but not the action id, which is the same for every instance.
 */
package app.navigation;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import app.util.Strings;
import app.room.StringBuilderAppender;

import io.society.R;

public final class VerifyToInfoAction implements NavDirections {
    public final String title;
    public final String subtitle;
    public final int titleResID;
    public final int subtitleResID;
    public final String url;
    public final String positiveButtonTitle;
    public final String negativeButtonTitle;
    /**
     * Defaults to true in the no-argument constructor, while every other argument defaults to null
     * or 0.
     */
    public final boolean hasHtmlFormatting;
    public final String requestCode;
    /**
     * Always R.id.verifyToInfoAction, set in the constructor; kept out of equals and hashCode.
     */
    public final int actionId;

    /**
     * Every argument absent except hasHtmlFormatting, which is true; this instance hashes to 31.
     */
    public VerifyToInfoAction() {
        this(null, null, 0, 0, null, null, null, true, null);
    }

    public VerifyToInfoAction(String title, String subtitle, int titleResID, int subtitleResID, String url, String positiveButtonTitle, String negativeButtonTitle, boolean hasHtmlFormatting, String requestCode) {
        this.title = title;
        this.subtitle = subtitle;
        this.titleResID = titleResID;
        this.subtitleResID = subtitleResID;
        this.url = url;
        this.positiveButtonTitle = positiveButtonTitle;
        this.negativeButtonTitle = negativeButtonTitle;
        this.hasHtmlFormatting = hasHtmlFormatting;
        this.requestCode = requestCode;
        this.actionId = R.id.verifyToInfoAction;
    }


    @Override
    public Bundle getArguments() {
        // Each field goes in under a key equal to its own name, so the receiving side must read
        // these exact keys; a null string is stored as a null entry, and unset resource ids as 0.
        Bundle result = new Bundle();
        result.putString("title", title);
        result.putString("subtitle", subtitle);
        result.putInt("titleResID", titleResID);
        result.putInt("subtitleResID", subtitleResID);
        result.putString("url", url);
        result.putString("positiveButtonTitle", positiveButtonTitle);
        result.putString("negativeButtonTitle", negativeButtonTitle);
        result.putBoolean("hasHtmlFormatting", hasHtmlFormatting);
        result.putString("requestCode", requestCode);
        return result;
    }

    @Override
    public int getActionId() {
        return actionId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof VerifyToInfoAction)) return false;
        VerifyToInfoAction that = (VerifyToInfoAction) other;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(title, that.title)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(subtitle, that.subtitle)) return false;
        if (titleResID != that.titleResID) return false;
        if (subtitleResID != that.subtitleResID) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(url, that.url)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(positiveButtonTitle, that.positiveButtonTitle)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(negativeButtonTitle, that.negativeButtonTitle)) return false;
        if (hasHtmlFormatting != that.hasHtmlFormatting) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(requestCode, that.requestCode)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = title == null ? 0 : title.hashCode();
        result = result * 31 + (subtitle == null ? 0 : subtitle.hashCode());
        result = result * 31 + Integer.hashCode(titleResID);
        result = result * 31 + Integer.hashCode(subtitleResID);
        result = result * 31 + (url == null ? 0 : url.hashCode());
        result = result * 31 + (positiveButtonTitle == null ? 0 : positiveButtonTitle.hashCode());
        result = result * 31 + (negativeButtonTitle == null ? 0 : negativeButtonTitle.hashCode());
        result = result * 31 + (hasHtmlFormatting ? 1 : 0);
        result = result * 31 + (requestCode == null ? 0 : requestCode.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Builds the text piecewise in declaration order, starting with the class name and ending
        // with the closing parenthesis after requestCode.
        StringBuilder builder = app.util.StringBuilderFactory.create("VerifyToInfoAction(title=", title, ", subtitle=", subtitle, ", titleResID=");
        builder.append(titleResID);
        builder.append(", subtitleResID=");
        builder.append(subtitleResID);
        builder.append(", url=");
        StringBuilderAppender.append(builder, url, ", positiveButtonTitle=", positiveButtonTitle, ", negativeButtonTitle=");
        return Strings.concat(builder.append(negativeButtonTitle).append(", hasHtmlFormatting=").append(hasHtmlFormatting).append(", requestCode="), requestCode, ")");
    }
}
