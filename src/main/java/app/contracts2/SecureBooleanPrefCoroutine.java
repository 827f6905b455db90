/*
 * Coroutine body that loads a contract's FeatureSettings and maps a preference string-resource key
 * to one of its boolean flags. It gets the settings from SettingsFileLoader.getSettingsFile inside
 * AppHelpersKt.runBlocking$default, then picks a field by comparing prefKey against five resource
 * ids. create and invoke each make a fresh instance with the same contract and key, and invoke
 * calls invokeSuspend directly.
 */
package app.contracts2;

import app.settings.FeatureSettings;
import io.society.R;
import java.util.Objects;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "io.society.miviVia.android.sdk.contracts.SocietySettingsContract$getSecureBooleanPreference$1", f = "SocietySettingsContract.kt", l = {}, m = "invokeSuspend")
public final class SecureBooleanPrefCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Boolean>, Object> {
    public final SubscriptionCheckContract contract;
    public final int prefKey;

    public SecureBooleanPrefCoroutine(SubscriptionCheckContract societySettingsContract, int i, Continuation<? super SecureBooleanPrefCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.contract = societySettingsContract;
        this.prefKey = i;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new SecureBooleanPrefCoroutine(this.contract, this.prefKey, (Continuation) continuation);
    }

    @Override
    public Object invoke(CoroutineScope coroutineScope, Continuation<? super Boolean> continuation) {
        return new SecureBooleanPrefCoroutine(this.contract, this.prefKey, (Continuation) continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        SubscriptionCheckContract societySettingsContract = this.contract;
        Objects.requireNonNull(societySettingsContract);
        // Each read builds a new SettingsFileLoader, and nothing from earlier reads is cached in
        // this class.
        FeatureSettings featureSettings = (FeatureSettings) app.listener2.AppHelpersKt.runBlocking$default(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, (kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope, Continuation<? super FeatureSettings>, Object>) (scope, settingsContinuation) -> new SettingsFileLoader(societySettingsContract).getSettingsFile(settingsContinuation), 0, null);
        int i = this.prefKey;
        // A null settings result throws NullPointerException here rather than yielding false.
        Objects.requireNonNull(featureSettings);
        // Keys map to fields by their place in this chain, not by matching names. For example,
        // theme_full_bleed_key returns enableTracking and theme_dark_mode_key returns enableLogs.
        // Any other id returns false, so an unknown key looks the same as a disabled flag.
        Object obj2 = i == R.string.theme_full_bleed_key ? Boolean.valueOf(featureSettings.enableTracking) : i == R.string.auto_accept_connections_key ? Boolean.valueOf(featureSettings.enableNotices) : i == R.string.auto_accept_conversations_key ? Boolean.valueOf(featureSettings.enableSync) : i == R.string.theme_dark_mode_key ? Boolean.valueOf(featureSettings.enableLogs) : i == R.string.show_full_date_message_key ? Boolean.valueOf(featureSettings.enableAds) : Boolean.FALSE;
        if (obj2 instanceof Boolean) {
            return ((Boolean) obj2).booleanValue();
        }
        throw new ClassCastException("Value is not a boolean");
    }
}
