/*
 * Shows a row of area icons with counters, a connection badge and a loading spinner, and reports
 * navigation to a single NavigationListener. highlightArea enlarges the chosen area's icon to 1.1
 * times, returns the others to normal size and then passes the area code to the listener. The
 * constructor inflates the layout into this view, builds the offline and online badge tints,
 * attaches NavigationBarClickListener objects with codes 0 to 7 to the arrows and area frames,
 * hides the vault frame and runs the badge logic for NONE. The other setters switch single child
 * views between visible and gone, or swap the badge tint.
 */
package io.society.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.content.ContextCompat;

import app.util3.ViewExtensionsKt;

import app.interactors2.CoreInteractor;

import io.society.R;

import logging.Logger2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import uikit.ViewSetup;

import app.util.Strings;

import app.ui.listeners2.AnimationDurationProvider;
import app.ui.listeners2.ImageScaleAnimator;
import app.ui.listeners2.NavigationBarClickListener;

public final class SocietyNavigationBar extends RelativeLayout {
  /**
   * Shared by setListener and setOnNavigationClickedListener; while it is null, highlightArea only
   * logs the call, and only when logging is on.
   */
  public NavigationListener listener;
  /**
   * Built once in the constructor and reused by setConnectionBadge, so both must be assigned
   * before that method first runs.
   */
  @NotNull public final ColorStateList offlineTint;
  @NotNull public final ColorStateList onlineTint;
  /**
   * Fallback area code; in highlightArea, 0 is the code that enlarges the connections icon.
   */
  public static final int DEFAULT_AREA = 0;

  public final void highlightArea(final int area) {
    // Logging is gated on a level above 0, so the message string is built only when it will be
    // logged.
    if (Logger2.getLevel() > 0) {
      Logger2.log(null, Strings.concat("areaClicked: SHOWING -> ", area));
    }

    // Each case sets the scale of every icon, so the previous highlight is always reset: 0
    // connections, 1 communities, 2 conversations, 3 vault, 4 and 5 NormeBex, 100 profile. Values
    // that match no case leave all scales as they were.
    switch(area) {
      case 0:
        ImageScaleAnimator.animateScale((ImageView)this.findViewById(R.id.ivProfile), 1.0F);
        ImageScaleAnimator.animateScale((ImageView)this.findViewById(R.id.ivConversations), 1.0F);
        ImageScaleAnimator.animateScale((ImageView)this.findViewById(R.id.ivConnections), 1.1F);
        ImageScaleAnimator.animateScale((ImageView)this.findViewById(R.id.ivVault), 1.0F);
        ImageScaleAnimator.animateScale((ImageView)this.findViewById(R.id.ivCommunities), 1.0F);
        ImageScaleAnimator.animateScale((ImageView)this.findViewById(R.id.ivNormeBex), 1.0F);
        break;
      case 1:
        ImageScaleAnimator.animateScale((ImageView)this.findViewById(R.id.ivProfile), 1.0F);
        ImageScaleAnimator.animateScale((ImageView)this.findViewById(R.id.ivConversations), 1.0F);
        ImageScaleAnimator.animateScale((ImageView)this.findViewById(R.id.ivCommunities), 1.1F);
        ImageScaleAnimator.animateScale((ImageView)this.findViewById(R.id.ivConnections), 1.0F);
        ImageScaleAnimator.animateScale((ImageView)this.findViewById(R.id.ivVault), 1.0F);
        ImageScaleAnimator.animateScale((ImageView)this.findViewById(R.id.ivNormeBex), 1.0F);
        break;
      case 2:
        ImageScaleAnimator.animateScale((ImageView)this.findViewById(R.id.ivProfile), 1.0F);
        ImageScaleAnimator.animateScale((ImageView)this.findViewById(R.id.ivConversations), 1.1F);
        ImageScaleAnimator.animateScale((ImageView)this.findViewById(R.id.ivConnections), 1.0F);
        ImageScaleAnimator.animateScale((ImageView)this.findViewById(R.id.ivVault), 1.0F);
        ImageScaleAnimator.animateScale((ImageView)this.findViewById(R.id.ivCommunities), 1.0F);
        ImageScaleAnimator.animateScale((ImageView)this.findViewById(R.id.ivNormeBex), 1.0F);
        break;
      case 3:
        ImageScaleAnimator.animateScale((ImageView)this.findViewById(R.id.ivProfile), 1.0F);
        ImageScaleAnimator.animateScale((ImageView)this.findViewById(R.id.ivConversations), 1.0F);
        ImageScaleAnimator.animateScale((ImageView)this.findViewById(R.id.ivConnections), 1.0F);
        ImageScaleAnimator.animateScale((ImageView)this.findViewById(R.id.ivVault), 1.1F);
        ImageScaleAnimator.animateScale((ImageView)this.findViewById(R.id.ivCommunities), 1.0F);
        ImageScaleAnimator.animateScale((ImageView)this.findViewById(R.id.ivNormeBex), 1.0F);
        break;
      // Codes 4 and 5 fall through to the same NormeBex highlight.
      case 4:
      case 5:
        ImageScaleAnimator.animateScale((ImageView)this.findViewById(R.id.ivProfile), 1.0F);
        ImageScaleAnimator.animateScale((ImageView)this.findViewById(R.id.ivConversations), 1.0F);
        ImageScaleAnimator.animateScale((ImageView)this.findViewById(R.id.ivConnections), 1.0F);
        ImageScaleAnimator.animateScale((ImageView)this.findViewById(R.id.ivVault), 1.0F);
        ImageScaleAnimator.animateScale((ImageView)this.findViewById(R.id.ivCommunities), 1.0F);
        ImageScaleAnimator.animateScale((ImageView)this.findViewById(R.id.ivNormeBex), 1.1F);
        break;
      case 100:
        ImageScaleAnimator.animateScale((ImageView)this.findViewById(R.id.ivProfile), 1.1F);
        ImageScaleAnimator.animateScale((ImageView)this.findViewById(R.id.ivConversations), 1.0F);
        ImageScaleAnimator.animateScale((ImageView)this.findViewById(R.id.ivConnections), 1.0F);
        ImageScaleAnimator.animateScale((ImageView)this.findViewById(R.id.ivVault), 1.0F);
        ImageScaleAnimator.animateScale((ImageView)this.findViewById(R.id.ivCommunities), 1.0F);
        ImageScaleAnimator.animateScale((ImageView)this.findViewById(R.id.ivNormeBex), 1.0F);
        break;
    }

    // The listener is called for every area value, including values that matched no case.
    NavigationListener navigationListener = this.listener;
    if (navigationListener != null) {
      navigationListener.onAreaClicked(area);
    } else if (Logger2.getLevel() > 0) {
      Logger2.log(null, "areaClicked: listener null");
    }
  }

