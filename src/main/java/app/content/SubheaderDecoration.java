/*
 * Draws a sticky subheader over the top of a list. The title of the first visible row comes from
 * the TitleProvider and is bound into a separately inflated header view, which is measured, laid
 * out and painted on the canvas after the rows. When the second visible row is itself a subheader,
 * the drawn header is shifted up so the incoming one pushes it off. The header binding is created
 * lazily on first use and reused for every frame.
 */
package app.content;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.Lazy;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ListItemBinding;
import app.paging.TitleProvider;
import kotlin.LazyKt;
import io.society.R;

public final class SubheaderDecoration extends RecyclerView.ItemDecoration {

    public final TitleProvider adapter;
    /**
     * Lazy ListItemBinding that BindingFactory builds on the first getValue and that is then kept;
     * getHeaderView and onDrawOver share it.
     */
    public final Lazy headerHolder;

    public SubheaderDecoration(final TitleProvider adapter, final View view) {
        this.adapter = adapter;
        this.headerHolder = LazyKt.lazy(new BindingFactory(view));
    }

    @Override
    public void onDrawOver(final Canvas canvas, final RecyclerView rv, final RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(state, "state");

        final View firstHeader1 = rv.getChildAt(0);
        final View secondHeader1 = rv.getChildAt(1);

        if (firstHeader1 != null) {
            final int headerPos = rv.getChildAdapterPosition(firstHeader1);
            final String title = adapter.getTitle(headerPos);

            // A row without a title gets no sticky header at all for that frame.
            if (title != null) {
                ((ListItemBinding) headerHolder.getValue()).titleView.setText(title);

                // Need measure, layout and position because setting data
                // alone will not adjust view size or reposition on screen
                getHeaderView().measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(
                                firstHeader1.getContext().getResources()
                                        .getDimensionPixelSize(R.dimen.community_list_subheader_height),
                                View.MeasureSpec.EXACTLY));

                // The header spans the first row's horizontal bounds and starts at top 0; its
                // vertical place comes only from the canvas translation below.
                getHeaderView().layout(firstHeader1.getLeft(), 0,
                        firstHeader1.getRight(), getHeaderView().getMeasuredHeight());

                // The save/restore pair keeps the translation from leaking into later drawing on
                // this canvas.
                canvas.save();

                if (secondHeader1 != null && secondHeader1.getId() == R.id.communityListSubheaderMainListItemRoot) {
                    final int headerBottom = getHeaderView().getBottom();
                    final View headerTextView = secondHeader1.findViewById(getHeaderView().getId());
                    // A missing title view counts as visible, so the push-up still applies.
                    final boolean headerTextNotGone = headerTextView == null
                            || headerTextView.getVisibility() != View.GONE;

                    // Example: with header bottom 48 and the next subheader's top at 30, the
                    // header moves up by 18 px. Once the next row's top is below 48, or its title
                    // is gone, the offset is the first row's top clamped at 0.
                    final Float translateY = (float) (headerTextNotGone && secondHeader1.getTop() <= headerBottom
                            ? secondHeader1.getTop() - headerBottom
                            : Math.max(firstHeader1.getTop(), 0));

                    canvas.translate(0, translateY == null
                            ? Math.max(firstHeader1.getTop(), 0)
                            : translateY);
                }

                getHeaderView().draw(canvas);
                canvas.restore();
            }
        }
    }

    public final View getHeaderView() {
        final View root = ((ListItemBinding) headerHolder.getValue()).getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "headerBinding.root");
        return root;
    }

    private static final class BindingFactory implements Function0 {

        private final View view;

        public BindingFactory(final View view) {
            super();
            this.view = view;
        }

        @Override
        public final ListItemBinding invoke() {
            final LayoutInflater factory = LayoutInflater.from(view.getContext());
            final androidx.databinding.DataBindingComponent component = androidx.databinding.DataBindingUtil.getDefaultComponent();
            // Inflates without a parent, so the view is never attached to the list and is only
            // drawn by hand.
            return (ListItemBinding) androidx.databinding.DataBindingUtil.inflate(factory, R.layout.item_community_list_subheader, null, false, component);
        }
    }
}
