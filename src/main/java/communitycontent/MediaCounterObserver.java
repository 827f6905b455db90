/*
 * Observes a counter string and shows it in the media-counter text view of a post summary list
 * item. The view fades in only when the text has content.
 */
package communitycontent;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.databinding.PostSummaryListItemBinding;
import app.binding.BindingViewHolder;
import app.util3.ViewExtensionsKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class MediaCounterObserver<T> implements Observer {
    /**
     * The holder's binding is cast to PostSummaryListItemBinding on every update, so the holder
     * must wrap that layout.
     */
    public final BindingViewHolder viewHolder;

    public MediaCounterObserver(BindingViewHolder bindingViewHolder) {
        this.viewHolder = bindingViewHolder;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Each emitted value is cast to String, so the observed source must emit text.
        String it = (String) obj;
        ((PostSummaryListItemBinding) this.viewHolder.binding).flPostImage.tvMediaCounter.setText(it);
        // The fade-in runs only when the counter text is not blank.
        if (!StringsKt.isBlank(it)) {
            TextView textView = ((PostSummaryListItemBinding) this.viewHolder.binding).flPostImage.tvMediaCounter;
            Intrinsics.checkNotNullExpressionValue(textView, "holder.binding.flPostImage.tvMediaCounter");
            // The mask 3 tells the default-argument wrapper to replace both long arguments with
            // fadeIn's own defaults, so the zeros passed here are not used.
            ViewExtensionsKt.fadeIn$default(textView, 0L, 0L, 3);
        }
    }
}
