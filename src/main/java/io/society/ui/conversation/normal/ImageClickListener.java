/*
 * Handles taps on an image in a message's media list. A plain item that cannot be streamed,
 * downloaded or previewed opens directly: an image in the message-images activity, a video in the
 * video player, and anything else does nothing. Any other item hands the list of media entries and
 * a start index to the shared media view model and then navigates to the media screen.
 */
package io.society.ui.conversation.normal;

import android.content.Context;
import android.content.Intent;

import androidx.navigation.ActionOnlyNavDirections;

import app.connections.ImageAdapter;

import androidx.navigation.fragment.NavHostFragment;

import io.society.R;
import io.society.ui.common.MediaViewModel;
import io.society.ui.image.MessageImagesActivity;
import io.society.ui.video.SocietyVideoPlayerActivity;
import io.society.viewmodels.chat.ChatViewModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.message2.Envelope;

import app.message.BodyPartItem;

import app.messaging.ConversationId;

import app.transfer.MessageKey;

public final class ImageClickListener implements ImageAdapter.OnImageClickListener {
    public final ChatFragment fragment;

    public ImageClickListener(ChatFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onImageSelected(MessageKey path, List<BodyPartItem> images, int position) {
        BodyPartItem item = images.get(position);
        if (!item.isStreamable() && !item.isDownloadable() && !item.isPreviewable()) {
            if (item.isImage()) {
                Context context = fragment.requireContext();
                Intent intent = new Intent(context, MessageImagesActivity.class);
                // The activity receives the message key as a string plus the tapped position, so
                // it can find the same images and start at the tapped one.
                intent.putExtra("io.society.ui.SocietyImageActivity_IMAGE_KEY", path.toString());
                intent.putExtra("io.society.ui.SocietyImageActivity_IMAGE_POSITION_KEY", position);
                context.startActivity(intent);
                return;
            }
            if (item.isVideo()) {
                Context context = fragment.requireContext();
                Intent intent = new Intent(context, SocietyVideoPlayerActivity.class);
                intent.putExtra("io.society.ui.SocietyVideoPlayerActivity_VIDEO", path.toString());
                context.startActivity(intent);
            }
            return;
        }
        try {
            // Only exceptions thrown inside this block are caught. `requireContext` in the branch
            // above sits outside it.
            MediaViewModel mediaViewModel = ChatFragment.accessMediaViewModel(fragment);
            ChatViewModel chatViewModel = fragment.chatViewModel;
            ConversationId conversationId = chatViewModel.interactor.conversationId;
            // Collect the media entries of all items that have one
            ArrayList<Envelope> entries = new ArrayList<>();
            Iterator<BodyPartItem> iterator = images.iterator();
            int index = 0;
            int mediaPosition = 0;
            // Items without a media entry are skipped, so indexes in `entries` can be lower than
            // indexes in `images`. `mediaPosition` is taken as the size of `entries` when the
            // tapped index is reached. For example, with items [A(entry), B(none), C(entry)] and
            // position 2, `entries` holds only A at that point, so `mediaPosition` is 1, which is
            // C.
            while (iterator.hasNext()) {
                Envelope entry = iterator.next().getMediaEntry();
                if (index++ == position) {
                    mediaPosition = entries.size();
                }
                if (entry == null) {
                    continue;
                }
                entries.add(entry);
            }
            // The media is set before navigating, so the media screen finds its data already in
            // the shared view model.
            mediaViewModel.setMedia(path, conversationId, entries, mediaPosition);
            NavHostFragment.findNavController(fragment).navigate(new ActionOnlyNavDirections(R.id.action_chatFragment_to_mediaFragment));
        } catch (IllegalStateException e) {
            // The media screen is not opened in this case.
        }
    }
}
