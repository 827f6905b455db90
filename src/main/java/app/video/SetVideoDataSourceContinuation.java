package app.video;

import coroutines.SuspendCall;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import android.media.MediaPlayer;
import kotlin.jvm.functions.Function1;

/**
 * The block that SocietyVideoPlayerActivity launches to load the video: runs setVideoDataSource.
 */
public final class SetVideoDataSourceContinuation extends SuspendCall {
    private final VideoViewModel viewModel;
    private final MediaPlayer player;
    private final Function1<? super Boolean, Unit> onResult;

    public SetVideoDataSourceContinuation(VideoViewModel viewModel, MediaPlayer player, Function1<? super Boolean, Unit> onResult, Continuation<? super SetVideoDataSourceContinuation> continuation) {
        super(continuation);
        this.viewModel = viewModel;
        this.player = player;
        this.onResult = onResult;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SetVideoDataSourceContinuation(viewModel, player, onResult, continuation);
    }

    @Override
    protected Object call() {
        return SetVideoDataSourceContinuationKt.setVideoDataSource(viewModel, player, onResult, this);
    }
}
