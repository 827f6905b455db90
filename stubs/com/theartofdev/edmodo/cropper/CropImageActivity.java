// Stand-in for com.theartofdev.edmodo.cropper.CropImageActivity (android-image-cropper, served by no
// registry): shows the picked image with a Crop and a Cancel button; Crop cuts the largest centred
// rectangle of the asked aspect ratio (the whole image when the ratio is free), writes it as a JPEG
// in the cache and returns it as CropImage.ActivityResult, as the library's activity does.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    private Uri source;
    private CropImageOptions options;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE);
        if (bundle != null) {
            bundle.setClassLoader(CropImageOptions.class.getClassLoader());
            source = bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE);
            options = bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS);
        }
        if (options == null) options = new CropImageOptions();
        try {
            bitmap = load(source);
        } catch (IOException | RuntimeException e) {
            finishWith(null, e, null);
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setAdjustViewBounds(true);
        image.setImageBitmap(bitmap);
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> { setResult(RESULT_CANCELED); finish(); });
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setOnClickListener(v -> cropAndFinish());
        buttons.addView(cancel);
        buttons.addView(crop);
        root.addView(buttons);
        setContentView(root);
    }

    private Bitmap load(Uri uri) throws IOException {
        if (uri == null) throw new IOException("No image to crop");
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap decoded = in != null ? BitmapFactory.decodeStream(in) : null;
            if (decoded == null) throw new IOException("Cannot decode " + uri);
            return decoded;
        }
    }

    /** The largest rectangle of the options' aspect ratio centred in a width x height image. */
    public static Rect cropRect(int width, int height, CropImageOptions options) {
        if (!options.fixAspectRatio) return new Rect(0, 0, width, height);
        int w = width;
        int h = (int) ((long) width * options.aspectRatioY / options.aspectRatioX);
        if (h > height) {
            h = height;
            w = (int) ((long) height * options.aspectRatioX / options.aspectRatioY);
        }
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    private void cropAndFinish() {
        Rect rect = cropRect(bitmap.getWidth(), bitmap.getHeight(), options);
        Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        File out = new File(getCacheDir(), "cropped" + System.currentTimeMillis() + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            finishWith(null, e, rect);
            return;
        }
        finishWith(Uri.fromFile(out), null, rect);
    }

    private void finishWith(Uri uri, Exception error, Rect rect) {
        Intent data = new Intent();
        data.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(source, uri, error, rect));
        setResult(error == null ? RESULT_OK : CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, data);
        finish();
    }
}
