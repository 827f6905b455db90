package app.interactors;

import java.util.Objects;
import java.util.logging.Level;

import logging.Logger2;
import app.message2.Message;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;

import app.dispatch.Transporter;
import app.wire.OSAdapter;
import app.wire.ValidationException;
import conversation.ConversationItem;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that replaces the image of the interactor's current conversation with imageBytes.
 */
@DebugMetadata(c = "io.society.interactors.ChatSettingsInteractor$updateConversationImage$2", f = "ChatSettingsInteractor.kt", l = {}, m = "invokeSuspend")
public final class UpdateConversationImageCheck extends SuspendLambda implements Function2<Object, Object, Object> {

    public Object scope;
    public final /* synthetic */ ConversationScopedInteractor interactor;
    public final /* synthetic */ byte[] imageBytes;

    public UpdateConversationImageCheck(ConversationScopedInteractor conversationScopedInteractor, byte[] imageBytes, Continuation continuation) {
        super(2, continuation);
        this.interactor = conversationScopedInteractor;
        this.imageBytes = imageBytes;
    }

    public final Continuation create(Object value, Continuation continuation) {
        UpdateConversationImageCheck updateConversationImageCheck = new UpdateConversationImageCheck(this.interactor, this.imageBytes, continuation);
        updateConversationImageCheck.scope = value;
        return updateConversationImageCheck;
    }

    @Override
    public Object invoke(Object object, Object continuation) {
        return ((UpdateConversationImageCheck) create(object, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Unit unit;
        kotlin.ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        // With no conversation state, unit stays null. That path only logs, and Unit is still
        // returned.
        ConversationItem item = interactor.getConversationState();
        if (item != null) {
            byte[] bytes = imageBytes;
            ConversationScopedInteractor conversationInteractor = interactor;
            // Null bytes leave the conversation untouched and are only logged.
            if (bytes != null) {
                Message message = new Message(bytes);
                OSAdapter adapter = conversationInteractor.miviVia;
                ConversationId conversationId = item.conversationId;
                adapter.checkLoggedIn();
                Conversation conversation = ConversationManager.getConversation(conversationId);
                // A conversation unknown to ConversationManager is silently left alone.
                if (conversation != null) {
                    // Only conversations the user can manage may change. Otherwise a
                    // ValidationException leaves the coroutine.
                    if (ConversationManager.canManage(conversationId)) {
                        // Change is decided by Message equality. An equal image triggers no
                        // timestamp update, log or send.
                        boolean changed = !Objects.equals(conversation.sourceRef, message);
                        if (changed) {
                            conversation.sourceRef = message;
                            conversation.modifiedTime = OSAdapter.getTimestamp();
                        }
                        if (changed) {
                            ConversationManager.logger.log(Level.FINE, "Updated image of conversation {0}", conversationId);
                            // Published conversations outside core mode go to the replicator as a
                            // put-conversation message. All others are updated locally.
                            if (conversation.isPublished() && !ConversationManager.coreMode) {
                                app.dispatch.Message chatMessage = app.dispatch.Message.newPutConversation(conversation);
                                Transporter.Holder.INSTANCE.sendToReplicator(chatMessage);
                            } else {
                                ConversationManager.updateConversation(conversation);
                            }
                        }
                    } else {
                        throw new ValidationException("You are not allowed to change a conversation that you do not own");
                    }
                }
            } else {
                if (Logger2.loggerCount() > 0) {
                    Logger2.log(null, "updateConversationImage: Image was null not updating conversation image.");
                }
            }
            unit = Unit.INSTANCE;
        } else {
            unit = null;
        }
        if (unit == null) {
            if (Logger2.loggerCount() > 0) {
                Logger2.log(null, "updateConversationImage: Conversation is null.");
            }
        }
        return Unit.INSTANCE;
    }
}
