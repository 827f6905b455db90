/*
 * Plays one video, identified by a message key in the launching intent, on a SurfaceView through a
 * MediaPlayer that is created in onCreate and stopped and released in onDestroy. Once the surface
 * exists, surfaceCreated attaches the player and calls prepareVideo. prepareVideo has the view
 * model set the data source in its coroutine scope, and the callback then calls prepareAsync, or
 * start when resuming. The paused flag is shared by pausePlayback, prepareVideo and startPlayback
 * to tell a first load from a resume. The VideoPlayerView callbacks show or hide the loading
 * overlay, fit the surface to the video's ratio and close the activity, while progressUpdater and
 * the status views give time and play, pause and rewind feedback.
 */
package io.society.ui.video;
import timber.log.Timber;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

import android.animation.Animator;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewPropertyAnimator;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import io.society.R;
import io.society.customviews.SocietyToolbar;
import io.society.ui.common.SocietyActivity;
import io.society.miviVia.android.sdk.customviews.FullScreenLoading;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import app.transfer.MessageKey;

import app.ui.ContextUtils;
import app.ui.DispatchingClickListener;

import app.video.SetVideoDataSourceContinuation;
import app.video.VideoCompletionListener;
import app.video.VideoPlayerView;
import app.video.VideoPreparedListener;
import app.video.VideoViewModel;
import app.video.ViewHideAnimatorListener;

import app.util3.ViewExtensionsKt;

public final class SocietyVideoPlayerActivity extends SocietyActivity implements VideoPlayerView, SurfaceHolder.Callback {

    public static final int UNSET_STATE = 0;

    /**
     * Built in onCreate from the intent's key; prepareVideo returns without loading anything while
     * this is null.
     */
    public VideoViewModel videoController;

    /**
     * Kept so that resetStatusViews can cancel a running fade or bounce before the next status
     * icon is shown.
     */
    public ViewPropertyAnimator statusFadeAnimator, statusScaleAnimator;

    /**
     * Each method copies this into a local and checks it for null before use.
     */
    public MediaPlayer mediaPlayer;

    /**
     * Set only by pausePlayback and cleared when playback starts. prepareVideo reads it to choose
     * between a delayed resume and a fresh data-source load.
     */
    public boolean paused;

    public boolean hasPendingStart;

