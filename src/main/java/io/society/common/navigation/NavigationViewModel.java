/*
 * Base view model that gives screens an events flow for ContactFilterResult. The flow keeps no
 * replay and no buffer, so each emit suspends until collectors take the value. reinitialize and
 * onBackPressed do nothing unless a subclass overrides them.
 */
package io.society.common.navigation;

import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;
import kotlinx.coroutines.channels.BufferOverflow;

import io.society.miviVia.android.sdk.MiviViaViewModel;

import app.navigation2.ContactFilterResult;

public abstract class NavigationViewModel extends MiviViaViewModel {
    public final MutableSharedFlow<ContactFilterResult> events = SharedFlowKt.MutableSharedFlow(0, 0, BufferOverflow.SUSPEND);

    public NavigationViewModel() {
        super(null, 1);
    }

    public void reinitialize() {
    }

    /**
     * The default does nothing. Subclasses override it to emit their back navigation.
     */
    public void onBackPressed() {
    }
}
