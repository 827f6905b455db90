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
    public static final void setCharacterFilter(EditText editText, nh.l_2<? super Character, Boolean> isCharAllowed) {
        z4.h_2.e(editText, "editText");
        z4.h_2.e(isCharAllowed, "isCharAllowed");
        // Replaces every existing filter on the EditText, a length limit included, with this
        // single filter.
        editText.setFilters(new InputFilter[]{new CharacterInputFilter(isCharAllowed)});
    }

    /**
     * imageBytes takes precedence. Fallback bytes are scaled to 200x200 and keep the view's
     * current scale type. If both are null, the view is left unchanged.
     */
    public static final void setImageBytes(ImageView imageView, byte[] imageBytes, byte[] fallbackBytes) {
        Bitmap bitmap;
        z4.h_2.e(imageView, "imageView");
        if (imageBytes == null) {
            if (fallbackBytes == null) {
                return;
            }
            Bitmap decodeByteArray = BitmapFactory.decodeByteArray(fallbackBytes, 0, fallbackBytes.length);
            z4.h_2.d(decodeByteArray, "decodeByteArray(bytes, 0, bytes.size)");
            bitmap = Bitmap.createScaledBitmap(decodeByteArray, 200, 200, false);
        } else {
            bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            z4.h_2.d(bitmap, "decodeByteArray(imageBytes, 0, imageBytes.size)");
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        imageView.setImageBitmap(bitmap);
    }

    public static final void setVisibleOrGone(View view, boolean visible) {
        z4.h_2.e(view, "view");
        // 0 is VISIBLE and 8 is GONE. GONE gives up the view's layout space.
        view.setVisibility(visible ? 0 : 8);
    }

    public static final void setVisibleOrInvisible(View view, boolean visible) {
        z4.h_2.e(view, "view");
        // 4 is INVISIBLE, which hides the view but keeps its layout space.
        view.setVisibility(visible ? 0 : 4);
    }

    public static final void setOnEnterAction(EditText editText, nh.l_2<? super View, bh.k_2> enterFunction) {
        z4.h_2.e(editText, "editText");
        z4.h_2.e(enterFunction, "enterFunction");
        editText.setOnEditorActionListener(new EditorActionListener(enterFunction, editText));
    }

    public static final void setLinkifiedText(TextView textView, String text) {
        z4.h_2.e(textView, "textView");
        if (text != null) {
            try {
                SpannableString spannableString = new SpannableString(text);
                // 15 is Linkify.ALL: web URLs, emails, phone numbers and map addresses.
                Linkify.addLinks(spannableString, 15);
                URLSpan[] spans = (URLSpan[]) spannableString.getSpans(0, spannableString.length(), URLSpan.class);
                z4.h_2.d(spans, "spans");
                // Each detected URLSpan is swapped for an ExternalLinkSpan over the same range.
                // The spans array is a snapshot, so editing spans inside the loop is fine.
                for (URLSpan span : spans) {
                    int spanStart = spannableString.getSpanStart(span);
                    int spanEnd = spannableString.getSpanEnd(span);
                    spannableString.removeSpan(span);
                    String url = span.getURL();
                    z4.h_2.d(url, "span.url");
                    spannableString.setSpan(new ExternalLinkSpan(url), spanStart, spanEnd, 0);
                }
                textView.setText(spannableString);
            } catch (ClassCastException e) {
                if (cj.a_2.f() > 0) {
                    cj.a_2.d(e, "String: " + textView.getText());
                }
            } catch (NullPointerException e2) {
                if (cj.a_2.f() > 0) {
                    cj.a_2.d(e2, "String: " + textView.getText());
                }
            }
            // Installed even when setText failed above. A null text skips both the text and the
            // listener.
            textView.setOnTouchListener(LinkTouchListener.instance);
        }
    }

    public static final void setImageResourceSafely(ImageView imageView, int resId) {
        z4.h_2.e(imageView, "imageView");
        try {
            imageView.setImageResource(resId);
        } catch (Exception e) {
            // An unloadable resource shows the transparent colour instead of throwing.
            imageView.setImageResource(R.color.transparent);
        }
    }

    public static final void setTextResId(TextView textView, int resId) {
        z4.h_2.e(textView, "textView");
        try {
            // resId 0 clears the text. A missing resource is logged, and the previous text stays.
            if (resId != 0) {
                textView.setText(resId);
            } else {
                textView.setText((CharSequence) null);
            }
        } catch (Resources.NotFoundException e) {
            if (cj.a_2.f() > 0) {
                cj.a_2.d(e, Strings.concat("Res not found when using BindingAdapter textResID to find ", resId));
            }
        }
    }
}