  @Nullable
  public final NavigationListener getListener() {
    return this.listener;
  }

  public final void setConnectionBadge(@NotNull CoreInteractor.ConnectionState coreConnectionType) {
    Intrinsics.checkNotNullParameter(coreConnectionType, "coreConnectionType");
    // Switches on the enum's ordinal: 0 to 2 get the offline tint, 3 gets the online tint, and any
    // other ordinal keeps the current tint.
    switch(coreConnectionType.ordinal()) {
      case 0:
      case 1:
      case 2:
        this.findViewById(R.id.tvCoreConnectionBadge).setForegroundTintList(this.offlineTint);
        break;
      case 3:
        this.findViewById(R.id.tvCoreConnectionBadge).setForegroundTintList(this.onlineTint);
        break;
    }

    // Redrawn in every case so that a tint change shows at once.
    this.findViewById(R.id.tvCoreConnectionBadge).invalidate();
  }

  public final void setConnectionLoadingState(boolean isLoading) {
    // The spinner is gone when not loading, so it takes no layout space.
    if (isLoading) {
      ViewExtensionsKt.setVisible((ProgressBar)this.findViewById(R.id.pbCoreLoading));
    } else {
      ViewExtensionsKt.setGone((ProgressBar)this.findViewById(R.id.pbCoreLoading));
    }

  }

  /**
   * Accepts null, which detaches the listener; setOnNavigationClickedListener writes the same
   * field but throws on null.
   */
  public final void setListener(@Nullable NavigationListener listener) {
    this.listener = listener;
  }

  /**
   * Only visibility changes here; the count's text is not touched.
   */
  public final void setNotificationView(boolean show) {
    if (show) {
      ViewExtensionsKt.setVisible((TextView)this.findViewById(R.id.tvProfileNotificationCount));
    } else {
      ViewExtensionsKt.setGone((TextView)this.findViewById(R.id.tvProfileNotificationCount));
    }

  }

  /**
   * Null is rejected by checkNotNullParameter, which throws before the field is written.
   */
  public final void setOnNavigationClickedListener(@NotNull NavigationListener listener) {
    Intrinsics.checkNotNullParameter(listener, "listener");
    this.listener = listener;
  }

