package app.ui.normebex;

import androidx.lifecycle.Observer;

import adapters.DatabindingDiffAdapter;

import io.society.ui.normebex.views.NormeBexFragment;

import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

/**
 * One observer class for three live values of NormeBexFragment; kind fixes how t is cast, so a
 * mismatched kind fails the cast.
 */
public final class NormeBexObserver implements Observer {

    // 0 fills the item list, 1 the star drop list, otherwise the selected ids
    public final int kind;
    public final NormeBexFragment fragment;

    public NormeBexObserver(NormeBexFragment normeBexFragment, int i) {
        this.kind = i;
        this.fragment = normeBexFragment;
    }

    @Override
    public final void onChanged(Object t) {
        switch (this.kind) {
            case 0:
                NormeBexFragment this$0 = this.fragment;
                List list = (List) t;
                int i = NormeBexFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                DatabindingDiffAdapter itemAdapter = this$0.getItemAdapter();
                Intrinsics.checkNotNullExpressionValue(list, "it");
                itemAdapter.setItems(list);
                return;
            case 1:
                NormeBexFragment this$02 = this.fragment;
                List list2 = (List) t;
                int i2 = NormeBexFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                DatabindingDiffAdapter normeBexAdapter = this$02.getNormeBexAdapter();
                Intrinsics.checkNotNullExpressionValue(list2, "it");
                normeBexAdapter.setItems(list2);
                return;
            // Any kind other than 0 or 1 expects a Set of selected ids.
            default:
                NormeBexFragment this$03 = this.fragment;
                Set set = (Set) t;
                int i3 = NormeBexFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(this$03, "this$0");
                // The observed selection is written back into the view model's selected.
                this$03.getViewModel().selected.setValue(set);
                return;
        }
    }
}
