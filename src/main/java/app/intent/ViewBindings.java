/*
 * Static helpers that apply values to Android views: input filtering, enter-key callbacks, images
 * from bytes or resources, visibility, linkified text and resource text. Each helper sets state
 * directly on the view it is given. The filter and editor helpers wrap the predicate or callback
 * in CharacterInputFilter or EditorActionListener, and setLinkifiedText pairs with
 * LinkTouchListener.
 */
package app.intent;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.links.ExternalLinkSpan;
import app.util.Strings;
import io.society.R;

public final class ViewBindings {
    public static final void setCharacterFilter(EditText editText, kotlin.jvm.functions.Function1<? super Character, Boolean> isCharAllowed) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(editText, "editText");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(isCharAllowed, "isCharAllowed");
        // setFilters replaces the whole filter array, so any earlier filters on the field, such as
        // a length limit, are dropped.
        editText.setFilters(new InputFilter[]{new CharacterInputFilter(isCharAllowed)});
    }

    public static final void setImageBytes(ImageView imageView, byte[] imageBytes, byte[] fallbackBytes) {
        Bitmap bitmap;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(imageView, "imageView");
        // imageBytes take priority; when both arrays are null, the view keeps its current image.
        if (imageBytes == null) {
            if (fallbackBytes == null) {
                return;
            }
            // On either path, undecodable bytes make decodeByteArray return null, and the check
            // after it throws NullPointerException.
            Bitmap decodeByteArray = BitmapFactory.decodeByteArray(fallbackBytes, 0, fallbackBytes.length);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(decodeByteArray, "decodeByteArray(bytes, 0, bytes.size)");
            // The fallback is scaled to 200 x 200 pixels without filtering and keeps the view's
            // current scale type.
            bitmap = Bitmap.createScaledBitmap(decodeByteArray, 200, 200, false);
        } else {
            bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bitmap, "decodeByteArray(imageBytes, 0, imageBytes.size)");
            // The primary image keeps its decoded size and is cropped to fill the view.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        imageView.setImageBitmap(bitmap);
    }

    public static final void setVisibleOrGone(View view, boolean visible) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        // 0 is View.VISIBLE and 8 is View.GONE, which also frees the view's layout space.
        view.setVisibility(visible ? 0 : 8);
    }

    public static final void setVisibleOrInvisible(View view, boolean visible) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        // 4 is View.INVISIBLE, which hides the view but keeps its layout space.
        view.setVisibility(visible ? 0 : 4);
    }

    public static final void setOnEnterAction(EditText editText, kotlin.jvm.functions.Function1<? super View, kotlin.Unit> enterFunction) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(editText, "editText");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(enterFunction, "enterFunction");
        editText.setOnEditorActionListener(new EditorActionListener(enterFunction, editText));
    }

    public static final void setLinkifiedText(TextView textView, String text) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(textView, "textView");
        // A null text leaves both the text and the touch listener unchanged.
        if (text != null) {
            try {
                SpannableString spannableString = new SpannableString(text);
                // 15 is Linkify.ALL: web URLs, email addresses, phone numbers and map addresses.
                Linkify.addLinks(spannableString, 15);
                // The spans are read into an array first, so removing and adding spans inside the
                // loop does not disturb the iteration.
                URLSpan[] spans = (URLSpan[]) spannableString.getSpans(0, spannableString.length(), URLSpan.class);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(spans, "spans");
                for (URLSpan span : spans) {
                    int spanStart = spannableString.getSpanStart(span);
                    int spanEnd = spannableString.getSpanEnd(span);
                    spannableString.removeSpan(span);
                    String url = span.getURL();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(url, "span.url");
                    // Each URLSpan is swapped for an ExternalLinkSpan over the same range, with
                    // flags 0.
                    spannableString.setSpan(new ExternalLinkSpan(url), spanStart, spanEnd, 0);
                }
                textView.setText(spannableString);
            } catch (ClassCastException e) {
                if (logging.Logger2.f() > 0) {
                    logging.Logger2.d(e, "String: " + textView.getText());
                }
            } catch (NullPointerException e2) {
                if (logging.Logger2.f() > 0) {
                    logging.Logger2.d(e2, "String: " + textView.getText());
                }
            }
            textView.setOnTouchListener(LinkTouchListener.instance);
        }
    }

    public static final void setImageResourceSafely(ImageView imageView, int resId) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(imageView, "imageView");
        try {
            imageView.setImageResource(resId);
        } catch (Exception e) {
            // Any failure to load resId shows the transparent color resource instead.
            imageView.setImageResource(R.color.transparent);
        }
    }

    public static final void setTextResId(TextView textView, int resId) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(textView, "textView");
        try {
            // 0 is never a valid resource id, so it clears the text instead of being looked up.
            if (resId != 0) {
                textView.setText(resId);
            } else {
                textView.setText((CharSequence) null);
            }
        } catch (Resources.NotFoundException e) {
            if (logging.Logger2.f() > 0) {
                logging.Logger2.d(e, Strings.concat("Res not found when using BindingAdapter textResID to find ", resId));
            }
        }
    }
}
