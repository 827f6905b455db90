/*
 * Coroutine body launched by EndpointChangeContract for each detailed endpoint change; it turns
 * one specific change on a transient endpoint into onReplyTimeout on the contract's
 * endpointSource. create copies the captured endpoint, change type, target and contract into a new
 * instance for each run, and invokeSuspend finishes without suspending.
 */
package app.contracts2;

import app.endpoint.NodeSettings;
import logging.Logger2;
import app.model2.ActionType;
import app.model2.ItemType;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "io.society.miviVia.android.sdk.contracts.AddConnectionActivityContract$endpointChanged$1", f = "AddConnectionActivityContract.kt", l = {}, m = "invokeSuspend")
public final class EndpointChangedAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ActionType changeType;
    public final NodeSettings settings;
    public final ItemType changeTarget;
    public final EndpointChangeContract contract;

    public EndpointChangedAction(NodeSettings endpoint, ActionType changeType, ItemType changeTarget, EndpointChangeContract contract, Continuation completion) {
        super(2, completion);
        this.settings = endpoint;
        this.changeType = changeType;
        this.changeTarget = changeTarget;
        this.contract = contract;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new EndpointChangedAction(this.settings, this.changeType, this.changeTarget, this.contract, completion);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return ((EndpointChangedAction) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        NodeSettings endpoint = this.settings;
        // A null or non-transient endpoint is ignored whatever the change type and target.
        if (endpoint != null && endpoint.isTransient()) {
            // Only the change type with ordinal 0 is examined further; every other type returns at
            // once.
            switch(this.changeType.ordinal()) {
                case 0:
                    switch(this.changeTarget.ordinal()) {
                        // Example: type ordinal 0 and target ordinal 2 on a transient endpoint is
                        // the only combination that reaches onReplyTimeout.
                        case 2:
                            this.contract.endpointSource.onReplyTimeout();
                            return Unit.INSTANCE;
                        // Any other target under type ordinal 0 is only logged, when logging is
                        // on, and then runs on into the outer default, which returns.
                        default:
                            ActionType type = this.changeType;
                            ItemType target = this.changeTarget;
                            if (Logger2.getLevel() > 0) {
                                Logger2.log(null, "endpointChanged: Got an EndpointChanged broadcast for : ChangeType: " + type + " and ChangeTarget: "
                                        + target);
                            }
                    }

                default:
                    return Unit.INSTANCE;
            }

        } else {
            return Unit.INSTANCE;
        }
    }
}
