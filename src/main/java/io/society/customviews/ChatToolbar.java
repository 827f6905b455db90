/*
 * Wraps a chat toolbar layout in a MaterialToolbar, setting up a settings menu icon and a default
 * background colour while it is being built. When attached outside the layout editor it routes
 * back, menu and mute interactions to a ToolbarListener, and each listener callback is dropped
 * while no listener is set. The view owns a main-thread coroutine scope backed by its own Job. The
 * nested ChipAdapter binds SocietyConversation items to chip rows, loading avatar thumbnails in
 * coroutines tied to a LifecycleOwner.
 */
package io.society.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import app.intent.VibrationHelper;

import app.endpoint.EntityType;
import app.endpoint.NodeSettings;

import app.listener2.AppHelpersKt;
import app.listener2.Task;

import app.tunnel.LoadCircleImageCoroutineKt;

import app.ui.DispatchingClickListener;
import app.ui.listeners2.ViewLongClickListener;

import app.ui.viewholder.ClickableViewHolder;

import androidx.lifecycle.LifecycleKt;

import app.util3.ViewExtensionsKt;

import kotlinx.coroutines.JobKt;

import com.google.android.material.appbar.MaterialToolbar;

import io.society.customviews.lottie.SocietySwitchLottieView;
import io.society.miviVia.android.sdk.customviews.lottie.SocietyUpLottieView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import views.CommunityIdentity;

import society.conversation.SocietyConversation;

import ui.list.BaseListAdapter;
import ui.list.ItemListener;

import kotlinx.coroutines.CompletableJob;

public final class ChatToolbar extends MaterialToolbar {

    /**
     * Runs on the main dispatcher combined with scopeJob, so cancelling scopeJob cancels
     * everything launched in this scope.
     */
    public final CoroutineScope scope;
    public final CompletableJob scopeJob;
    public ChipAdapter chipAdapter;
    /**
     * Null-checked inside each callback, so events arriving before it is set are ignored.
     */
    public ToolbarListener listener;
    public View toolbarView;
    public static final int DEFAULT_FLAG = 0;

    public interface ToolbarListener extends ItemListener {
        void onMenuClicked();

        void onBackClicked();

        void onMuteChanged(boolean muted);
    }

