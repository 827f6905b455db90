/*
 * Binds a Conversation into a grid cell: a tinted marker for the connection role, a rounded
 * thumbnail or "?" letter tile, the endpoint label as title, and a foreground overlay for the
 * endpoint's membership state. bindItem runs all four updates for a full bind. bindWithPayloads
 * runs only those whose UpdateType appears in the payload list and then hands the list to the
 * superclass. Two flags fixed at construction change the drawing: fullBleed removes image rounding
 * and picks full-bleed overlays, and showEndpointColor decides whether the role marker appears at
 * all.
 */
package connections.ui;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import app.dispatch.ConnectionRole;
import app.intent.LetterTileRenderer;
import app.listener2.AppHelpersKt;
import app.endpoint.EntityType;
import app.endpoint.MembershipState;
import app.endpoint.NodeSettings;
import logging.Logger;
import app.tunnel.ImageViewExtensionsKt;
import app.ui.viewholder.ClickableViewHolder;
import app.util3.ViewExtensionsKt;
import app.view.ViewUtils;
import society.conversation.Conversation;
import ui.list.ItemListener;
import kotlinx.coroutines.Job;

import io.society.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ConnectionViewHolder extends ClickableViewHolder {
    /**
     * Handed to every image load in updateImage as the lifecycle owner.
     */
    public final LifecycleOwner lifecycleOwner;
    /**
     * When true, images get no corner radius and the adding and deleting states use their
     * full-bleed overlay drawables.
     */
    public final boolean fullBleed;
    /**
     * When false, updateConnectionType hides the role marker instead of tinting it.
     */
    public final boolean showEndpointColor;
    /**
     * Corner radius for every loaded image, fixed at construction.
     */
    public final float imageRadius;

    public ConnectionViewHolder(View view, LifecycleOwner lifecycleOwner, ItemListener itemListener, boolean fullBleed, boolean showEndpointColor) {
        super(view, itemListener);
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        this.lifecycleOwner = lifecycleOwner;
        this.fullBleed = fullBleed;
        this.showEndpointColor = showEndpointColor;
        // Rounded cells get 100 / 20 = 5.0f as radius; full-bleed cells get 0.
        this.imageRadius = fullBleed ? 0.0f : Float.valueOf((float) 100 / 20).floatValue();
        // The role marker takes its delay from ConstantDelaySupplier, which always returns 300L.
        ViewUtils.setDelaySupplier(view.findViewById(R.id.connectionViewEndpoint), ConstantDelaySupplier.INSTANCE);
    }

    /**
     * Picks the marker tint from the connection role: client or server gives the p2p color,
     * clientTunnel or serverTunnel the thru-core color, and any other role the offline color.
     */
    public final void updateConnectionType(Conversation conversation) {
        View imageView;
        Context context;
        int colorRes;
        // Without endpoint color the marker is hidden and the title gets the rounded bottom
        // gradient background; the method returns before the role is read.
        if (!this.showEndpointColor) {
            View endpoint = this.itemView.findViewById(R.id.connectionViewEndpoint);
            Intrinsics.checkNotNullExpressionValue(endpoint, "connectionViewEndpoint");
            ViewExtensionsKt.hide(endpoint);
            ((TextView) this.itemView.findViewById(R.id.tvConnectionsGridItemTitle)).setBackgroundResource(R.drawable.rounded_bottom_gradient);
            return;
        }
        ConnectionRole connectionType = conversation.getConnectionType();
        Intrinsics.checkNotNullParameter(connectionType, "<this>");
        if (connectionType == ConnectionRole.client || connectionType == ConnectionRole.server) {
            imageView = this.itemView.findViewById(R.id.connectionViewEndpoint);
            context = this.itemView.getContext();
            colorRes = R.color.connection_p2p;
        } else {
            boolean isTunnel = true;
            if (connectionType == ConnectionRole.clientTunnel || connectionType == ConnectionRole.serverTunnel) {
                isTunnel = true;
            } else {
                isTunnel = false;
            }
            imageView = this.itemView.findViewById(R.id.connectionViewEndpoint);
            context = this.itemView.getContext();
            if (isTunnel) {
                colorRes = R.color.connection_thru_core;
            } else {
                colorRes = R.color.connection_offline;
            }
        }
        imageView.setForegroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, colorRes)));
        // With showEndpointColor set, every call ends with the marker tinted and visible.
        View shownEndpoint = this.itemView.findViewById(R.id.connectionViewEndpoint);
        Intrinsics.checkNotNullExpressionValue(shownEndpoint, "connectionViewEndpoint");
        ViewExtensionsKt.show(shownEndpoint);
    }

    /**
     * Starts loading the cell image and returns the loader's Job, which bindItem and
     * bindWithPayloads ignore. Non-anonymous endpoints load their thumbnail bytes, passing 100 and
     * imageRadius; anonymous ones get a 100 by 100 letter tile showing "?".
     */
    public final Job updateImage(Conversation conversation) {
        if (conversation.getEndpoint().type != EntityType.anonymous) {
            NodeSettings endpoint = conversation.getEndpoint();
            Context context = this.itemView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "itemView.context");
            // Thumbnail bytes come from the endpoint settings and the item view's context.
            byte[] thumbnailBytes = AppHelpersKt.getThumbnailBytes(endpoint, context);
            ImageView imageView = (ImageView) this.itemView.findViewById(R.id.ivConnectionsGridItemImage);
            Intrinsics.checkNotNullExpressionValue(imageView, "ivConnectionsGridItemImage");
            return ImageViewExtensionsKt.loadRoundedImage(imageView, thumbnailBytes, 100, this.imageRadius, this.lifecycleOwner);
        }
        // Anonymous endpoints never load a thumbnail; a generated tile takes its place.
        LetterTileRenderer letterTileRenderer = LetterTileRenderer.INSTANCE;
        Context tileContext = this.itemView.getContext();
        Intrinsics.checkNotNullExpressionValue(tileContext, "context");
        Bitmap letterTile = letterTileRenderer.createLetterTile(tileContext, 100, 100, "?");
        ImageView tileImageView = (ImageView) this.itemView.findViewById(R.id.ivConnectionsGridItemImage);
        Intrinsics.checkNotNullExpressionValue(tileImageView, "ivConnectionsGridItemImage");
        return ImageViewExtensionsKt.loadRoundedImage(tileImageView, letterTile, this.imageRadius, this.lifecycleOwner);
    }

    /**
     * Sets the image view's foreground to an overlay chosen by the endpoint's MembershipState.
     */
    public final void updateEndpointState(Conversation conversation) {
        ImageView imageView;
        ColorDrawable colorDrawable;
        MembershipState membershipState = conversation.getEndpoint().state;
        // Ordinals 1-3 select an overlay, ordinal 0 clears it; null or any other state is logged and cleared.
        int ordinal = membershipState == null ? -1 : membershipState.ordinal();
        // Ordinal 1 uses state_adding_overlay, or its full-bleed variant when fullBleed is set.
        if (ordinal == 1) {
            if (this.fullBleed) {
                ImageView addingFullBleedView = (ImageView) this.itemView.findViewById(R.id.ivConnectionsGridItemImage);
                Context addingFullBleedContext = this.itemView.getContext();
                addingFullBleedView.setForeground(ContextCompat.getDrawable(addingFullBleedContext, R.drawable.state_adding_overlay_full_bleed));
                return;
            }
            ImageView addingView = (ImageView) this.itemView.findViewById(R.id.ivConnectionsGridItemImage);
            Context addingContext = this.itemView.getContext();
            addingView.setForeground(ContextCompat.getDrawable(addingContext, R.drawable.state_adding_overlay));
        } else if (ordinal != 2) {
            if (ordinal != 3) {
                // Ordinal 0 and unsupported states both end with a transparent ColorDrawable,
                // which replaces any overlay left by an earlier bind.
                if (ordinal != 0) {
                    // The unsupported state is logged only when the logger level is above 0.
                    if (Logger.getLevel() > 0) {
                        Logger.log(null, "Endpoint.updateEndpointState: Unsupported Endpoint State = " + membershipState);
                    }
                    imageView = (ImageView) this.itemView.findViewById(R.id.ivConnectionsGridItemImage);
                    Context unsupportedContext = this.itemView.getContext();
                    colorDrawable = new ColorDrawable(ContextCompat.getColor(unsupportedContext, android.R.color.transparent));
                } else {
                    imageView = (ImageView) this.itemView.findViewById(R.id.ivConnectionsGridItemImage);
                    Context clearedContext = this.itemView.getContext();
                    colorDrawable = new ColorDrawable(ContextCompat.getColor(clearedContext, android.R.color.transparent));
                }
                imageView.setForeground(colorDrawable);
                return;
            }
            ImageView zeroizationView = (ImageView) this.itemView.findViewById(R.id.ivConnectionsGridItemImage);
            Context zeroizationContext = this.itemView.getContext();
            zeroizationView.setForeground(ContextCompat.getDrawable(zeroizationContext, R.drawable.state_zeroization_overlay));
        } else if (this.fullBleed) {
            ImageView deletingFullBleedView = (ImageView) this.itemView.findViewById(R.id.ivConnectionsGridItemImage);
            Context deletingFullBleedContext = this.itemView.getContext();
            deletingFullBleedView.setForeground(ContextCompat.getDrawable(deletingFullBleedContext, R.drawable.state_deleting_overlay_full_bleed));
        } else {
            ImageView deletingView = (ImageView) this.itemView.findViewById(R.id.ivConnectionsGridItemImage);
            Context deletingContext = this.itemView.getContext();
            deletingView.setForeground(ContextCompat.getDrawable(deletingContext, R.drawable.state_deleting_overlay));
        }
    }

    /**
     * Sets the title text to the endpoint's label.
     */
    public final void updateName(Conversation conversation) {
        NodeSettings endpoint = conversation.getEndpoint();
        ((TextView) this.itemView.findViewById(R.id.tvConnectionsGridItemTitle)).setText(endpoint.getLabel());
    }

    /**
     * Applies partial updates: each UpdateType present in the payload list triggers its matching
     * update, in the order role, image, name, state, and an empty list triggers none here. The
     * superclass call runs in every case, after those updates.
     */
    @Override
    public void bindWithPayloads(Object obj, List list) {
        Conversation conversation = (Conversation) obj;
        Intrinsics.checkNotNullParameter(conversation, "item");
        if (!list.isEmpty()) {
            if (list.contains(ClickableViewHolder.UpdateType.CONNECTION_TYPE_UPDATE)) {
                updateConnectionType(conversation);
            }
            if (list.contains(ClickableViewHolder.UpdateType.IMAGE_UPDATE)) {
                updateImage(conversation);
            }
            if (list.contains(ClickableViewHolder.UpdateType.NAME_UPDATE)) {
                updateName(conversation);
            }
            if (list.contains(ClickableViewHolder.UpdateType.ENDPOINT_TYPE_UPDATE)) {
                updateEndpointState(conversation);
            }
        }
        super.bindWithPayloads(conversation, list);
    }

    /**
     * Full bind: registers this holder as click and long-click listener, then runs all four
     * updates, so no part of the cell keeps a value from a previous item.
     */
    @Override
    public void bindItem(Object obj) {
        Conversation conversation = (Conversation) obj;
        Intrinsics.checkNotNullParameter(conversation, "item");
        this.itemView.setOnClickListener(this);
        this.itemView.setOnLongClickListener(this);
        updateConnectionType(conversation);
        updateImage(conversation);
        updateName(conversation);
        updateEndpointState(conversation);
    }
}
