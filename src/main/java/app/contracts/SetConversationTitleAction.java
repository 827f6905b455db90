/*
 * Deferred rename that holds a title and a fallback. When invoked, it passes both to the activity
 * contract's setConversationTitle, which uses the fallback for a blank title and does nothing
 * unless the interactor is ready.
 */
package app.contracts;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SetConversationTitleAction extends Lambda implements Function0 {

    public final String title;
    public final String defaultTitle;
    public final ChatSettingsActivityContract contract;

    public SetConversationTitleAction(ChatSettingsActivityContract chatSettingsActivityContract, String title, String defaultTitle) {

        super(0);

        contract = chatSettingsActivityContract;
        this.title = title;
        this.defaultTitle = defaultTitle;
    }

    @Override
    public Object invoke() {

        contract.setConversationTitle(title, defaultTitle);

        return Unit.INSTANCE;
    }
}
