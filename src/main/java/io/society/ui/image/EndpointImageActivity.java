package io.society.ui.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ortiz.touchview.TouchImageView;

import app.endpoint.FederationID;
import app.endpoint.NodeSettings;
import app.listener2.AppHelpersKt;
import app.wire.OSAdapter;
import io.society.R;
import io.society.ui.common.SocietyActivity;

/**
 * A user's profile image full screen, zoomable: the one the profile screen opens when its image
 * is tapped (UserFragment). The user comes as IMAGE_KEY (the federation id as text); the image is
 * that of the user's most recently updated endpoint, or its letter tile when it has none.
 */
public final class EndpointImageActivity extends SocietyActivity {
    public static final String IMAGE_KEY = "io.society.ui.SocietyImageActivity_IMAGE_KEY";

    public EndpointImageActivity() {
        super(R.layout.activity_endpoint_image);
    }

    @Override
    public void onContentCreated() {
        String key = getIntent().getStringExtra(IMAGE_KEY);
        NodeSettings endpoint = key == null ? null
                : AppHelpersKt.findLargestFile(FederationID.parse(key), OSAdapter.getInstance());
        // An unknown user has nothing to show: the screen closes.
        if (endpoint == null) {
            finish();
            return;
        }
        byte[] image = AppHelpersKt.getThumbnailBytes(endpoint, this);
        Bitmap bitmap = image != null ? BitmapFactory.decodeByteArray(image, 0, image.length) : null;
        ((TouchImageView) findViewById(R.id.endpointImage)).setImageBitmap(bitmap);
    }
}
