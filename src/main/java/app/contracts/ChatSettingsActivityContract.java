/*
 * Backs the chat settings screen. It listens for conversation changes, and for each change or
 * deletion it launches a small coroutine in contractScope. That coroutine first checks that the
 * event concerns this screen's conversation, then reports to the EndpointListener. The inherited
 * view field holds the ConversationScopedInteractor built in the constructor and answers the state
 * questions: same conversation, initialized, muted, participant and ready. setConversationTitle
 * writes a new title only when the interactor reports ready, and it logs failures instead of
 * throwing them.
 */
package app.contracts;

import app.contracts2.BillingGate;
import app.messaging.ConversationListener;
import app.events.EndpointListener;
import app.format.FormatUtils;
import app.interactors.ConversationScopedInteractor;
import app.listener2.AppHelpersKt;
import logging.Logger2;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.model2.ActionType;
import app.model2.ItemType;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import java.util.List;
import java.util.Objects;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ChatSettingsActivityContract
extends BillingGate<ConversationScopedInteractor>
implements ConversationListener {

    /**
     * Screen-side receiver of endpoint, flag and pair updates and of the finish request.
     */
    public EndpointListener listener;

    @Override
    public void onVaultChanged(ConversationId id, ItemType type, List<ChunkRecord> chunks, List<MessageKey> details) {

        // Vault changes need no screen update here; only the shared default check of the id and
        // item type runs.
        ConversationListener.ConversationChangeDefaults.validateConversationId(this, id, type);
    }

    @Override
    public void onConversationChanged(Conversation conversation, ActionType changeType, ItemType changeTarget, List<MessageKey> details) {

        // Kotlin null checks: a null argument throws before any coroutine is launched.
        Intrinsics.checkNotNullParameter(conversation, "conversation");
        Intrinsics.checkNotNullParameter(changeType, "changeType");
        Intrinsics.checkNotNullParameter(changeTarget, "changeTarget");

        // Local class, so its body reads the enclosing method's conversation, changeType and
        // changeTarget as captured values.
        @DebugMetadata(c = "io.society.contracts.ChatSettingsActivityContract$conversationChanged$1", f = "ChatSettingsActivityContract.kt", l = {}, m = "invokeSuspend")
        final class ConversationChangedCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

            ConversationChangedCoroutine(Continuation<? super ConversationChangedCoroutine> continuation) {

                super(2, (Continuation) continuation);
            }

            @Override
            public final Object invokeSuspend(Object object) {

                ResultKt.throwOnFailure(object);

                // Only events whose conversation.creator the interactor accepts as the same
                // conversation go on; all others are ignored.
                if (view.isSameConversation(conversation.creator)) {

                    // Logging is gated on a level above 0, so the message string is not built when
                    // logging is off.
                    if (Logger2.getLevel() > 0) {

                        Logger2.log(null, "conversationChanged: ChangeTarget = " + changeTarget + "  ChangeType = " + changeType);
                    }

                    // Every matching event refreshes the endpoint, with the initialized flag,
                    // before the target-specific step.
                    listener.onEndpointUpdated(conversation, view.isInitialized());

                    // Only the change target with ordinal 11 is handled, every other one is just logged
                    switch (changeTarget.ordinal()) {

                        case 11:
                            // ItemType.metaData: the mute flag, which the screen's switch shows.

                            listener.onFlagsChanged(view.isMuted(), true);
                            break;

                        default:

                            if (Logger2.getLevel() > 0) {

                                Logger2.log(null,
                                        "conversationChanged: ChangeTarget = " + changeTarget + "  ChangeType = " + changeType
                                        + " not supported");
                            }
                            break;
                    }
                }

                return Unit.INSTANCE;
            }

            @Override
            public Continuation<Unit> create(Object object, Continuation<?> continuation) {

                return (Continuation<Unit>) (Continuation) new ConversationChangedCoroutine((Continuation<? super ConversationChangedCoroutine>) continuation);
            }

            @Override
            public Object invoke(Object o, Object continuation) {

                return ((ConversationChangedCoroutine) (Continuation) create(o, (Continuation<?>) continuation)).invokeSuspend(Unit.INSTANCE);
            }
        }

        // Mask 3 marks the null and 0 before the coroutine as unset, so the helper uses its own
        // defaults for those two. The coroutine gets a null continuation because it is launched
        // fresh.
        AppHelpersKt.asyncCoroutineWithDefaults(
                contractScope,
                null,
                0,
                new ConversationChangedCoroutine(null),
                3,
                null
        );
    }

    /**
     * Each contract owns a new interactor scoped to the given conversation id.
     */
    public ChatSettingsActivityContract(EndpointListener endpointListener, ConversationId id) {

        super(new ConversationScopedInteractor(id));

        listener = endpointListener;
    }

    @Override
    public void onConversationDeleted(Conversation conversation, ItemType changeTarget, List<ChunkRecord> chunks, List<MessageKey> details) {

        Intrinsics.checkNotNullParameter(conversation, "conversation");
        Intrinsics.checkNotNullParameter(changeTarget, "changeTarget");

        @DebugMetadata(c = "io.society.contracts.ChatSettingsActivityContract$conversationDeleted$1", f = "ChatSettingsActivityContract.kt", l = {}, m = "invokeSuspend")
        final class ConversationDeletedCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

            ConversationDeletedCoroutine(Continuation<? super ConversationDeletedCoroutine> continuation) {

                super(2, (Continuation) continuation);
            }

            @Override
            public final Object invokeSuspend(Object object) {

                ResultKt.throwOnFailure(object);

                // Same filter as for changes: deletions in other conversations are ignored.
                if (view.isSameConversation(conversation.creator)) {

                    if (Logger2.getLevel() > 0) {

                        Logger2.log(null, "conversationDeleted: ChangeTarget = " + changeTarget);
                    }

                    // While the user is still a participant (only a member was removed), the
                    // screen stays open and sends no removal notice.
                    if (!view.isUserParticipant()) {

                        // The removal notice carries the conversation title and a null second
                        // value, and it is sent before finish closes the screen.
                        listener.onPairChanged(conversation.title, null);
                        listener.finish();
                    }
                }

                return Unit.INSTANCE;
            }

            @Override
            public Continuation<Unit> create(Object object, Continuation<?> continuation) {

                return (Continuation<Unit>) (Continuation) new ConversationDeletedCoroutine((Continuation<? super ConversationDeletedCoroutine>) continuation);
            }

            @Override
            public Object invoke(Object o, Object continuation) {

                return ((ConversationDeletedCoroutine) (Continuation) create(o, (Continuation<?>) continuation)).invokeSuspend(Unit.INSTANCE);
            }
        }

        // Launched the same way as the change handler, with the same default options.
        AppHelpersKt.asyncCoroutineWithDefaults(
                contractScope,
                null,
                0,
                new ConversationDeletedCoroutine(null),
                3,
                null
        );
    }

    /**
     * Renames the conversation only if the interactor is ready. A blank title, including one made
     * only of whitespace, falls back to defaultTitle: for example, title "  " with defaultTitle
     * "Team" writes "Team".
     */
    public final void setConversationTitle(String title, String defaultTitle) {

        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(defaultTitle, "defaultTitle");

        if (view.isReady()) {

            ConversationScopedInteractor interactor = view;

            if (StringsKt.isBlank(title)) {

                title = defaultTitle;
            }

            Objects.requireNonNull(interactor);

            Intrinsics.checkNotNullParameter(title, "title");

            // Any exception from the write is caught and only logged, so a failed rename raises
            // nothing to the caller. The write goes through the interactor's miviVia client for
            // its own conversationId.
            try {

                interactor.miviVia.setTitle(interactor.conversationId, title);

            } catch (Exception e1) {

                if (Logger2.getLevel() > 0) {

                    Logger2.log(null, FormatUtils.concat("setConversationTitle: ", e1));
                }
            }
        } else if (Logger2.getLevel() > 0) {

            // When the interactor is not ready the rename is dropped, and the log records the
            // refused title.
            Logger2.log(null, FormatUtils.format("User not subscribed cant change the conversation title: ", title));
        }
    }
}
