package app.media2;

import androidx.annotation.NonNull;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.messaging.ConversationId;
import app.message2.Envelope;
import app.transfer.MessageKey;

import io.society.ui.common.MediaFragment;

import java.util.List;

/**
 * ViewPager2 adapter with one page per item.
 */
public final class MediaPagerAdapter extends FragmentStateAdapter {

    @NonNull public final MessageKey mediaListener;
    @NonNull public final ConversationId mediaInteractor;
    @NonNull public final List<Envelope> items;
    @NonNull public final ViewPager2 pager;


    /**
     * All arguments after the host fragment are kept as given, without copies.
     */
    public MediaPagerAdapter(MediaFragment mediaFragment, @NonNull MessageKey mediaListener, @NonNull ConversationId mediaInteractor, @NonNull List<Envelope> items, @NonNull ViewPager2 pager) {
        super(mediaFragment);
        this.mediaListener = mediaListener;
        this.mediaInteractor = mediaInteractor;
        this.items = items;
        this.pager = pager;
    }

    @Override
    public int getItemCount() {
        // One page per entry. The list is stored as passed in, so changes to it change the page
        // count.
        return items.size();
    }
}
