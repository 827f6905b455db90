/*
 * Builds a map from each media item's root chunk ID to a ModEntry holding its ContentBuilder, path
 * and size. The shared ContentResolver supplies the extension, size and stream for each item's
 * URI, and items without media are only logged. invoke and create both copy the captured items and
 * resolver into a fresh instance. invokeSuspend then runs the whole loop without suspending and
 * returns the map.
 */
package app.content;

import android.content.ContentResolver;
import android.net.Uri;

import app.listener2.AppHelpersKt;
import logging.Logger2;
import app.message.BodyPartItem;
import app.message2.ChunkId;
import app.message2.ContentBuilder;
import app.message2.FileType;
import app.ui.AndroidUtils;
import app.ui.AppUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;

@DebugMetadata(c = "io.society.utils.ModPrepareUtilsKt$prepareAudioMODContentDescriptors$2", f = "ModPrepareUtils.kt", l = {}, m = "invokeSuspend")
public final class AudioModPreparer extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super HashMap<ChunkId, ModEntry>>, Object> {
    public final List<BodyPartItem> $items;
    public final ContentResolver $resolver;

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new AudioModPreparer(this.$items, this.$resolver, (Continuation) continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super HashMap<ChunkId, ModEntry>> continuation) {
        return new AudioModPreparer(this.$items, this.$resolver, (Continuation) continuation).invokeSuspend(Unit.INSTANCE);
    }

    public AudioModPreparer(List<BodyPartItem> list, ContentResolver contentResolver, Continuation<? super AudioModPreparer> continuation) {
        super(2, (Continuation) continuation);
        this.$items = list;
        this.$resolver = contentResolver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ModEntry modEntry;
        AppUtils.throwIfFailure(obj);
        HashMap hashMap = new HashMap();
        Iterable<BodyPartItem> items = this.$items;
        ContentResolver resolver = this.$resolver;
        // Counts items so each log line can show its position; if the count ever wraps negative,
        // the loop stops through throwIndexOverflow.
        int index = 0;
        for (Object next : items) {
            int nextIndex = index + 1;
            if (index >= 0) {
                BodyPartItem item = (BodyPartItem) next;
                if (Logger2.getLevel() > 0) {
                    Logger2.log(null, index + " " + item.partInfo);
                }
                try {
                    if (item.hasMedia) {
                        String fileName = item.getName();
                        if (Logger2.getLevel() > 0) {
                            Logger2.log(null, "Creating New Audio " + fileName);
                        }
                        Uri uri = item.getUri();
                        String mimeExtension = uri == null ? null : AndroidUtils.getMimeExtension(uri, resolver);
                        // Lowercasing in the default locale hands fileTypeFromExtension a
                        // normalized key; a null URI or unknown extension passes null on.
                        FileType fileTypeFromExtension = AppHelpersKt.fileTypeFromExtension(mimeExtension == null ? null : mimeExtension.toLowerCase(Locale.getDefault()));
                        Uri uri3 = item.getUri();
                        // Size falls back to 0 when the item has no URI, so the ModEntry then
                        // reports 0 bytes.
                        long fileSize = uri3 == null ? 0 : AndroidUtils.getFileSize(uri3, resolver);
                        Uri uri2 = item.getUri();
                        // The opened stream is handed to ContentBuilder and is closed here only
                        // when the item has no text content.
                        InputStream open = uri2 == null ? null : item.openStream(uri2, resolver);
                        // When the URI is null the builder is constructed with a null stream.
                        ContentBuilder contentBuilder = new ContentBuilder(fileName, fileTypeFromExtension, open);
                        byte[] thumbnailBytes = item.getPreviewBytes();
                        if (thumbnailBytes != null) {
                            // The preview is stored under thumbnail key "2", the same key the
                            // video preparer uses; items without preview bytes get no thumbnail.
                            contentBuilder.setThumbnail("2", thumbnailBytes);
                        }
                        contentBuilder.visibility = item.source;
                        if (Logger2.getLevel() > 0) {
                            Logger2.log(null, "New Mod: " + fileSize);
                        }
                        // The builder's properties value is the map key, so two items yielding
                        // equal IDs leave only the later entry.
                        ChunkId rootChunkID = contentBuilder.properties;
                        String path = item.getTextContent();
                        // A missing text content closes the stream and leaves modEntry null.
                        // checkNotNull below then throws a NullPointerException, which is not
                        // caught here and ends the whole preparation.
                        if (path == null) {
                            closeQuietly(open);
                            modEntry = null;
                        } else {
                            modEntry = new ModEntry(path, null, fileSize, contentBuilder);
                        }
                        Intrinsics.checkNotNull(modEntry);
                        hashMap.put(rootChunkID, modEntry);
                    } else if (Logger2.getLevel() > 0) {
                        Logger2.log(null, "NOT A Audio " + item);
                    }
                } catch (NoSuchElementException e) {
                    if (Logger2.getLevel() > 0) {
                        Logger2.log(e, "Audio Mod");
                    }
                }
                index = nextIndex;
            } else {
                AppHelpersKt.throwIndexOverflow();
                throw null;
            }
        }
        return hashMap;
    }

    // Closes a stream, ignoring null and any IOException, on the path where the stream is not
    // handed to a ModEntry.
    private static void closeQuietly(InputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }
}
