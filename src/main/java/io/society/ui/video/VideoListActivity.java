/*
 * Lists device videos of up to 15 seconds from MediaStore and returns the tapped video's content
 * URI as the activity result. onCreate asks for read storage permission and loads the list at once
 * if the permission is already granted. Otherwise onRequestPermissionsResult loads the list after
 * a grant or shows a toast after a denial. loadVideos queries the store, builds one VideoModel per
 * kept row and hands the list to the adapter, and onItemClicked reads the adapter's items at the
 * tapped position.
 */
package io.society.ui.video;
import kotlin.io.CloseableKt;
import androidx.core.app.ActivityCompat;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import io.society.R;
import io.society.ui.common.SocietyActivity;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import ui.list.ItemListener;

import app.video.VideoListAdapter;
import app.video.VideoModel;

/**
 * Shows all the videos that are shorter than 15 seconds and returns the picked one's URI as the result.
 */
public final class VideoListActivity extends SocietyActivity implements ItemListener {

    /**
     * The adapter receives this activity as its ItemListener, so taps on list items arrive in
     * onItemClicked.
     */
    public final VideoListAdapter adapter = new VideoListAdapter(this);

    /**
     * Replaced with a new list on every loadVideos call.
     */
    public ArrayList<VideoModel> videos;

    @Override
    public void onContentCreated() {
    }

    @Override
    public boolean onItemLongClicked(View view, int position) {
        ItemListener.DefaultImpls.onItemLongClicked(this, view);
        // Returning false leaves the long click unconsumed after the default handling.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        boolean granted = true;
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            granted = false;
            // Request code 0 is the value onRequestPermissionsResult checks for.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        }
        if (granted) {
            loadVideos();
        }
    }

    public final void loadVideos() {
        ((RecyclerView) findViewById(R.id.listVideos)).setItemAnimator(new DefaultItemAnimator());
        videos = new ArrayList<>();
        final Uri collection;
        // From Android Q the collection comes from getContentUri with the external volume; earlier
        // versions use the fixed external URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            collection = MediaStore.Video.Media.getContentUri(
                    MediaStore.VOLUME_EXTERNAL
            );
        } else {
            collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        final String[] projection = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE
        };
        final String selection = MediaStore.Video.Media.DURATION +
                " <= ?";
        // 15 seconds converts to 15000, which is passed as the selection argument for the "<= ?"
        // filter.
        final long durationInMillis = TimeUnit.MILLISECONDS.convert(15, TimeUnit.SECONDS);
        final String[] selectionArgs = new String[]{
                String.valueOf(durationInMillis)
        };
        final String sortOrder =
                MediaStore.Video.Media.DISPLAY_NAME + " ASC";
        Cursor vidCursor = getContentResolver().query(
                collection,
                projection,
                selection,
                selectionArgs,
                sortOrder
        );
        // A null cursor skips the loop, and the adapter then gets an empty list.
        if (vidCursor != null) {
            Closeable closeable = vidCursor;
            Throwable failure = null;

            try {
                Cursor cursor = vidCursor;
                if (cursor.moveToFirst()) {
                    do {
                        Cursor cursor2 = vidCursor;
                        // Columns are read by literal names matching the projection constants.
                        // Only _id and _size use getColumnIndexOrThrow.
                        long id = cursor2.getLong(cursor2.getColumnIndexOrThrow("_id"));
                        String title = cursor2.getString(cursor2.getColumnIndex("_display_name"));
                        String duration = cursor2.getString(cursor2.getColumnIndex("duration"));
                        // Item URIs are always built on EXTERNAL_CONTENT_URI, even when the query
                        // used the Q collection.
                        Uri contentUri = ContentUris.withAppendedId(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                id
                        );
                        // The row id is narrowed to int for the model.
                        final VideoModel video = new VideoModel(Integer.valueOf((int) id), title,
                                formatDuration(Long.parseLong(duration)),
                                contentUri, Long.valueOf(vidCursor.getLong(vidCursor.getColumnIndexOrThrow("_size"))),
                                null, 32);
                        // The query keeps durations up to and including 15000 ms, while this check
                        // keeps only those strictly below it, so a 15000 ms video is not added.
                        if (Long.parseLong(duration) < durationInMillis) {
                            videos.add(video);
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Throwable error) {
                failure = error;
                // The failure is recorded before rethrowing so that closeFinally can attach any
                // close error to it; the cursor is closed either way.
                throw error;
            } finally {
                CloseableKt.closeFinally(closeable, failure);
            }
        }
        adapter.setData(videos == null ? (List) kotlin.collections.CollectionsKt.emptyList() : videos);
        ((RecyclerView) findViewById(R.id.listVideos)).setAdapter(adapter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is handled only when it matches request code 0 and the first permission is
        // the read storage permission.
        if (requestCode == 0 && grantResults.length > 0 && Objects.equals(permissions[0], Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(getApplicationContext(), "Please allow storage permission", Toast.LENGTH_LONG).show();
            } else {
                loadVideos();
            }
        }
    }

    @Override
    public void onItemClicked(View view, int position) {
        VideoModel video = adapter.items.get(position);
        // The picked video's URI is returned as the result intent's data.
        setResult(Activity.RESULT_OK, new Intent().setData(video.videoUri));
        finish();
    }

    public final String formatDuration(final long milliseconds) {
        // For example, 75000 ms gives 0 hours, 1 minute and 15 seconds, formatted as "01:15". The
        // hours field is added only for an hour or more.
        final int totalSeconds = (int) (milliseconds);
        final int hours = totalSeconds / (1000 * 60 * 60);
        final int minutes = (totalSeconds / (1000 * 60)) % 60000;
        final int seconds = (totalSeconds % (1000 * 60)) / 1000;
        final String format;
        final String videoDuration;
        if (hours > 0) {
            format = "%02d:%02d:%02d";
            videoDuration = String.format(format, new Object[]{hours, minutes, seconds});
        } else {
            format = "%02d:%02d";
            videoDuration = String.format(format, new Object[]{minutes, seconds});
        }
        return videoDuration;
    }
}
