/*
 * Opens a MediaMetadataRetriever on a given MediaDataSource. invokeSuspend and invoke each create
 * a retriever and attach the source without suspending; invoke does this on a fresh copy rather
 * than calling invokeSuspend. The caller owns the returned retriever and should release it when
 * done.
 */
package app.video;

import android.media.MediaDataSource;
import android.media.MediaMetadataRetriever;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import app.ui.AppUtils;

@DebugMetadata(c = "io.society.ui.video.SocietyVideoInteractor$getVideoMetaData$2", f = "SocietyVideoInteractor.kt", l = {}, m = "invokeSuspend")
public final class VideoMetaDataLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MediaDataSource source;

    public VideoMetaDataLambda(MediaDataSource mediaDataSource, Continuation<? super VideoMetaDataLambda> continuation) {
        super(2, (Continuation) continuation);
        this.source = mediaDataSource;
    }

    public final Object invoke(Object obj, Object obj2) {
        VideoMetaDataLambda videoMetaDataLambda = new VideoMetaDataLambda(this.source, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        AppUtils.throwIfFailure(unit);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        // If the source cannot be read, setDataSource throws and no retriever is returned.
        mediaMetadataRetriever.setDataSource(videoMetaDataLambda.source);
        return mediaMetadataRetriever;
    }

    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // obj is ignored; the copy shares the source and takes the new continuation.
        return (Continuation<Unit>) (Continuation) new VideoMetaDataLambda(this.source, (Continuation) continuation);
    }

    public Object invokeSuspend(Object obj) {
        AppUtils.throwIfFailure(obj);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(this.source);
        return mediaMetadataRetriever;
    }
}
