/*
 * Shows a list of VideoModel rows. Each row is inflated from the video_list layout and bound by
 * VideoViewHolder, which fills the title and duration fields. The holder gets the ItemListener
 * through its ClickableViewHolder base.
 */
package app.video;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.viewholder.ClickableViewHolder;

import views.CommunityIdentity;

import io.society.R;

import ui.list.BaseListAdapter;
import ui.list.ItemListener;

import kotlin.jvm.internal.Intrinsics;

public final class VideoListAdapter extends BaseListAdapter<VideoModel> {
    public VideoListAdapter(ItemListener itemListener) {
        super(itemListener);
    }

    @Override
    public ClickableViewHolder<VideoModel> createViewHolder(ViewGroup viewGroup, int i, ItemListener itemListener) {
        Intrinsics.checkNotNullParameter(itemListener, "listener");
        // The view type i is not read, so every row uses the same layout.
        View itemView = CommunityIdentity.inflate(viewGroup, R.layout.video_list);
        return new VideoViewHolder(itemView, itemListener);
    }

    public final class VideoViewHolder extends ClickableViewHolder {
        public VideoViewHolder(View view, ItemListener itemListener) {
            super(view, itemListener);
        }

        @Override
        public void bindItem(Object obj) {
            VideoModel videoModel = (VideoModel) obj;
            Intrinsics.checkNotNullParameter(videoModel, "item");
            // Both listeners are the holder itself and are set again on every bind; the base class
            // received the ItemListener at creation.
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
            ((TextView) this.itemView.findViewById(R.id.title)).setText(videoModel.videoTitle);
            ((TextView) this.itemView.findViewById(R.id.duration)).setText(videoModel.videoDuration);
        }
    }
}
