package io.society.common.navigation;

import flow.FlowEmitter;
import flow.ItemFlowFactory;

import io.society.miviVia.android.sdk.MiviViaViewModel;

import app.navigation2.ContactFilterResult;

public abstract class NavigationViewModel extends MiviViaViewModel {
    public final FlowEmitter<ContactFilterResult> events = ItemFlowFactory.createFlow$default(0, 0, null, 7);

    public NavigationViewModel() {
        super(null, 1);
    }

    /**
     * The default does nothing. Subclasses override it when they have state to rebuild.
     */
    public void reinitialize() {
    }
}
