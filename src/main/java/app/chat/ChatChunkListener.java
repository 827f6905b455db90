/*
 * Relays chunked-upload callbacks for a chat edit to the ChatViewModel. Every callback except
 * onEnd first checks that the ChunkId is a key of chunkInfos and ignores any other id. A matching
 * id drives the UI by launching a coroutine in the view model scope: ChunkCreatedCoroutine reports
 * progress, and ChunkFailedCoroutine or ChunkCompletionCoroutine handles a chunk that has stopped.
 * onEnd and ChunkFailedCoroutine clear busyState outright. onSkip instead records the chunk in the
 * shared completed map, so ChunkCompletionCoroutine clears busyState only once every tracked chunk
 * is done.
 */
package app.chat;

import android.content.Context;

import java.util.List;

import app.content.ModEntry;

import app.camera.CacheCleaner;

import app.contract.MainView;

import app.message2.Listener;

import app.message2.ChunkId;

import app.message2.ErrorCode;

import app.ui.ContextUtils;

import app.util.Strings;

import app.listener2.AppHelpersKt;

import app.util.UtilsKt;

import logging.Logger2;
import io.society.viewmodels.chat.ChatViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ChatChunkListener implements Listener {
    /**
     * Upload entries keyed by chunk id; each entry supplies the full size used for percentages and
     * the local path that is deleted once the chunk stops.
     */
    public final HashMap<ChunkId, ModEntry> chunkInfos;
    public final ChatViewModel viewModel;
    /**
     * This is the same map object handed to ChunkCompletionCoroutine, so entries put here are
     * visible when that coroutine later reads it.
     */
    public final HashMap<ChunkId, Boolean> completed;
    public final Context appContext;

    @Override
    public void onChunk(ChunkId chunkId, long chunkNumber, long offset, long size) {
        HashMap<ChunkId, ModEntry> hashMap = chunkInfos;
        // The keys are copied into a list and searched with contains, so membership relies on
        // ChunkId.equals; an id missing from chunkInfos makes the whole call a no-op.
        ArrayList arrayList = new ArrayList(hashMap.size());
        for (Map.Entry<ChunkId, ModEntry> entry : hashMap.entrySet()) {
            arrayList.add(entry.getKey());
        }
        if (arrayList.contains(chunkId)) {
            ModEntry modEntry = chunkInfos.get(chunkId);
            // A key mapped to null is treated like an unknown id: nothing is logged or shown.
            if (modEntry != null) {
                ChatViewModel chatViewModel = viewModel;
                if (Logger2.getLevel() > 0) {
                    long fullSize = modEntry.size;
                    StringBuilder sb = new StringBuilder();
                    sb.append("ChunkCreationListener:(EDIT MESSAGE) RootChuck ");
                    sb.append(chunkId);
                    sb.append(" chunkCreated Created :fullSizeOfUpload : ");
                    sb.append(fullSize);
                    sb.append(" Chunk Number: ");
                    sb.append(chunkNumber);
                    sb.append(" Offset: ");
                    sb.append(offset);
                    sb.append(", Size: ");
                    sb.append(size);
                    Logger2.log(null, sb.toString());
                }
                // Progress is measured from the chunk's offset, not offset plus size, against the
                // entry's full size; for a 1000-byte entry, a chunk at offset 250 reports what
                // ContextUtils.percent gives for 250 of 1000.
                int percent = ContextUtils.percent(offset, modEntry.size);
                if (Logger2.getLevel() > 0) {
                    Logger2.log(null, Strings.concat("ChunkCreationListener:(EDIT MESSAGE) : Percent: ", percent));
                }
                AppHelpersKt.asyncCoroutineWithDefaults(UtilsKt.getViewModelScope(chatViewModel), null, 0, new ChunkCreatedCoroutine(chatViewModel, percent, null), 3, null);
            }
        }
    }

    @Override
    public void onEnd(ErrorCode errorCode) {
        if (Logger2.getLevel() > 0) {
            Logger2.log(null, "ChunkCreationListener:(EDIT MESSAGE) updateFailed Reason: " + errorCode);
        }
        Context context = appContext;
        new CacheCleaner(context).clearCache();
        MainView view = viewModel.chatView;
        if (view != null) {
            view.showUploadFailed();
        }
        viewModel.busyState.setValue(Boolean.FALSE);
    }

    @Override
    public void onBegin(ChunkId chunkId) {
        HashMap<ChunkId, ModEntry> hashMap = chunkInfos;
        ArrayList arrayList = new ArrayList(hashMap.size());
        for (Map.Entry<ChunkId, ModEntry> entry : hashMap.entrySet()) {
            arrayList.add(entry.getKey());
        }
        if (arrayList.contains(chunkId)) {
            ModEntry modEntry = chunkInfos.get(chunkId);
            String str = modEntry == null ? null : modEntry.path;
            if (str != null) {
                viewModel.videoCompressor.deleteFile(str);
            }
            ChatViewModel chatViewModel = viewModel;
            if (Logger2.getLevel() > 0) {
                Logger2.log(null, "ChunkCreationListener:(EDIT MESSAGE)RootChuck " + chunkId + " failed");
            }
            AppHelpersKt.asyncCoroutineWithDefaults(UtilsKt.getViewModelScope(chatViewModel), null, 0, new ChunkFailedCoroutine(chatViewModel, null), 3, null);
        }
    }

    @Override
    public void onSkip(ChunkId rootChunkID, long total) {
        HashMap<ChunkId, ModEntry> hashMap = chunkInfos;
        ArrayList arrayList = new ArrayList(hashMap.size());
        for (Map.Entry<ChunkId, ModEntry> entry : hashMap.entrySet()) {
            arrayList.add(entry.getKey());
        }
        if (arrayList.contains(rootChunkID)) {
            completed.put(rootChunkID, Boolean.TRUE);
            ModEntry modEntry = chunkInfos.get(rootChunkID);
            String str = modEntry == null ? null : modEntry.path;
            if (str != null) {
                boolean deleteFile = viewModel.videoCompressor.deleteFile(str);
                if (Logger2.getLevel() > 0) {
                    Logger2.log(null, "Removing " + str + " Successful: " + deleteFile);
                }
            }
            AppHelpersKt.asyncCoroutineWithDefaults(UtilsKt.getViewModelScope(viewModel), null, 0, new ChunkCompletionCoroutine(viewModel, completed, null), 3, null);
            if (Logger2.getLevel() > 0) {
                Logger2.log(null, "ChunkCreationListener:(EDIT MESSAGE) RootChuck " + rootChunkID + " chunkCreationComplete Total: " + total);
            }
        }
    }

    /**
     * Both maps are kept by reference, so changes to completed here are seen by the caller that
     * passed it in.
     */
    public ChatChunkListener(HashMap<ChunkId, ModEntry> hashMap, ChatViewModel chatViewModel, HashMap<ChunkId, Boolean> hashMap2, Context context) {
        this.chunkInfos = hashMap;
        this.viewModel = chatViewModel;
        this.completed = hashMap2;
        this.appContext = context;
    }
}
