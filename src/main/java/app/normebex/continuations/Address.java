package app.normebex.continuations;

import android.content.ContentResolver;
import android.view.View;

import app.model.ConnectionsItem;
import app.model.NormeBexPayload;

import coroutines.SuspendCall;

import io.society.ui.normebex.viewmodels.NormeBexViewModel;

import java.util.List;
import java.util.Set;

import kotlin.coroutines.Continuation;

/**
 * The block that SendLaunchAction launches on the IO dispatcher once the user sends: runs
 * sendStarDrops for the selected connections and the payloads.
 */
public final class Address extends SuspendCall {
    private final Set<ConnectionsItem> selected;
    private final NormeBexViewModel viewModel;
    private final List<NormeBexPayload> payloads;
    private final ContentResolver resolver;
    private final View view;

    public Address(Set<ConnectionsItem> selected, NormeBexViewModel viewModel, List<NormeBexPayload> payloads,
                   ContentResolver resolver, View view, Continuation<? super Address> continuation) {
        super(continuation);
        this.selected = selected;
        this.viewModel = viewModel;
        this.payloads = payloads;
        this.resolver = resolver;
        this.view = view;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new Address(selected, viewModel, payloads, resolver, view, continuation);
    }

    @Override
    protected Object call() {
        return NormeBexSendContinuationKt.sendStarDrops(viewModel, selected, payloads, resolver, view, this);
    }
}
