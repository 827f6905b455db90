/*
 * Coroutine body that takes the participant list from the contract's view and hands it to
 * profileView's askForIntroductions. create builds a fresh copy bound to the same contract for
 * each launch, and invoke runs that copy straight away.
 */
package app.contracts;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Opens the introduction request flow in profileView for the conversation's current participants.
 */
@DebugMetadata(c = "io.society.contracts.ChatSettingsFragmentContract$askForIntroductions$1", f = "ChatSettingsFragmentContract.kt", l = {}, m = "invokeSuspend")
public final class AskForIntroductionsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final ChatSettingsFragmentContract contract;

    public AskForIntroductionsCoroutine(ChatSettingsFragmentContract chatSettingsFragmentContract, Continuation<? super AskForIntroductionsCoroutine> continuation) {

        super(2, (Continuation) continuation);

        contract = chatSettingsFragmentContract;
    }

    @Override
    public final Object invokeSuspend(Object object) {

        // Rethrows if the value delivered to the coroutine carries a failure, so no introduction
        // request is made after an error.
        ResultKt.throwOnFailure(object);

        contract.profileView.askForIntroductions(
                contract.view.getParticipants()
        );

        return Unit.INSTANCE;
    }

    @Override
    public Continuation<Unit> create(Object object, Continuation<?> continuation) {

        return (Continuation<Unit>) (Continuation) new AskForIntroductionsCoroutine(contract, (Continuation<? super AskForIntroductionsCoroutine>) continuation);
    }

    @Override
    public Object invoke(Object o, Object continuation) {

        // Each invoke works on a new instance from create, so one object can be launched more than
        // once without sharing state between runs.
        return ((AskForIntroductionsCoroutine) (Continuation) create(o, (Continuation<?>) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
