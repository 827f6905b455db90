/*
 * Pages through message body parts, one full-size GIF view per page. Binding goes by each part's
 * type string: "2" loads the content with loadImage, while "8" and "image/gif" load it as a GIF
 * and attach a DispatchingClickListener. Any other type, or null, leaves the page untouched.
 * onCreateViewHolder gives every page a PagerTouchListener that decides whether touches go to the
 * image or to the parent.
 */
package app.connections;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.message2.BodyPart;
import app.tunnel.ImageViewExtensionsKt;
import app.ui.DispatchingClickListener;
import app.util2.AppUtils;
import io.society.R;
import io.ws_research.gifimagelib.oldLib.GifImageView;
import kotlin.collections.EmptyList;
import logging.Logger2;
import views.CommunityIdentity;

import java.util.List;

public final class ImagePagerAdapter extends RecyclerView.Adapter {
    public List<BodyPart> images;
    public final LifecycleOwner lifecycleOwner;


    /**
     * Bit 1 of mask replaces the given list with an empty one. For example, mask 1 yields no pages
     * whatever list is passed.
     */
    public ImagePagerAdapter(List list, LifecycleOwner lifecycleOwner, int mask) {
        List images = list;
        if ((mask & 1) != 0) {
            images = EmptyList.INSTANCE;
        }
        this.images = images;
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the part's header uuid, not from its position.
        return AppUtils.getLocalId(images.get(position).headers.uuid);
    }
    @Override
    public int getItemCount() {
        return this.images.size();
    }
    public static class PagerViewHolder extends RecyclerView.ViewHolder {

        /**
         * The only view type, returned for every position.
         */
        public static final int DEFAULT_TYPE = 0;
        public final LifecycleOwner lifecycleOwner;


        public PagerViewHolder(View view, LifecycleOwner lifecycleOwner) {
            super(view);
            this.lifecycleOwner = lifecycleOwner;
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PagerViewHolder pagerViewHolder = (PagerViewHolder) viewHolder;
        BodyPart part = this.images.get(position);
        View view = pagerViewHolder.itemView;

        String type = part.type;
        if (type != null) {
            // Each hash check is followed by an equals on one string, so a hash match alone never
            // picks a branch, and any hash other than the three checked returns at once.
            int hashCode = type.hashCode();
            if (hashCode != -879267568) {
                if (hashCode == 50) {
                    // Type "2" loads through loadImage, gets no click listener and returns here.
                    if (type.equals("2")) {
                        GifImageView gifView = (GifImageView) view.findViewById(R.id.gvImageInPager);
                        ImageViewExtensionsKt.loadImage(gifView, part.content, pagerViewHolder.lifecycleOwner);
                        return;
                    }
                    return;
                } else if (hashCode != 56 || !type.equals("8")) {
                    return;
                }
            } else if (!type.equals("image/gif")) {
                return;
            }
            // Both "8" and "image/gif" reach this point and share the GIF loading below.
            if (Logger2.getLevel() > 0) {
                Logger2.log(null, "Loaded Gif");
            }
            GifImageView gifView2 = (GifImageView) view.findViewById(R.id.gvImageInPager);
            byte[] content = part.content;
            ImageViewExtensionsKt.loadGif(gifView2, content, true, pagerViewHolder.lifecycleOwner);
            ((GifImageView) view.findViewById(R.id.gvImageInPager)).setOnClickListener(new DispatchingClickListener(pagerViewHolder));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View inflate = CommunityIdentity.inflate(viewGroup, R.layout.pager_item_item);

        // -1 is MATCH_PARENT, so each page fills its parent in both directions.
        inflate.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));

        final GifImageView gifView = (GifImageView) inflate.findViewById(R.id.gvImageInPager);
        // The listener gets the page view and the parent whose touch interception it controls.
        gifView.setOnTouchListener(new PagerTouchListener(inflate, viewGroup));

        return new PagerViewHolder(inflate, this.lifecycleOwner);
    }
    @Override
    public int getItemViewType(int position) {
        return PagerViewHolder.DEFAULT_TYPE;
    }

}
