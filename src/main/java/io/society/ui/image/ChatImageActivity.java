package io.society.ui.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ortiz.touchview.TouchImageView;

import java.util.ArrayList;
import java.util.List;

import app.contracts.ChatImagesContract;
import app.contracts.ChatImagesFetch;
import app.events.ChunkListener;
import app.message2.BodyPart;
import app.messaging.ConversationId;
import io.society.R;
import io.society.ui.common.SocietyActivity;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import logging.Logger2;

/**
 * Full-screen images of a conversation (a chat's thread and draft images, a post's images), one
 * page each, opened at the tapped one. The conversation comes as IMAGE_KEY (its id as JSON text)
 * and the page as IMAGE_POSITION_KEY; ChatImagesContract loads the images and answers through
 * ChunkListener.
 */
public final class ChatImageActivity extends SocietyActivity implements ChunkListener {
    public static final String IMAGE_KEY = "io.society.ui.SocietyImageActivity_IMAGE_KEY";
    public static final String IMAGE_POSITION_KEY = "io.society.ui.SocietyImageActivity_IMAGE_POSITION_KEY";

    public final ImagePageAdapter adapter = new ImagePageAdapter();
    public ChatImagesContract contract;

    public ChatImageActivity() {
        super(R.layout.activity_chat_image);
    }

    @Override
    public void onContentCreated() {
        String key = getIntent().getStringExtra(IMAGE_KEY);
        int position = getIntent().getIntExtra(IMAGE_POSITION_KEY, 0);
        if (key == null) {
            finish();
            return;
        }
        ViewPager2 pager = findViewById(R.id.chatImagePager);
        pager.setAdapter(adapter);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int page) {
                showCounter(page);
            }
        });
        contract = new ChatImagesContract(this, ConversationId.fromJsonString(key), position);
        // The contract's scope ends with the screen.
        getLifecycle().addObserver(contract);
        BuildersKt.launch(contract.contractScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new ChatImagesFetch(contract, null));
    }

    /** The images arrive with the page to open (the asked one, or 0 when it was out of range). */
    @Override
    public void onChunk(List<BodyPart> queue, int elapsed) {
        List<BodyPart> images = new ArrayList<>(queue);
        runOnUiThread(() -> {
            adapter.setImages(images);
            ((ViewPager2) findViewById(R.id.chatImagePager)).setCurrentItem(elapsed, false);
            showCounter(elapsed);
        });
    }

    /** Loading is over; the images follow in onChunk. */
    @Override
    public void onChunkEnd() {
        runOnUiThread(() -> findViewById(R.id.chatImageLoading).setVisibility(View.GONE));
    }

    /** The conversation has no images to show: the screen closes. */
    @Override
    public void onCheck(String info) {
        if (Logger2.getLevel() > 0) {
            Logger2.log(null, "ChatImageActivity: no images to show " + info);
        }
        runOnUiThread(() -> {
            Toast.makeText(this, R.string.no_images_to_show, Toast.LENGTH_SHORT).show();
            finish();
        });
    }

    private void showCounter(int page) {
        TextView counter = findViewById(R.id.chatImageCounter);
        counter.setText(getString(R.string.media_counter, page + 1, adapter.getItemCount()));
        counter.setVisibility(adapter.getItemCount() > 1 ? View.VISIBLE : View.GONE);
    }

    /** One zoomable image per page, decoded from the part's bytes. */
    public static final class ImagePageAdapter extends RecyclerView.Adapter<ImagePageAdapter.PageHolder> {
        public final List<BodyPart> images = new ArrayList<>();

        public void setImages(List<BodyPart> newImages) {
            images.clear();
            images.addAll(newImages);
            notifyDataSetChanged();
        }

        @Override
        public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TouchImageView view = new TouchImageView(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new PageHolder(view);
        }

        @Override
        public void onBindViewHolder(PageHolder holder, int position) {
            byte[] content = images.get(position).content;
            Bitmap bitmap = content != null ? BitmapFactory.decodeByteArray(content, 0, content.length) : null;
            ((TouchImageView) holder.itemView).setImageBitmap(bitmap);
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        public static final class PageHolder extends RecyclerView.ViewHolder {
            public PageHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