    public ChatToolbar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // With attachToRoot true, inflate returns this toolbar itself, so toolbarView.findViewById
        // and findViewById search the same view tree.
        toolbarView = LayoutInflater.from(context).inflate(io.society.R.layout.society_chat_toolbar, this, true);
        // A null parent makes a top-level Job that no outer scope cancels.
        scopeJob       = JobKt.Job(null);
        scope          = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain().plus(scopeJob));
        // The same string serves as the icon's content description and as the text handed to its
        // long-click listener.
        String str = getContext().getString(io.society.R.string.settings);
        ((ImageView) findViewById(io.society.R.id.ivConversationMenuIcon)).setImageResource(io.society.R.drawable.ic_settings);
        ((ImageView) findViewById(io.society.R.id.ivConversationMenuIcon)).setContentDescription(str);
        ((ImageView) findViewById(io.society.R.id.ivConversationMenuIcon)).setOnLongClickListener(new ViewLongClickListener(this, str));
        invalidate();
        setToolbarColor(io.society.R.color.mivivia_blue);
    }


    /**
     * Takes a colour resource id, not a colour value; ContextCompat.getColor resolves it against
     * the current context and theme.
     */
    public final void setToolbarColor(int i) {
        ((ConstraintLayout) findViewById(io.society.R.id.chatToolbarBackground)).setBackgroundColor(ContextCompat.getColor(getContext(), i));
        invalidate();
    }

    /**
     * Callbacks are wired only outside the layout editor, but the title is selected in every case;
     * selection is what lets a TextView with marquee ellipsizing scroll.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            ((SocietyUpLottieView) toolbarView.findViewById(io.society.R.id.ivConversationBack)).setOnUpClickedListener(new Task() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onBackClicked();
                    }
                }
            });
            ((ImageView) toolbarView.findViewById(io.society.R.id.ivConversationMenuIcon)).setOnClickListener(new DispatchingClickListener(this));

            ((SocietySwitchLottieView) toolbarView.findViewById(io.society.R.id.ivConversationMuteIcon)).setOnCheckChangedListener(
                    new Function2<SocietySwitchLottieView, Boolean, Unit>() {
                        @Override
                        public Unit invoke(SocietySwitchLottieView societySwitchLottieView, Boolean checkedValue) {
                            boolean isChecked = checkedValue.booleanValue();
                            // The vibration fires on every mute toggle, even when no listener is
                            // set to receive the change.
                            VibrationHelper.INSTANCE.vibrate(getContext(), new VibrationHelper.VibrationPattern(new Long[]{10L}));
                            if (listener != null) {
                                listener.onMuteChanged(isChecked);
                            }
                            return Unit.INSTANCE;
                        }
                    });
        }
        ((TextView) findViewById(io.society.R.id.tvConversationToolbarTitle)).setSelected(true);
    }

    /**
     * Can be called before attach because the switch exists from inflation, though its change
     * listener is only hooked up in onAttachedToWindow.
     */
    public final void setMuted(boolean isMuted) {
        ((SocietySwitchLottieView) findViewById(io.society.R.id.ivConversationMuteIcon)).setChecked(isMuted);
    }

    public final void setToolbarTitle(String title) {
        ((TextView) toolbarView.findViewById(io.society.R.id.tvConversationToolbarTitle)).setText(title);
    }


    /**
     * Each row gets a ChipViewHolder inflated from the chip item layout and holding the adapter's
     * LifecycleOwner, so image loads follow that owner's lifecycle.
     */
    public static final class ChipAdapter extends BaseListAdapter<SocietyConversation> {
        public final LifecycleOwner lifecycleOwner;

        public ChipAdapter(LifecycleOwner lifecycleOwner, ItemListener listener) {
            super(listener);
            this.lifecycleOwner = lifecycleOwner;
        }

        @Override
        public ClickableViewHolder<SocietyConversation> createViewHolder(ViewGroup parent, int viewType, ItemListener listener) {
            return new ChipViewHolder(CommunityIdentity.inflate(parent, io.society.R.layout.item_chip), lifecycleOwner, listener);
        }

        public static final class ChipViewHolder extends ClickableViewHolder<SocietyConversation> {
            public final LifecycleOwner lifecycleOwner;

            @Override
            public void bindItem(SocietyConversation obj) {
                // The holder registers itself for clicks and long clicks, so it must implement
                // both listener interfaces; it is re-registered on every bind.
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
                View view = itemView;
                // Anonymous endpoints get a placeholder avatar, the others load their thumbnail
                if (obj.endpoint.type == EntityType.anonymous) {
                    ((ImageView) view.findViewById(io.society.R.id.chip_endpoint)).setImageResource(io.society.R.drawable.ic_anonymous_with_circle);
                } else {
                    NodeSettings endpoint = obj.endpoint;
                    Context context = ((ImageView) view.findViewById(io.society.R.id.chip_endpoint)).getContext();
                    // Thumbnail bytes are fetched on the calling thread before the coroutine
                    // starts; only image decoding and display run inside it.
                    byte[] thumbnailBytes = AppHelpersKt.getThumbnailBytes(endpoint, context);
                    ImageView imageView = (ImageView) view.findViewById(io.society.R.id.chip_endpoint);
                    // The lifecycle's coroutine scope is cancelled when that lifecycle is
                    // destroyed, which also ends any load still in flight for this chip.
                    kotlinx.coroutines.BuildersKt.launch(LifecycleKt.getCoroutineScope(lifecycleOwner.getLifecycle()), Dispatchers.getMain(), kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> LoadCircleImageCoroutineKt.loadCircleImageCoroutine(imageView, thumbnailBytes, 30, continuation));
                }
                View chipView = itemView;
                obj.endpoint.getLabel();
                View connectionTypeView = chipView.findViewById(io.society.R.id.chip_endpoint_connection_type);
                // Both connection-type indicators are hidden on every bind, so a recycled chip
                // never keeps an indicator from an earlier item.
                ViewExtensionsKt.setGone(connectionTypeView);
                View connectionTypeView2 = chipView.findViewById(io.society.R.id.chip_endpoint_connection_type_2);
                ViewExtensionsKt.setGone(connectionTypeView2);
            }

            public ChipViewHolder(View view, LifecycleOwner lifecycleOwner, ItemListener itemListener) {
                super(view, itemListener);
                this.lifecycleOwner = lifecycleOwner;
            }
        }
    }
}
