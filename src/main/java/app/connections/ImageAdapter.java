/*
 * Shows message body parts as thumbnails in a RecyclerView. setImages stores the message and
 * conversation ids and replaces the list with a mutable copy. Each bind sets the row's delete
 * button and media badge, then loads the thumbnail through Glide from the part's preview bytes or
 * its icon resource. When a message key is set, a click on the row goes to PartClickListener;
 * otherwise only the delete button is wired. The ImageItemHandler made for each row reads and
 * edits this adapter's images list directly and calls the two optional listeners.
 */
package app.connections;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.format.FormatUtils;
import app.feed.adapter.ItemViewHolder;
import app.feed.adapter.PartClickListener;
import app.intent.BitmapDecoder;
import app.intent.ViewBindings;
import app.message.BodyPartItem;
import app.messaging.ConversationId;
import app.transfer.MessageKey;
import app.ui.MultiActionClickListener;
import app.util2.AppUtils;
import app.util3.ViewExtensionsKt;
import io.society.R;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import logging.Logger2;
import views.CommunityIdentity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class ImageAdapter extends RecyclerView.Adapter {

    /**
     * Receives the tapped part's message key, the whole list and the part's position in that list.
     */
    public interface OnImageClickListener {
        void onImageSelected(MessageKey messageId, List<BodyPartItem> items, int index);
    }

    /**
     * Receives the list as it stands after a part has been removed.
     */
    public interface OnImagesChangedListener {
        void onImagesChanged(List<BodyPartItem> items);
    }

    public final OnImageClickListener imageClickListener;
    public final OnImagesChangedListener imagesChangedListener;
    /**
     * Starts empty. setImages replaces it, and ImageItemHandler removes entries from it in place.
     */
    public List<BodyPartItem> images;
    public boolean deleteEnabled;

    public MessageKey messageId;
    public ConversationId conversationId;

    /**
     * defaults is a bit mask that overrides the arguments: bit 1 forces delete off, bit 2 drops
     * the change listener and bit 4 drops the click listener. For example, 7 gives deleteEnabled
     * false and both listeners null, while 0 keeps all three arguments as passed.
     */
    public ImageAdapter(boolean deleteEnabled, OnImagesChangedListener onImagesChangedListener, OnImageClickListener onImageClickListener, int defaults) {
        deleteEnabled = (defaults & 1) != 0 ? false : deleteEnabled;
        onImagesChangedListener = (defaults & 2) != 0 ? null : onImagesChangedListener;
        onImageClickListener = (defaults & 4) != 0 ? null : onImageClickListener;
        this.deleteEnabled = deleteEnabled;
        this.imagesChangedListener = onImagesChangedListener;
        this.imageClickListener = onImageClickListener;
        this.images = new ArrayList();
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void setImages(MessageKey messageId, ConversationId conversationId, List<BodyPartItem> list) {
        this.messageId = messageId;
        this.conversationId = conversationId;
        // toMutableList builds a new list, so later removals by ImageItemHandler change this
        // adapter's list and not the caller's.
        this.images = CollectionsKt.toMutableList(list);
        // The whole list may differ at any position, so every row is refreshed rather than a
        // range.
        this.notifyDataSetChanged();
    }


    @Override
    public long getItemId(int position) {
        // The id comes from the part's uuid through AppUtils.getLocalId, not from its position.
        long localId = AppUtils.getLocalId(this.images.get(position).partInfo.uuid);
        // Logs only when the logging level is above zero.
        if (Logger2.getLevel() > 0) {
            Logger2.log(null, FormatUtils.format("getItemId: LocalId = ", localId));
        }
        return localId;
    }
    @Override
    public int getItemCount() {
        return this.images.size();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Exactly one of the three branches below assigns this before the shared load call at the
        // end.
        RequestBuilder<Drawable> request;
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        BodyPartItem bodyPartItem = this.images.get(position);
        MessageKey messageKey = this.messageId;
        boolean deleteEnabled = this.deleteEnabled;

        View view = itemViewHolder.itemView;

        // hide delete button if delete feature is disabled
        if (!deleteEnabled) {
            TextView textView = view.findViewById(R.id.tvMessageImageDeleteButton);
            ViewExtensionsKt.setGone(textView);
        } else {
            TextView textView2 = view.findViewById(R.id.tvMessageImageDeleteButton);
            ViewExtensionsKt.setVisible(textView2);
        }

        // show the video icon for media parts
        if (bodyPartItem.isLargeVideo() || bodyPartItem.isVideo() || bodyPartItem.isSmallVideo() || bodyPartItem.isAudio() || bodyPartItem.hasMedia) {
            ImageView imageView = view.findViewById(R.id.ivIsVideo);
            ViewExtensionsKt.setVisible(imageView);
        } else {
            ImageView imageView2 = view.findViewById(R.id.ivIsVideo);
            ViewExtensionsKt.setGone(imageView2);
        }

        LinearLayout linearLayout = itemViewHolder.itemView.findViewById(R.id.legacyBox);
        // the legacy box would only show with the debug UI, which is off
        final boolean debugUi = false;
        // Because debugUi is false, this passes false on every bind, so the box is gone for all
        // parts, whatever hasImageParts returns.
        ViewBindings.setVisibleOrGone(linearLayout, !bodyPartItem.hasImageParts() && debugUi);

        byte[] previewBytes = bodyPartItem.getPreviewBytes();
        ImageView messageImageView = view.findViewById(R.id.ivMessageImage);

        if (previewBytes == null) {
            // No preview: load the part's icon resource, keyed by app version and night mode
            Context context = itemViewHolder.itemView.getContext();
            Integer iconResource = bodyPartItem.getIconResource(context);
            // Glide keys a resource by the app version and the night mode, so light and dark icons
            // are cached apart.
            request = itemViewHolder.requestManager.load(iconResource);
        } else {
            // Otherwise load the preview bytes with glide
            RequestManager requestManager = itemViewHolder.requestManager;
            // Document previews are handed to Glide as raw bytes, without decoding them here
            // first.
            if (bodyPartItem.hasDocument) {
                request = requestManager.load(previewBytes);
            } else {
                // Otherwise decode a scaled bitmap first
                BitmapDecoder inputImage = BitmapDecoder.INSTANCE;

                // The first value is used as the width and the second as the height in the scaling
                // below.
                Pair<Integer, Integer> readBounds = inputImage.readBounds(previewBytes);

                // Scale so the shorter side is 100px, keeping the aspect ratio
                float ratio = (float) 100 / (readBounds.getFirst() > readBounds.getSecond() ? readBounds.getSecond() : readBounds.getFirst());
                float imageWidth = ratio * (float) readBounds.getFirst();
                float imageHeight = ratio * (float) readBounds.getSecond();

                // The casts truncate, so a width of 133.33 becomes 133.
                final var desiredWidth = (int) imageWidth;
                final var desiredHeight = (int) imageHeight;
                final var filter = true;
                Bitmap image = inputImage.decodeScaled(previewBytes, desiredWidth, desiredHeight, filter);

                request = requestManager.load(image);
            }
        }
        // All three branches end here: centerCrop fills the view, and image_missing is shown if
        // the load fails.
        request.centerCrop().error(R.drawable.image_missing).into(messageImageView);
        // With a message key the whole row reacts to clicks. Without one, only the delete button
        // gets a listener and the row itself stays unwired.
        if (messageKey != null) {
            view.setOnClickListener(new PartClickListener(itemViewHolder, messageKey, bodyPartItem));
        } else {
            TextView textView3 = view.findViewById(R.id.tvMessageImageDeleteButton);
            textView3.setOnClickListener(new MultiActionClickListener(itemViewHolder, bodyPartItem));
        }
    }

    public ImageAdapter() {
        // Passes defaults 7, so delete is off and both listeners are null.
        this(false, null, null, 7);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View inflate = CommunityIdentity.inflate(viewGroup, R.layout.soc_image_w_close);
        // The handler gets this adapter so it can edit images, and the parent so it can reach a
        // Context.
        ImageItemHandler imageItemHandler = new ImageItemHandler(this, viewGroup);
        return new ItemViewHolder(inflate, imageItemHandler);
    }

}
