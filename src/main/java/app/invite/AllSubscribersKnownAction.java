/*
 * Deferred message text: invoking it fetches the all_subscribers_known string through the
 * fragment, so the lookup happens only when the function is invoked.
 */
package app.invite;

import kotlin.jvm.functions.Function0;
import io.society.R;

import kotlin.jvm.internal.Lambda;

public final class AllSubscribersKnownAction extends Lambda implements Function0 {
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
