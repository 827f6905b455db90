/*
 * Contract that answers an entitlement check for an id by running a SecureBooleanPrefCoroutine
 * through runBlocking$default and passing its Boolean to the callback.
 */
package app.contracts2;

import app.interactors2.SecureFileInteractor;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SubscriptionCheckContract extends BillingGate<SecureFileInteractor> {

    public final void checkEntitlement(int id, Function1<? super Boolean, Unit> callback) {
        // The callback runs before checkEntitlement returns, with the unboxed result.
        callback.invoke(((Boolean) app.listener2.AppHelpersKt.runBlocking$default(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, new SecureBooleanPrefCoroutine(this, id, null), 0, null)).booleanValue());

    }

    public SubscriptionCheckContract() {
        super(new SecureFileInteractor());
    }
}
