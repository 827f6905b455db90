/*
 * Holds the delayed title save that ChatSettingsActivity schedules after title edits. When it
 * runs, it clears the activity's pending-title flag and reads the current text from the toolbar
 * title field. It then asks the contract to run SetConversationTitleAction through runIfAllowed,
 * passing the content view and the editing string. Because the text is read at run time, not when
 * the action is scheduled, the latest input is the one saved.
 */
package io.society.ui.conversation.settings;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.contracts.ChatSettingsActivityContract;
import app.contracts.SetConversationTitleAction;

import io.society.R;
import io.society.customviews.SocietyToolbar;
import io.society.miviVia.android.sdk.customviews.MiviViaEditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SaveTitleAction extends Lambda implements Function0 {
    /**
     * Keeps the activity so its views and contract are read when the action runs.
     */
    public final ChatSettingsActivity activity;

    public SaveTitleAction(ChatSettingsActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        ChatSettingsActivity chatSettingsActivity = this.activity;
        // Cleared first, so a later finish does not save the same title a second time.
        chatSettingsActivity.titleChanged = false;
        ChatSettingsActivityContract contract = chatSettingsActivity.contract;
        // contract is null only if the activity's onCreate failed, and then this throws
        // UninitializedPropertyAccessException.
        if (contract != null) {
            CoordinatorLayout contentView = (CoordinatorLayout) chatSettingsActivity.findViewById(R.id.contentView);
            Intrinsics.checkNotNullExpressionValue(contentView, "contentView");
            String valueOf = String.valueOf(((MiviViaEditText) ((SocietyToolbar) activity.findViewById(R.id.conversationSettingsToolbar))
                    .findViewById(R.id.etConversationSettingsTitle)).getText());
            Intrinsics.checkNotNullParameter(contentView, "contentView");
            Intrinsics.checkNotNullParameter(valueOf, "title");
            String string = contentView.getContext().getString(R.string.editing);
            Intrinsics.checkNotNullExpressionValue(string, "contentView.context.getString(R.string.editing)");
            contract.runIfAllowed(contentView, string, new SetConversationTitleAction(contract, valueOf, ""));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("contract");
            throw null;
        }
        return Unit.INSTANCE;
    }
}
