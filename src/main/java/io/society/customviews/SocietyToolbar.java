/*
 * Custom app bar that inflates its own layout into a Toolbar and drives a title, subtitle, side
 * image and lottie up button from XML attributes. The constructor reads the attributes into the
 * public fields and then passes them through the same setters that callers use later. The
 * visibility setters accept only View.VISIBLE, INVISIBLE or GONE and throw on any other value.
 * Taps on the up button reach a caller's Kotlin function through UpClickListener.
 */
package io.society.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.util3.ViewExtensionsKt;

import io.society.R;
import io.society.miviVia.android.sdk.customviews.lottie.SocietyUpLottieView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import ui.signet.AttributeIds;

public final class SocietyToolbar extends Toolbar {
   public int upImageVisibility;
   public float titleTextSize;
   public int backgroundColor;
   public String title;
   public String subTitle;
   public int imageVisibility;
   public int titleVisibility;
   public boolean wrapContent;
   public TextView titleView;
   public ImageView imageView;
   public SocietyUpLottieView upButton;

   public SocietyToolbar(Context context, AttributeSet attributeSet) {
      super(context, attributeSet, 0);
      this.upImageVisibility = View.GONE;
      // -1 means no size was given; only a different value overrides the text size from the
      // layout.
      this.titleTextSize = -1.0F;
      this.backgroundColor = ContextCompat.getColor(context, R.color.colorPrimary);
      // The layout is attached to this toolbar, so later this.findViewById calls also reach the
      // inflated children.
      View societyTopBar = LayoutInflater.from(context).inflate(R.layout.society_toolbar, this, true);
      TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, AttributeIds.tabAttrs, 0, 0);

      try {
         // Indices follow AttributeIds.tabAttrs: 4 title, 3 subtitle, 2 image visibility, 5 title
         // visibility, 6 up-button visibility, 0 text size, 1 background and 7 wrap flag. The
         // up-button default of 8 is View.GONE.
         this.title = typedArray.getString(4);
         this.subTitle = typedArray.getString(3);
         this.imageVisibility = typedArray.getInt(2, 0);
         this.titleVisibility = typedArray.getInt(5, 0);
         this.upImageVisibility = typedArray.getInt(6, 8);
         this.titleTextSize = typedArray.getDimension(0, -1.0F);
         this.backgroundColor = typedArray.getColor(1, ContextCompat.getColor(context, R.color.colorPrimary));
         this.wrapContent = typedArray.getBoolean(7, false);
      } finally {
         typedArray.recycle();
      }

      this.titleView = (AppCompatTextView)societyTopBar.findViewById(R.id.tvToolbarTitle);
      this.imageView = (ImageView)societyTopBar.findViewById(R.id.ivToolbarImage);
      this.upButton = (SocietyUpLottieView)societyTopBar.findViewById(R.id.societyUpButton);
      AppCompatTextView marqueeTitle = (AppCompatTextView)this.findViewById(R.id.tvToolbarTitle);
      // This is the same view as titleView; a TextView must be selected for marquee ellipsizing to
      // scroll.
      marqueeTitle.setSelected(true);
      if (this.titleTextSize != -1.0F) {
         // Unit 0 is pixels, which matches the value getDimension returned.
         this.titleView.setTextSize(0, this.titleTextSize);
         this.titleView.invalidate();
      }

      // A null or empty title leaves whatever text the layout gives.
      if (this.title != null && this.title.length() > 0) {
         this.titleView.setText(this.title);
      }

