/*
 * Callback that launches a background send on the IO dispatcher in the view model's scope when a
 * selection and a transfer list exist and the view model is idle; otherwise it does nothing. It
 * always returns Unit.
 */
package app.normebex.continuations;

import android.content.ContentResolver;
import android.view.View;

import app.listener2.AppHelpersKt;

import io.society.ui.normebex.viewmodels.NormeBexViewModel;

import java.util.List;
import java.util.Objects;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.model.ConnectionsItem;
import app.model.NormeBexPayload;

import app.util.UtilsKt;

import kotlinx.coroutines.Dispatchers;

public final class SendLaunchAction extends Lambda<Object> implements Function0<Object> {
    public final ContentResolver $resolver;
    public final View $view;
    public final NormeBexViewModel this$0;

    public SendLaunchAction(NormeBexViewModel viewModel, ContentResolver contentResolver, View view) {
        super(0);
        this.this$0 = viewModel;
        this.$resolver = contentResolver;
        this.$view = view;
    }

    @Override
    public Object invoke() {
        Set<ConnectionsItem> set = this.this$0.selected.getValue();
        if (set != null) {
            NormeBexViewModel viewModel = this.this$0;
            ContentResolver contentResolver = this.$resolver;
            View view = this.$view;
            List<NormeBexPayload> list = viewModel.transfers.getValue();
            // busy must equal FALSE exactly, so a null busy value also blocks the launch.
            if (list != null && Objects.equals(viewModel.busy.getValue(), Boolean.FALSE)) {
                // This is set before launching, so a repeated invoke sees busy true and starts no
                // second job.
                viewModel.busy.setValue(true);
                // The Address coroutine receives the selected set, the transfer list, the resolver
                // and the view.
                AppHelpersKt.asyncCoroutineWithDefaults$default(UtilsKt.getViewModelScope(viewModel), Dispatchers.getIO(), 0, new Address(set, viewModel, list, contentResolver, view, null), 2, null);
            }
        }
        return Unit.INSTANCE;
    }
}
