/*
 * Auto-complete field that caps input length and reports when the cap is reached. The constructor
 * reads the cap from the first attribute of AttributeIds.PAIR_ATTRS, falling back to the
 * max_text_length integer resource, and installs it as a length filter. A text-change handler then
 * calls the optional LimitListener and shows a toast when the changed text's length equals the
 * cap.
 */
package io.society.miviVia.android.sdk.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import kotlin.Unit;

import app.ui.ContextUtils;

import app.listener.AttributeIds;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

import app.util3.EditTextExtensionsKt;

public class SocietyAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    public LimitListener limitListener;
    public int limit;

    /**
     * setFilters replaces every existing input filter with a single LengthFilter, so input beyond
     * value characters is cut off.
     */
    public final void setLimit(int value) {
        this.limit = value;
        InputFilter[] filterArray = new InputFilter[]{(InputFilter)(new android.text.InputFilter.LengthFilter(value))};
        this.setFilters(filterArray);
    }

    public final void setLimitListener(LimitListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.limitListener = listener;
    }

    public interface LimitListener {
        void onLimitReached(int limit);
    }

    public SocietyAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, AttributeIds.PAIR_ATTRS, 0, 0);
        Intrinsics.checkNotNullExpressionValue(array, "context.theme.obtainStyl…le.SocietyEditText, 0, 0)");
        this.limit = array.getInt(
                0,
                context.getResources()
                        .getInteger(io.society.R.integer.max_text_length));
        array.recycle();
        this.setLimit(this.limit);

        class LimitReachedHandler extends Lambda implements Function1 {
            @Override
            public Object invoke(Object p1) {
                String it = (String) p1;
                Intrinsics.checkNotNullParameter(it, "it");
                // Only equality is checked, since the filter keeps the text from exceeding the
                // limit. With a limit of 30, typing the 30th character notifies the listener with
                // 30 and shows "30 character limit reached."
                if (it.length() == SocietyAutoCompleteTextView.this.limit) {
                    LimitListener listener = SocietyAutoCompleteTextView.this.limitListener;
                    if (listener != null)
                        listener.onLimitReached(SocietyAutoCompleteTextView.this.limit);

                    // context here is the constructor argument captured by the local class.
                    ContextUtils.showToast(context, new AutoCompleteLimitMessage(SocietyAutoCompleteTextView.this));
                }

                return Unit.INSTANCE;
            }

            LimitReachedHandler() {
                super(1);
            }
        }

        EditTextExtensionsKt.setTextChangedListener(this, new LimitReachedHandler());
    }
}
