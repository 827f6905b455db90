/*
 * Keeps the message's media list visible only while the image adapter holds at least one item. It
 * reacts each time the adapter reports a changed list.
 */
package io.society.ui.conversation.normal;

import android.view.View;

import app.connections.ImageAdapter;

import io.society.R;

import java.util.List;

import app.message.BodyPartItem;

import app.util3.ViewExtensionsKt;

public final class MediaListVisibilityListener implements ImageAdapter.OnImagesChangedListener {
    public final ChatFragment fragment;

    public MediaListVisibilityListener(ChatFragment fragment) {
        super();
        this.fragment = fragment;
    }

    // Hides the media list when there are no images and shows it otherwise.
    @Override
    public void onImagesChanged(List<BodyPartItem> images) {
        boolean empty = images.isEmpty();
        // Starts as null and stays null if the fragment has no view. The hide or show call then
        // receives null.
        View view = null;
        if (empty) {
            // Both branches look up the same view. They differ only in whether it is hidden for an
            // empty list or shown for a non-empty one.
            View root = fragment.getView();
            if (root != null) {
                view = root.findViewById(R.id.messageContainerMediaList);
            }
            ViewExtensionsKt.hide(view);
        } else {
            View root = fragment.getView();
            if (root != null) {
                view = root.findViewById(R.id.messageContainerMediaList);
            }
            ViewExtensionsKt.show(view);
        }
    }
}