      // Title visibility is applied before image visibility because the image's GONE branch pads
      // the title only when it is already visible.
      this.setUpImageVisibility(this.upImageVisibility);
      this.setTitleVisibility(this.titleVisibility);
      this.setImageVisibility(this.imageVisibility);
      this.setBackgroundColor(this.backgroundColor);
      // This blanks the Toolbar's built-in title, so text shows only in the inflated title view.
      this.setTitle("");
      if (this.wrapContent) {
         ViewGroup.LayoutParams lp = ((ConstraintLayout)this.findViewById(R.id.societyToolbarBackground)).getLayoutParams();
         // -2 is WRAP_CONTENT, which lets the background shrink to the width of its content.
         lp.width = -2;
         ((ConstraintLayout)this.findViewById(R.id.societyToolbarBackground)).setLayoutParams(lp);
      }
      // A missing subtitle becomes empty, and setToolbarSubTitle then treats it as blank and hides
      // the view.
      String x = this.subTitle;
      if (x == null) {
         x = "";
      }

      this.setToolbarSubTitle(x);
   }

   public final void setToolbarSubTitle(String subTitle) {
      try {
         this.subTitle = subTitle;
         // Blank means empty or whitespace only, so "  " also hides the view. Other text is parsed
         // as legacy HTML, so "<b>2</b> new" shows a bold 2.
         if (StringsKt.isBlank(subTitle)) {
            TextView subTitleView = (TextView)this.findViewById(R.id.tvToolbarSubTitle);
            if (subTitleView != null) {
               ViewExtensionsKt.setGone(subTitleView);
            }

         } else {
            ((TextView)this.findViewById(R.id.tvToolbarSubTitle)).setText(Html.fromHtml(subTitle, Html.FROM_HTML_MODE_LEGACY));
            TextView subTitleView = (TextView)this.findViewById(R.id.tvToolbarSubTitle);
            ViewExtensionsKt.setVisible(subTitleView);
         }
      } catch (NullPointerException e) {
         // a missing subtitle view is ignored
      }
   }

   public final void setImageVisibility(int imageVisibility) {
      switch(imageVisibility) {
         case View.VISIBLE:
            ViewExtensionsKt.setVisible(this.imageView);
            return;
         case View.INVISIBLE:
            ViewExtensionsKt.setInvisible(this.imageView);
            return;
         case View.GONE:
            ViewExtensionsKt.setGone(this.imageView);
            // imageView was just set GONE, so in effect only the title is checked. A visible title
            // gets med_margin padding on both sides in place of the image.
            boolean b = this.titleView.getVisibility() == View.VISIBLE && this.imageView.getVisibility() == View.GONE;
            if (b) {
               this.titleView.setPaddingRelative((int)this.getContext().getResources().getDimension(R.dimen.med_margin), 0, (int)this.getContext().getResources().getDimension(R.dimen.med_margin), 0);
            }

            return;
         default:
            // Any other value, such as a raw XML int of 1, fails here and therefore also fails
            // construction.
            throw new IllegalArgumentException();
      }
   }

   public final void setTitleTextSize(int size) {
      // The one-argument setTextSize uses scaled sp units, unlike the pixel size taken from XML.
      this.titleView.setTextSize(size);
   }

   public final void setTitleVisibility(int titleVisibility) {
      switch(titleVisibility) {
         case View.VISIBLE:
            ViewExtensionsKt.setVisible(this.titleView);
            return;
         case View.INVISIBLE:
            ViewExtensionsKt.setInvisible(this.titleView);
            return;
         case View.GONE:
            ViewExtensionsKt.setGone(this.titleView);
            return;
         default:
            throw new IllegalArgumentException();
      }
   }

   public final void setToolbarTitle(String title) {
      this.titleView.setText(title);
   }

   public final void setUpImageVisibility(int upIcon) {
      switch(upIcon) {
         case View.VISIBLE:
            ViewExtensionsKt.setVisible(this.upButton);
            return;
         case View.INVISIBLE:
            ViewExtensionsKt.setInvisible(this.upButton);
            return;
         case View.GONE:
            ViewExtensionsKt.setGone(this.upButton);
            return;
         default:
            throw new IllegalArgumentException();
      }
   }

   public final void setUpNavigationListener(Function0<Unit> listener) {
      // Each call installs a new wrapper around the given function.
      this.upButton.setOnUpClickedListener(new UpClickListener(listener));
   }

}