    // Refreshes the elapsed time label every second while the video plays
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Any exception from the player or the view lookup is swallowed, which silently ends
            // the refresh loop instead of failing on the UI thread.
            try {
                MediaPlayer mediaPlayer = SocietyVideoPlayerActivity.this.mediaPlayer;
                if (mediaPlayer != null) {
                    // The runnable reposts itself only while playing, so the loop stops on its own
                    // at a pause or at the end; startPlayback posts it again to restart it.
                    if (mediaPlayer.isPlaying()) {
                        updateTime(mediaPlayer.getCurrentPosition(),mediaPlayer.getDuration());
                        ((TextView) SocietyVideoPlayerActivity.this.findViewById(R.id.tvVideoTime)).postDelayed(this, 1000);
                    } else {
                        ((TextView) SocietyVideoPlayerActivity.this.findViewById(R.id.tvVideoTime)).removeCallbacks(this);
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    public SocietyVideoPlayerActivity() {
        // onCreate looks up views right after super.onCreate, so it relies on the base class
        // having set this layout as the content by then.
        super(R.layout.activity_society_video);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The player is created before the surface callback is registered, so surfaceCreated
        // normally finds it non-null.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this));
        ((SurfaceView) findViewById(R.id.videoSurface)).getHolder().addCallback(this);
        ((ConstraintLayout) findViewById(R.id.videoBackground)).setOnClickListener(new DispatchingClickListener(this));
        String serialized = getIntent().getStringExtra("io.society.ui.SocietyVideoPlayerActivity_VIDEO");
        MessageKey key = MessageKey.fromString(serialized);
        // The view model receives this activity as its VideoPlayerView together with the key
        // decoded from the intent extra.
        videoController = new VideoViewModel(this, key, null, 4);
    }

    @Override
    public void onContentCreated() {
        ((SocietyToolbar) findViewById(R.id.videoToolbar)).setUpNavigationListener(new Function0() {
            @Override
            public Object invoke() {
                // Toolbar navigation goes through the back dispatcher, so it behaves the same as
                // the system back action.
                getOnBackPressedDispatcher().onBackPressed();
                return Unit.INSTANCE;
            }
        });
        setSupportActionBar(((SocietyToolbar) findViewById(R.id.videoToolbar)));
    }

    @Override
    public void onPause() {
        ((TextView) findViewById(R.id.tvVideoTime)).removeCallbacks(progressUpdater);
        pausePlayback();
        super.onPause();
    }

    public final void pausePlayback() {
        MediaPlayer player = mediaPlayer;
        if (player == null || !player.isPlaying() || paused) {
            return;
        }
        player.pause();
        paused = true;
    }

    @Override
    public void onVideoCompleted() {
        // The message is supplied lazily through the lambda, and the activity finishes right after
        // it is shown.
        ContextUtils.showErrorMessage(this, new Function0() {
            @Override
            public Object invoke() {
                return getString(R.string.error_loading_video);
            }
        });
        finish();
    }

    /** The player could not be set up: as at the end of a video, the error is shown and the activity closes. */
    public void onVideoCompletedWithError() {
        onVideoCompleted();
    }

    @Override
    public void onSeekTo(@Nullable Integer videoWidth, @Nullable Integer videoHeight) {
        // Nothing changes unless both dimensions are known.
        if (videoWidth != null && videoHeight != null) {
            // Applies the video's dimension ratio to the surface
            ConstraintSet set = new ConstraintSet();
            ConstraintLayout background = findViewById(R.id.videoBackground);
            set.clone(background);
            SurfaceView videoView = findViewById(R.id.videoSurface);
            int id = videoView.getId();
            // The ratio string is built as height:width; for example, width 1920 and height 1080
            // give "1080:1920".
            set.getConstraint(id).layout.dimensionRatio = videoHeight + ":" + videoWidth;
            set.applyTo(background);
        }
    }

    @Override
    public void onVideoStarted() {
        // The overlay is hidden and also marked gone, so it takes no layout space while the video
        // plays.
        FullScreenLoading fullScreenLoading = findViewById(R.id.fslVideo);
        fullScreenLoading.hide();
        ViewExtensionsKt.setGone(findViewById(R.id.fslVideo));
    }

    @Override
    public void onVideoPrepared() {
        // The overlay is made visible before show() so that it appears with the loading message
        // set.
        FullScreenLoading fullScreenLoading = (findViewById(R.id.fslVideo));
        fullScreenLoading.setLoadingMessage(getString(R.string.video_loading));
        ViewExtensionsKt.setVisible((fullScreenLoading));
        fullScreenLoading.show();
    }

    @Override
    public void onDestroy() {
        // The field keeps the released instance, so the player must not be used again after this
        // point.
        super.onDestroy();
        MediaPlayer player = mediaPlayer;
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        MediaPlayer player = mediaPlayer;
        // Without a player there is nothing to display, so this takes the error path and closes
        // the activity.
        if (player == null) {
            onVideoCompletedWithError();
            return;
        }

        try {
            // The display and the prepared listener must be in place before prepareVideo, because
            // prepareAsync reports its completion to that listener.
            player.setDisplay(holder);
            player.setOnPreparedListener(new VideoPreparedListener(this));
            prepareVideo((player));
        } catch (IllegalStateException illegalStateException) {
            if (Timber.treeCount() > 0) {
                Timber.e(illegalStateException, " Calling prepareVideo");
            }
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) { }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) { }

    public final void prepareVideo(final MediaPlayer player) {
        // This is the resume path: the data source was already set before the pause, so playback
        // restarts after 500 ms on the main looper instead of loading again.
        if (paused) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                startPlayback();
            }, 500);
            return;
        }
        VideoViewModel videoViewModel = videoController;
        if (videoViewModel == null) {
            return;
        }
        Function1 onSourceSet = new Function1() {
            @Override
            public Object invoke(Object t) {
                boolean success = (boolean) t;
                if (success) {
                    if (Timber.treeCount() > 0) {
                        Timber.d((Throwable) null, "PREPARE");
                    }
                    MediaPlayer mediaPlayer = SocietyVideoPlayerActivity.this.mediaPlayer;
                    if (mediaPlayer != null) {
                        // After a fresh load, prepareAsync hands off to the prepared listener; if
                        // paused is set by the time the source is ready, the player is started
                        // directly. In both cases paused is cleared.
                        if (!paused) {
                            mediaPlayer.prepareAsync();
                        } else {
                            mediaPlayer.start();
                        }
                        paused = false;
                    }
                } else {
                    if (Timber.treeCount() > 0) {
                        Timber.e((Throwable) null,  "ERROR : setting the data source had an issue.");
                    }
                }
                return Unit.INSTANCE;
            }
        };
        // Sets the data source in the view model's coroutine scope and reports the outcome to the callback
        kotlinx.coroutines.BuildersKt.launch(videoViewModel.mScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                new SetVideoDataSourceContinuation(videoViewModel, player, onSourceSet, null));
    }

