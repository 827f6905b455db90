/*
 * Binding helpers that fill image and text views from model values. The two image loaders turn raw
 * bytes or a drawable resource into a Bitmap and hand it to Glide with rounded corners;
 * loadThumbnail also stores a tag on the view so repeated binds of the same content do nothing.
 * The remaining helpers build a row of fading bars, a tinted rating badge, a relative time label
 * and an enabled flag from a UI event.
 */
package app.content;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.action.Cancelled;
import app.action.UiEvent;
import app.intent.BitmapDecoder;
import app.listener2.AppHelpersKt;
import logging.Logger2;
import app.message2.Rating;
import app.ui.AndroidUtils;
import androidx.core.graphics.drawable.DrawableKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import io.society.R;

import java.util.Arrays;
import java.util.Locale;

public final class ViewUtilsKt {
    /**
     * imageBytes wins over drawableRes when both are given; the tag is the content hash of the
     * bytes, or the resource ID itself, since Integer.hashCode returns its value.
     */
    public static final void loadThumbnail(ImageView imageView, byte[] imageBytes, Integer drawableRes) {
        Integer tag;
        boolean alreadyLoaded = false;
        if (imageBytes == null) {
            tag = null;
        } else {
            tag = Integer.valueOf(Arrays.hashCode(imageBytes));
        }
        if (tag == null) {
            if (drawableRes == null) {
                tag = null;
            } else {
                tag = Integer.valueOf(drawableRes.hashCode());
            }
        }
        // The tag is stored with the view's own ID as key; when it matches the last bind, the view
        // is left as is. With both inputs null the tag is null, which equals an untagged view's
        // tag, so nothing is loaded.
        if (Intrinsics.areEqual(tag, imageView.getTag(imageView.getId()))) {
            alreadyLoaded = true;
        }
        if (alreadyLoaded) {
            return;
        }
        Bitmap bitmap = null;
        if (imageBytes != null) {
            // Bytes are decoded with sampling to the size numberToPx(64.0) yields, the same size
            // the drawable branch renders at.
            bitmap = BitmapDecoder.INSTANCE.decodeSampled(imageBytes, AppHelpersKt.numberToPx(64.0), true);
        } else if (drawableRes != null) {
            Context context = imageView.getContext();
            int intValue = drawableRes.intValue();
            Drawable drawable = ContextCompat.getDrawable(context, intValue);
            if (drawable != null) {
                bitmap = DrawableKt.toBitmap(drawable, AppHelpersKt.numberToPx(64.0), AppHelpersKt.numberToPx(64.0), null);
            }
        }
        // The tag is set before Glide loads, so a later call with the same content returns early
        // even while this load is pending. A null bitmap shows image_missing through the error
        // fallback.
        imageView.setTag(imageView.getId(), tag);
        com.bumptech.glide.Glide.with(imageView.getContext()).load(bitmap).centerCrop().error(R.drawable.image_missing).transform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(AppHelpersKt.numberToPx(4.0))).into(imageView);
    }

    /**
     * Replaces all children of parent with count thin vertical bars in one colour; a count of 0 or
     * less leaves it empty.
     */
    public static final void addGradientBars(LinearLayout parent, long count) {
        Color color = Color.valueOf(ContextCompat.getColor(parent.getContext(), R.color.mivivia_blue));
        parent.removeAllViews();
        long index = 0;
        if (0 < count) {
            do {
                // Example: count 3 gives alphas of about 0.17, 0.33 and 0.5, and a sixth bar
                // reaches full opacity.
                index = 1 + index;
                View view = new View(parent.getContext());
                view.setId(View.generateViewId());
                // Width is numberToPx(1.0) and height -1, which is MATCH_PARENT, with a start
                // margin of dpToPx(21) before each bar.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppHelpersKt.numberToPx(Double.valueOf(1.0)), -1);
                layoutParams.setMarginStart(AppHelpersKt.dpToPx(21));
                view.setLayoutParams(layoutParams);
                // each bar is one sixth more opaque than the one before it
                Color barColor = Color.valueOf(color.red(), color.green(), color.blue(), ((float) index) * 0.16666667f);
                view.setBackgroundColor(barColor.toArgb());
                parent.addView(view);
            } while (index < count);
        }
    }

    public static final void setContentRating(TextView textView, Rating rating) {
        boolean visible = false;
        // Null or U hides the badge as INVISIBLE, which keeps its layout space.
        if (rating != null && rating != Rating.U) {
            visible = true;
        }
        if (!visible) {
            textView.setVisibility(View.INVISIBLE);
            return;
        }
        textView.setVisibility(View.VISIBLE);
        String ratingText = rating.toString();
        Locale locale = Locale.US;
        // Locale.US keeps the uppercasing independent of the device language.
        String upperCase = ratingText.toUpperCase(locale);
        textView.setText(upperCase);
        Context context;
        int colorRes;
        // Colours are chosen by enum position 0 to 5; a rating beyond position 5 throws
        // NoWhenBranchMatchedException.
        switch (rating.ordinal()) {
            case 0:
                context = textView.getContext();
                colorRes = R.color.content_rating_u;
                break;
            case 1:
                context = textView.getContext();
                colorRes = R.color.content_rating_g;
                break;
            case 2:
                context = textView.getContext();
                colorRes = R.color.content_rating_pg;
                break;
            case 3:
                context = textView.getContext();
                colorRes = R.color.content_rating_pg_13;
                break;
            case 4:
                context = textView.getContext();
                colorRes = R.color.content_rating_r;
                break;
            case 5:
                context = textView.getContext();
                colorRes = R.color.content_rating_nc_17;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        textView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, colorRes)));
    }

    /**
     * Unlike loadThumbnail this keeps no tag, so each call reloads. Bytes are decoded to the size
     * numberToPx(100.0) yields. Without bytes, a drawable named after iconId is looked up in the
     * io.society package: iconId 7 gives ic_public_icon_7, and a null iconId gives
     * ic_public_icon_null.
     */
    public static final void loadPublicIcon(ImageView imageView, Long iconId, byte[] imageBytes) {
        Bitmap bitmap;
        Integer identifierOrNull;
        if (imageBytes != null) {
            bitmap = BitmapDecoder.INSTANCE.decodeSampled(imageBytes, AppHelpersKt.numberToPx(Double.valueOf(100.0d)), false);
        } else {
            Resources resources = imageView.getResources();
            String drawableName = "ic_public_icon_" + iconId;
            try {
                int identifier = resources.getIdentifier(drawableName, "drawable", "io.society");
                // getIdentifier returns 0 when no such drawable exists
                if (identifier != 0) {
                    identifierOrNull = Integer.valueOf(identifier);
                } else {
                    identifierOrNull = null;
                }
            } catch (Exception e) {
                if (Logger2.getLevel() > 0) {
                    Logger2.logError(e, "Could not find file image for type.");
                }
                identifierOrNull = null;
            }
            // A missing or failed lookup falls back to ic_public_icon_1000012.
            int drawableRes = identifierOrNull == null ? R.drawable.ic_public_icon_1000012 : identifierOrNull.intValue();
            Context context = imageView.getContext();
            Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
            // If even the fallback resolves to no drawable, Glide receives a null bitmap.
            if (drawable != null) {
                bitmap = DrawableKt.toBitmap(drawable, AppHelpersKt.numberToPx(Double.valueOf(100.0d)), AppHelpersKt.numberToPx(Double.valueOf(100.0d)), null);
            } else {
                bitmap = null;
            }
        }
        com.bumptech.glide.RequestBuilder<Drawable> request = com.bumptech.glide.Glide.with(imageView.getContext()).load(bitmap).transform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(AppHelpersKt.numberToPx(8.0)));
        // A 300 ms fade, without cross-fading from the placeholder.
        com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions transition = com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(300);
        request.transition(transition).into(imageView);
    }

    public static final void setRelativeTime(TextView view, long time) {
        String text;
        // A time of 0 clears the text instead of formatting it.
        if (time != 0) {
            String relative = AndroidUtils.formatRelativeTime(time);
            // A relative time formatted as "0" is shown as the just-now string instead.
            if (Intrinsics.areEqual(relative, "0")) {
                relative = view.getContext().getString(R.string.just_now);
            }
            text = relative;
        } else {
            text = null;
        }
        view.setText(text);
    }

    public static final void setEnabledState(View view, UiEvent state) {
        // Only Cancelled.INSTANCE disables the view; any other state, null included, enables it.
        view.setEnabled(!Intrinsics.areEqual(state, Cancelled.INSTANCE));
    }
}
