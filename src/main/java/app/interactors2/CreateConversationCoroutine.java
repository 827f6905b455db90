/*
 * Suspend block that creates a conversation and, for a non-blank body, stores that body as the
 * conversation's hyper content. If the conversation's content message has a first body part, the
 * body's bytes are written into it; otherwise the body is wrapped in a new Message. That message
 * then goes to ConversationManager with the current timestamp. The conversation is returned, or
 * null when creation gave none, in which case the body is ignored.
 */
package app.interactors2;

import app.message2.BodyPart;
import app.message2.Message;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;
import app.messaging.ProductArea;
import app.util3.MediaItemsKt;
import app.wire.OSAdapter;
import app.wire.ValidationException;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "io.society.miviVia.android.sdk.interactors.CreateConversationInteractor$createConversation$2", f = "CreateConversationInteractor.kt", l = {}, m = "invokeSuspend")
public final class CreateConversationCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CreateConversationInteractor interactor;
    public final String subject;
    public final Message hyperContent;
    public final ProductArea recipients;
    public final String body;

    @Override
    public Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        Continuation cont = (Continuation) continuation;
        return new CreateConversationCoroutine(interactor, subject, hyperContent, recipients, body, cont).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        // The second argument is always null; subject, hyperContent and recipients pass straight
        // through.
        Conversation conversation = this.interactor.miviVia.createConversation(subject, null, hyperContent, recipients);
        // A blank body such as "   ", or no conversation, skips the hyper content step and returns
        // the conversation as created.
        if (!kotlin.text.StringsKt.isBlank(body) && conversation != null) {
            String contentBody = body;
            MiviViaInteractor2 interactor = this.interactor;
            Message message;
            try {
                Message contentRef = conversation.contentRef;
                // A null part means there is no part to refill, so a new Message is built from the
                // body instead.
                BodyPart part = MediaItemsKt.getFirstItem(contentRef, "0", "1");
                if (part != null) {
                    if (contentBody == null) {
                        throw new ValidationException("Can't create body part with empty contentBody");
                    }
                    // getBytes encodes with the platform default charset.
                    part.content = contentBody.getBytes();
                    message = conversation.contentRef;
                    // Removing and re-adding the same part under the message's lock makes the swap
                    // one step for other code that locks on that message.
                    synchronized (message) {
                        message.removePart(part);
                        message.addPart(part);
                        Message messageCopy = message;
                    }
                } else {
                    message = new Message(contentBody);
                }
            } catch (Exception ex) {
                // Only state and null failures fall back to a plain message
                if (ex instanceof IllegalStateException ? false : !(ex instanceof NullPointerException)) {
                    throw ex;
                }
                // The fallback builds the same plain message as the branch with no part.
                message = new Message(contentBody);
            }

            OSAdapter miviVia = interactor.miviVia;
            // The hyper content is keyed by the conversation's creator id.
            ConversationId conversationId = conversation.creator;
            miviVia.checkLoggedIn();
            // Stamped with OSAdapter's current timestamp; the final true is passed as is.
            ConversationManager.setHyperContent(conversationId,
                    message,
                    OSAdapter.getTimestamp(),
                    true);
        }
        // Returned whether or not the body step ran.
        return conversation;
    }

    public CreateConversationCoroutine(CreateConversationInteractor interactor, String subject, Message hyperContent, ProductArea recipients, String body, Continuation<? super CreateConversationCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.interactor = interactor;
        this.subject = subject;
        this.hyperContent = hyperContent;
        this.recipients = recipients;
        this.body = body;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new CreateConversationCoroutine(interactor, subject, hyperContent, recipients, body, (Continuation) continuation);
    }
}
