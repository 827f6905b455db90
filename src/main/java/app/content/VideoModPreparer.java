/*
 * Builds a map from each video item's root chunk ID to a ModEntry, reading small videos from their
 * file path and large ones from in-memory bytes. Every FileInputStream opened is recorded. If
 * anything escapes the loop, all recorded streams are closed before the throwable is rethrown; on
 * success they stay open inside their ContentBuilders. invoke and create copy the captured item
 * list into a fresh instance, and invokeSuspend runs without suspending.
 */
package app.content;

import app.listener2.AppHelpersKt;
import logging.Logger2;
import app.message.BodyPartItem;
import app.message2.ChunkId;
import app.message2.ContentBuilder;
import app.message2.FileType;
import app.ui.AppUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;

@DebugMetadata(c = "io.society.utils.ModPrepareUtilsKt$prepareVideoMODContentDescriptors$2", f = "ModPrepareUtils.kt", l = {}, m = "invokeSuspend")
public final class VideoModPreparer extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super HashMap<ChunkId, ModEntry>>, Object> {
    public final List<BodyPartItem> $items;

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new VideoModPreparer(this.$items, (Continuation) continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super HashMap<ChunkId, ModEntry>> continuation) {
        return new VideoModPreparer(this.$items, (Continuation) continuation).invokeSuspend(Unit.INSTANCE);
    }

    public VideoModPreparer(List<BodyPartItem> list, Continuation<? super VideoModPreparer> continuation) {
        super(2, (Continuation) continuation);
        this.$items = list;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Tracks the streams opened so far, so the failure path can close them.
        ArrayList<FileInputStream> openedStreams = new ArrayList<>();
        try {
            AppUtils.throwIfFailure(obj);
            HashMap hashMap = new HashMap();
            Iterable<BodyPartItem> items = this.$items;
            int index = 0;
            for (Object next : items) {
                int nextIndex = index + 1;
                if (index >= 0) {
                    BodyPartItem item = (BodyPartItem) next;
                    if (Logger2.getLevel() > 0) {
                        Logger2.log(null, index + " " + item.partInfo);
                    }
                    try {
                        // Small videos are checked first, so an item answering true to both tests
                        // is read from file.
                        if (item.isSmallVideo()) {
                            String fileName = item.getName();
                            if (Logger2.getLevel() > 0) {
                                Logger2.log(null, "Creating New Video " + fileName);
                            }
                            String videoText = item.getVideoText();
                            if (Logger2.getLevel() > 0) {
                                Logger2.log(null, "getVideoStream Path: " + videoText);
                            }
                            // getVideoText is used as a file path here. A missing file throws
                            // FileNotFoundException, which is not a NoSuchElementException and so
                            // aborts the whole map through the outer catch.
                            FileInputStream stream = new FileInputStream(videoText);
                            openedStreams.add(stream);
                            ContentBuilder contentBuilder = new ContentBuilder(fileName, FileType.mp4, stream);
                            contentBuilder.setThumbnail("2", item.getPreviewBytes());
                            contentBuilder.visibility = item.source;
                            // File.length reports 0 when the path does not exist or cannot be
                            // read.
                            long fileSize = new File(item.getVideoText()).length();
                            if (Logger2.getLevel() > 0) {
                                Logger2.log(null, "New Mod: " + fileSize);
                            }
                            ChunkId rootChunkID = contentBuilder.properties;
                            String videoText2 = item.getVideoText();
                            // Defaults mask 2 picks the constructor that discards the data
                            // argument; the entry path is the video file path.
                            hashMap.put(rootChunkID, new ModEntry(videoText2, null, fileSize, contentBuilder, 2));
                        } else if (item.isLargeVideo()) {
                            // Example: index 3 at clock value T gives legacy_society_video_T_3, so
                            // names stay distinct within one run even when the same millisecond is
                            // read twice.
                            String fileName2 = "legacy_society_video_" + System.currentTimeMillis() + "_" + index;
                            if (Logger2.getLevel() > 0) {
                                Logger2.log(null, "Migrating Legacy Video " + fileName2);
                            }
                            ContentBuilder contentBuilder2 = new ContentBuilder(fileName2, FileType.mp4, item.getVideoBytes());
                            contentBuilder2.setThumbnail("2", item.getPreviewBytes());
                            contentBuilder2.visibility = item.source;
                            byte[] videoBytes = item.getVideoBytes();
                            // A null byte array is recorded as size -1 rather than 0, and the
                            // entry path is the literal "no path".
                            long length = videoBytes == null ? -1 : (long) videoBytes.length;
                            if (Logger2.getLevel() > 0) {
                                Logger2.log(null, "New Mod: " + length);
                            }
                            ChunkId rootChunkID2 = contentBuilder2.properties;
                            hashMap.put(rootChunkID2, new ModEntry("no path", null, length, contentBuilder2, 2));
                        } else if (Logger2.getLevel() > 0) {
                            Logger2.log(null, "NOT A VIDEO " + item);
                        }
                    } catch (NoSuchElementException e) {
                        if (Logger2.getLevel() > 0) {
                            Logger2.log(e, "Video Mod");
                        }
                    }
                    index = nextIndex;
                } else {
                    AppHelpersKt.throwIndexOverflow();
                    throw null;
                }
            }
            return hashMap;
        } catch (Throwable thrown) {
            // Close errors are ignored so that the original throwable is the one rethrown.
            for (FileInputStream opened : openedStreams) {
                try {
                    opened.close();
                } catch (IOException ignored) {
                }
            }
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions (such as a missing video file) without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
