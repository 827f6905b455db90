package io.society.ui.image;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import app.transfer.MessageManager;
import app.message2.BodyPart;
import app.util3.MediaItemsKt;
import io.society.R;
import io.society.ui.common.SocietyActivity;

/**
 * Full-screen images of one message of a chat, one page each, opened at the tapped one. The
 * message comes as IMAGE_KEY (its key as text) and the page as IMAGE_POSITION_KEY; the images are
 * the image parts of the stored message, the pages those of ChatImageActivity.
 */
public final class MessageImagesActivity extends SocietyActivity {
    public static final String IMAGE_KEY = "io.society.ui.SocietyImageActivity_IMAGE_KEY";
    public static final String IMAGE_POSITION_KEY = "io.society.ui.SocietyImageActivity_IMAGE_POSITION_KEY";

    public final ChatImageActivity.ImagePageAdapter adapter = new ChatImageActivity.ImagePageAdapter();

    public MessageImagesActivity() {
        super(R.layout.activity_chat_image);
    }

    @Override
    public void onContentCreated() {
        String key = getIntent().getStringExtra(IMAGE_KEY);
        ChunkRecord message = key == null ? null : MessageManager.getMessage(MessageKey.fromString(key), true);
        List<BodyPart> images = message == null || message.descriptor == null
            ? null : MediaItemsKt.getImageItems(message.descriptor, false);
        // A message that is gone or holds no image leaves nothing to show: the screen closes.
        if (images == null || images.isEmpty()) {
            Toast.makeText(this, R.string.no_images_to_show, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        int position = getIntent().getIntExtra(IMAGE_POSITION_KEY, 0);
        // A page out of range opens the first one.
        if (position < 0 || position >= images.size()) {
            position = 0;
        }
        ViewPager2 pager = findViewById(R.id.chatImagePager);
        pager.setAdapter(adapter);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int page) {
                showCounter(page);
            }
        });
        findViewById(R.id.chatImageLoading).setVisibility(View.GONE);
        adapter.setImages(images);
        pager.setCurrentItem(position, false);
        showCounter(position);
    }

    private void showCounter(int page) {
        TextView counter = findViewById(R.id.chatImageCounter);
        counter.setText(getString(R.string.media_counter, page + 1, adapter.getItemCount()));
        counter.setVisibility(adapter.getItemCount() > 1 ? View.VISIBLE : View.GONE);
    }
}
