/*
 * Coroutine body that finds the first systemNotification conversation whose origin is
 * "io.society.SocietyApplication_SocietyNotifications" and deletes it from the message repository
 * by its creator key. If none matches, nothing happens. A failure while deleting is logged and
 * swallowed, so the coroutine still completes with Unit.
 */
package app.notifications3;

import app.messaging.Conversation;
import app.messaging.ProductArea;
import logging.Logger2;
import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import java.util.Iterator;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;

import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "io.society.common.notifications.SocietyNotificationManager2$registerWithContext$2", f = "SocietyNotificationManager2.kt", l = {}, m = "invokeSuspend")
public final class RemoveNotificationJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public RemoveNotificationJob(Continuation<? super RemoveNotificationJob> continuation) {
        super(2, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call builds a fresh instance through create and runs it at once; the result is
        // always Unit.
        return ((RemoveNotificationJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RemoveNotificationJob(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        Iterator<Conversation> it = SocietyNotificationManager.messageRepository.getConversationsOfType(ProductArea.systemNotification).iterator();
        Object obj2 = null;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            // Only this exact origin string matches. The conversation with origin "Notifications"
            // used elsewhere in the package is left alone.
            if (Intrinsics.areEqual(((Conversation) next).origin, "io.society.SocietyApplication_SocietyNotifications")) {
                obj2 = next;
                break;
            }
        }
        Conversation conversation = (Conversation) obj2;
        if (conversation != null) {
            try {
                SocietyNotificationManager.messageRepository.deleteConversation(conversation.creator);
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }
        return Unit.INSTANCE;
    }

}
