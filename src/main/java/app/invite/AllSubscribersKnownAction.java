package app.invite;

import io.society.R;

import kotlin.jvm.internal.j_2;

/**
 * Supplies the message shown when there is nobody left to be introduced to.
 */
public final class AllSubscribersKnownAction extends j_2 implements nh.a_2 {
    public final ChatSettingsFragment fragment;

    public AllSubscribersKnownAction(ChatSettingsFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        return this.fragment.getString(R.string.all_subscribers_known);
    }
}
