/*
 * Holds the navigation argument for the chat screen: a single conversation id read from a Bundle
 * by fromBundle. That method rejects a missing or null id, so any instance built through it
 * carries a non-null id. Equality, hash and text form all depend on that id alone.
 */
package app.chat3;

import android.os.Bundle;

import app.permissions.BundleUtils;

import app.util.Strings;

import androidx.navigation.NavArgs;

import kotlin.jvm.internal.Intrinsics;

public final class ChatFragmentArgs implements NavArgs {
    public final String conversationId;

    public static final ChatFragmentArgs fromBundle(Bundle bundle) {
        String string;
        // The key is checked before it is read, so a missing key and a key mapped to null produce
        // different error messages. For example, a Bundle with conversation_id set to "abc" yields
        // args whose conversationId is "abc".
        if (!BundleUtils.containsKeyWithLoader(bundle, "bundle", ChatFragmentArgs.class, "conversation_id")) {
            throw new IllegalArgumentException("Required argument \"conversation_id\" is missing and does not have an android:defaultValue");
        } else if ((string = bundle.getString("conversation_id")) != null) {
            return new ChatFragmentArgs(string);
        } else {
            throw new IllegalArgumentException("Argument \"conversation_id\" is marked as non-null but was passed a null value.");
        }
    }

    public ChatFragmentArgs(String conversationId) {
        this.conversationId = conversationId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ChatFragmentArgs)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.conversationId, ((ChatFragmentArgs) obj).conversationId)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Throws NullPointerException if the constructor was called directly with a null id,
        // because only fromBundle checks for null.
        return this.conversationId.hashCode();
    }

    @Override
    public String toString() {
        return Strings.concat("ChatFragmentArgs(conversationId=", this.conversationId, ")");
    }
}