    public final void startPlayback() {
        hasPendingStart = false;
        final MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.start();
            ((TextView) findViewById(R.id.tvVideoTime)).post(progressUpdater);
            paused = false;
        }
    }

    public final void updateTime(int currentDuration, int duration) {
        // For example, 75000 ms formats as "1:15", giving a label such as "(0:05 / 1:15)". The m
        // field is minute-of-hour, so 3,660,000 ms formats as "1:00".
        SimpleDateFormat format = new SimpleDateFormat("m:ss");
        // Positions are durations, not instants, so no local offset may be applied
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String currentTime = format.format(Long.valueOf(currentDuration));
        String totalTime = format.format(Long.valueOf(duration));
        (((TextView) findViewById(R.id.tvVideoTime)))
                .setText("(" + currentTime + " / " + totalTime + ")");
    }

    public final void showPauseStatus() {
        ((ImageView) findViewById(R.id.ivPlayBackStatus)).setImageResource(R.drawable.ic_pause_circle);
        ViewExtensionsKt.setVisible((findViewById(R.id.ivPlayBackStatusScreen)));
        bounceView((findViewById(R.id.ivPlayBackStatus)));
        final FrameLayout holdView = (findViewById(R.id.ivPlayBackStatusScreen));
        statusFadeAnimator = holdView.animate();
        if (statusFadeAnimator != null) {
            statusFadeAnimator.alpha(0f)
                    .setDuration(1000).setListener(new ViewHideAnimatorListener(holdView)).start();
        }
    }

    public final void showPlayStatus() {
        ((ImageView) findViewById(R.id.ivPlayBackStatus)).setImageResource(R.drawable.ic_play_circle);
        // The reset restores full opacity, so an overlay left faded by an earlier pause shows
        // again.
        resetStatusViews();
        bounceView((findViewById(R.id.ivPlayBackStatus)));
        ViewExtensionsKt.setVisible((findViewById(R.id.ivPlayBackStatusScreen)));
    }

    public final void showRewindStatus() {
        ((ImageView) findViewById(R.id.ivPlayBackStatus)).setImageResource(R.drawable.ic_rewind);
        resetStatusViews();
        bounceView((findViewById(R.id.ivPlayBackStatus)));
        ViewExtensionsKt.setVisible((findViewById(R.id.ivPlayBackStatusScreen)));
        try {
            MediaPlayer mediaPlayer = this.mediaPlayer;
            if (mediaPlayer == null) {
                return;
            }
            int duration = this.mediaPlayer.getDuration();
            // Passing the duration for both values makes the label show the full length twice,
            // e.g. "(1:15 / 1:15)".
            updateTime(duration, duration);
        } catch (Exception ex) {
        }
    }

    public final void resetStatusViews() {
        // Both animators are cancelled and alpha and scale are set back to 1, so the next status
        // starts from the same state.
        if (statusFadeAnimator !=null) {
            statusFadeAnimator.cancel();
        }
        statusFadeAnimator = null;
        if (statusScaleAnimator != null) {
            statusScaleAnimator.cancel();
        }
        statusScaleAnimator = null;
        (findViewById(R.id.ivPlayBackStatusScreen)).setAlpha(1f);
        ((ImageView) findViewById(R.id.ivPlayBackStatus)).setScaleX(1f);
        ((ImageView) findViewById(R.id.ivPlayBackStatus)).setScaleY(1f);
    }

    public final void bounceView(ImageView view) {
        statusScaleAnimator = view.animate();
        if (statusScaleAnimator != null) {
            // The icon grows to 1.1 over 100 ms with a bounce, and the end listener scales it back
            // to 1 through the same animator.
            statusScaleAnimator.scaleX(1.1f).scaleY(1.1f)
                    .setInterpolator(new BounceInterpolator())
                    .setDuration(100)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The field can be null here because resetStatusViews clears it when
                            // it cancels the animators.
                            if (statusScaleAnimator != null) {
                                statusScaleAnimator.scaleX(1f).scaleY(1f).start();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    }).start();
        }
    }
}
