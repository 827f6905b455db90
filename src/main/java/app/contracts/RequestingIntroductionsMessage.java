/*
 * Lazy text supplier: each invoke reads the requesting-introductions string from the view's
 * context at that moment, so it follows the current resources.
 */
package app.contracts;

import android.view.View;
import io.society.R;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RequestingIntroductionsMessage extends Lambda implements Function0 {

    public final View view;

    public RequestingIntroductionsMessage(View view) {

        super(0);

        this.view = view;
    }

    @Override
    public Object invoke() {

        return view.getContext().getString(R.string.requesting_introductions);
    }
}
