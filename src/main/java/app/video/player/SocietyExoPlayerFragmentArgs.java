/*
 * Navigation arguments for the video player fragment: three strings carried in a Bundle under
 * root_message_id, conversation_id and root_chunk. toBundle writes them, fromBundle reads them
 * back with checks, and equals, hashCode and toString make the class behave as a value. Only
 * rootMessageId may be null; fromBundle requires the other two, and hashCode dereferences them.
 */
package app.video.player;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import app.util.Strings;

import app.permissions.BundleUtils;

import app.util.StringBuilderFactory;
import kotlin.jvm.internal.Intrinsics;

public final class SocietyExoPlayerFragmentArgs implements NavArgs {

    public final String rootMessageId;
    public final String conversationId;
    public final String rootChunk;

    public SocietyExoPlayerFragmentArgs(String rootMessageId, String conversationId, String rootChunk) {
        this.rootMessageId = rootMessageId;
        this.conversationId = conversationId;
        this.rootChunk = rootChunk;
    }

    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("root_message_id", rootMessageId);
        bundle.putString("conversation_id", conversationId);
        bundle.putString("root_chunk", rootChunk);
        return bundle;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SocietyExoPlayerFragmentArgs)) {
            return false;
        }
        SocietyExoPlayerFragmentArgs args = (SocietyExoPlayerFragmentArgs) other;
        return Intrinsics.areEqual(rootMessageId, args.rootMessageId) && Intrinsics.areEqual(conversationId, args.conversationId) && Intrinsics.areEqual(rootChunk, args.rootChunk);
    }

    @Override
    public int hashCode() {
        // Combines the fields as ((rootMessageId or 0) * 31 + conversationId) * 31 + rootChunk.
        // With rootMessageId null, conversationId "a" (97) and rootChunk "b" (98), the result is
        // 97 * 31 + 98 = 3105. conversationId and rootChunk are dereferenced here, so they must be
        // non-null, as fromBundle ensures.
        return rootChunk.hashCode() + ((rootMessageId == null ? 0 : rootMessageId.hashCode()) * 31 + conversationId.hashCode()) * 31;
    }

    @Override
    public String toString() {
        String str = rootMessageId;
        String str2 = conversationId;
        String str3 = rootChunk;
        StringBuilder sb = StringBuilderFactory.create("SocietyExoPlayerFragmentArgs(rootMessageId=", str, ", conversationId=", str2, ", rootChunk=");
        return Strings.concat(sb, str3, ")");
    }

    public static final SocietyExoPlayerFragmentArgs fromBundle(Bundle bundle) {
        // Each key is checked before it is read, so a missing argument fails with an
        // IllegalArgumentException naming that key instead of yielding null.
        if (!BundleUtils.containsKeyWithLoader(bundle, "bundle", SocietyExoPlayerFragmentArgs.class, "root_message_id")) {
            throw new IllegalArgumentException("Required argument \"root_message_id\" is missing and does not have an android:defaultValue");
        }
        // rootMessageId is not null-checked, so a stored null is accepted as is.
        String string = bundle.getString("root_message_id");
        if (!bundle.containsKey("conversation_id")) {
            throw new IllegalArgumentException("Required argument \"conversation_id\" is missing and does not have an android:defaultValue");
        }
        String string2 = bundle.getString("conversation_id");
        // For the two non-null arguments, a key that is present but holds null is rejected
        // separately.
        if (string2 == null) {
            throw new IllegalArgumentException("Argument \"conversation_id\" is marked as non-null but was passed a null value.");
        }
        if (!bundle.containsKey("root_chunk")) {
            throw new IllegalArgumentException("Required argument \"root_chunk\" is missing and does not have an android:defaultValue");
        }
        String string3 = bundle.getString("root_chunk");
        if (string3 == null) {
            throw new IllegalArgumentException("Argument \"root_chunk\" is marked as non-null but was passed a null value.");
        }
        return new SocietyExoPlayerFragmentArgs(string, string2, string3);
    }
}
