/*
 * Supplies, as a zero-argument function with one shared INSTANCE, the string resource id for the
 * message that an owned community cannot be unfollowed.
 */
package app.communities.refresh;

import io.society.R;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CantUnfollowMessage extends Lambda<Integer> implements Function0<Integer> {
    public static final CantUnfollowMessage INSTANCE = new CantUnfollowMessage();

    public CantUnfollowMessage() {
        super(0);
    }

    @Override
    public final Integer invoke() {
        return R.string.cant_unfollow_community_you_own;
    }
}