  /**
   * Like the other toggles, this changes only visibility and leaves the count's text alone.
   */
  public final void setNormeBexView(boolean show) {
    if (show) {
      ViewExtensionsKt.setVisible((TextView)this.findViewById(R.id.tvNormeBexCount));
    } else {
      ViewExtensionsKt.setGone((TextView)this.findViewById(R.id.tvNormeBexCount));
    }

  }

  public final void setUnReadMessagesView(boolean show) {
    if (show) {
      ViewExtensionsKt.setVisible((TextView)this.findViewById(R.id.tvAnyConversationMessageCount));
    } else {
      ViewExtensionsKt.setGone((TextView)this.findViewById(R.id.tvAnyConversationMessageCount));
    }

  }

  public SocietyNavigationBar(@NotNull Context context, @Nullable AttributeSet attrs) {
    // Calls the four-argument RelativeLayout constructor with no default style attribute and no
    // default style resource.
    super(context, attrs, 0, 0);
    Intrinsics.checkNotNullExpressionValue(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.mivivia_grey)), "valueOf(ContextCompat.ge\u2026 R.color.mivivia_grey))");
    // The offline and online tints are single-color lists, giving the same color for every view
    // state.
    ColorStateList offline = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.core_connection_offline));
    Intrinsics.checkNotNullExpressionValue(offline, "valueOf(ContextCompat.ge\u2026core_connection_offline))");
    this.offlineTint = offline;
    Intrinsics.checkNotNullExpressionValue(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.mivivia_blue)), "valueOf(ContextCompat.ge\u2026 R.color.mivivia_blue))");
    Intrinsics.checkNotNullExpressionValue(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.mivivia_purple)), "valueOf(ContextCompat.ge\u2026.color.mivivia_purple))");
    ColorStateList online = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.core_connection_online));
    Intrinsics.checkNotNullExpressionValue(online, "valueOf(ContextCompat.ge\u2026.core_connection_online))");
    this.onlineTint = online;

    // Inflating with attachToRoot true adds the layout's children to this view, so
    // this.findViewById finds them.
    View societyNavBar = LayoutInflater.from(context).inflate(R.layout.society_navi_bar, this, true);

    // The arrows get codes 0 and 1, and the frames profile, conversations, connections, forums,
    // vault and normeBex get 2 to 7; what each code means is decided by
    // NavigationBarClickListener.
    societyNavBar.findViewById(R.id.rightArrow).setOnClickListener(new NavigationBarClickListener(this, 0));
    societyNavBar.findViewById(R.id.leftArrow).setOnClickListener(new NavigationBarClickListener(this, 1));
    ((FrameLayout) findViewById(R.id.profile)).setOnClickListener(new NavigationBarClickListener(this, 2));
    ((FrameLayout) findViewById(R.id.conversations)).setOnClickListener(new NavigationBarClickListener(this, 3));
    ((FrameLayout) findViewById(R.id.connections)).setOnClickListener(new NavigationBarClickListener(this, 4));
    ((FrameLayout) findViewById(R.id.forums)).setOnClickListener(new NavigationBarClickListener(this, 5));
    ((FrameLayout) findViewById(R.id.vault)).setOnClickListener(new NavigationBarClickListener(this, 6));
    ((FrameLayout) findViewById(R.id.normeBex)).setOnClickListener(new NavigationBarClickListener(this, 7));
    // The vault frame is set to gone here, and no method of this class makes it visible again.
    FrameLayout vaultLayout = (FrameLayout)this.findViewById(R.id.vault);
    Intrinsics.checkNotNullExpressionValue(vaultLayout, "vault");
    ViewExtensionsKt.setGone(vaultLayout);

    ViewSetup.configure(this.findViewById(R.id.tvCoreConnectionBadge), AnimationDurationProvider.INSTANCE);

    // Runs the badge logic for NONE; this must come after the tint assignments, since
    // setConnectionBadge reads them.
    this.setConnectionBadge(CoreInteractor.ConnectionState.NONE);
  }

  /**
   * Callbacks for navigation events; this class itself calls only onAreaClicked, from
   * highlightArea.
   */
  public interface NavigationListener {
    void onConversationsToggled(boolean show);

    void onAreaClicked(int area);

    void onNormeBexToggled(boolean show);

    void onCommunitiesToggled(boolean show);

    void onArrowLeft();

    void onArrowRight();
  }
}
