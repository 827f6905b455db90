/*
 * No-argument action that launches SubscribersSheetLoader in the chat settings fragment contract's
 * scope, using default launch options through mask 3, and then returns Unit.
 */
package app.contracts;

import app.listener2.AppHelpersKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ContractLaunchAction extends Lambda implements Function0 {

    public final ChatSettingsFragmentContract contract;

    public ContractLaunchAction(ChatSettingsFragmentContract chatSettingsFragmentContract) {

        super(0);
        contract = chatSettingsFragmentContract;
    }

    @Override
    public Object invoke() {

        AppHelpersKt.asyncCoroutineWithDefaults(contract.contractScope, null, 0, new SubscribersSheetLoader(contract, null), 3, null);

        return Unit.INSTANCE;
    }
}
