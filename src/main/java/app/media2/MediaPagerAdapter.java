package app.media2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.messaging.ConversationId;
import app.message2.Envelope;
import app.transfer.MessageKey;
import app.listener2.AppHelpersKt;
import app.video.player.SocietyExoPlayerFragmentArgs;
import io.society.ui.video.exo.SocietyExoPlayerFragment;

import io.society.ui.common.MediaFragment;

import java.util.List;

/**
 * ViewPager2 adapter with one page per item.
 */
public final class MediaPagerAdapter extends FragmentStateAdapter {

    @Nullable public final MessageKey mediaListener;
    @NonNull public final ConversationId mediaInteractor;
    @NonNull public final List<Envelope> items;
    @NonNull public final ViewPager2 pager;


    /**
     * All arguments after the host fragment are kept as given, without copies.
     */
    public MediaPagerAdapter(MediaFragment mediaFragment, @Nullable MessageKey mediaListener, @NonNull ConversationId mediaInteractor, @NonNull List<Envelope> items, @NonNull ViewPager2 pager) {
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

    /**
     * The page for one envelope: videos play in a SocietyExoPlayerFragment, everything else shows in
     * an ImageMediaFragment. Both read the message (mediaListener, null for a post's own media), the
     * conversation and the envelope from SocietyExoPlayerFragmentArgs.
     */
    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Envelope rootChunk = items.get(position);
        Fragment page = rootChunk.status != null && AppHelpersKt.isVideo(rootChunk.status)
                ? new SocietyExoPlayerFragment()
                : new ImageMediaFragment().setTouchListener(pager);
        page.setArguments(new SocietyExoPlayerFragmentArgs(
                mediaListener == null ? null : mediaListener.toString(),
                mediaInteractor.toString(),
                rootChunk.toJsonObject().toString(0)).toBundle());
        return page;
    }
}
