/*
 * Works out which root chunks of a message may be deleted. It gathers the root chunk ID of every
 * part of type "13", then drops those still named by items that have image parts. The list is
 * logged before and after removal through the two formatter singletons. invoke builds a fresh
 * instance from the captured message and item list and runs invokeSuspend directly.
 */
package app.content;

import app.collect.CollectionUtils;
import kotlin.collections.CollectionsKt;
import logging.Logger2;
import app.message.BodyPartItem;
import app.message2.ChunkId;
import app.message2.Envelope;
import app.message2.Message;
import app.message2.BodyPart;
import app.ui.AppUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

@DebugMetadata(c = "io.society.utils.ModPrepareUtilsKt$getAllRootChunkIDsToRemove$2", f = "ModPrepareUtils.kt", l = {}, m = "invokeSuspend")
public final class RootChunkRemovalTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super List<ChunkId>>, Object> {
    public final Message $modRepository;
    public final List<BodyPartItem> $modItems;

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super List<ChunkId>> continuation) {
        return new RootChunkRemovalTask(this.$modRepository, this.$modItems, (Continuation) continuation).invokeSuspend(Unit.INSTANCE);
    }

    public RootChunkRemovalTask(Message message, List<BodyPartItem> list, Continuation<? super RootChunkRemovalTask> continuation) {
        super(2, (Continuation) continuation);
        this.$modRepository = message;
        this.$modItems = list;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new RootChunkRemovalTask(this.$modRepository, this.$modItems, (Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppUtils.throwIfFailure(obj);
        Iterable<BodyPart> partsByType = this.$modRepository.getPartsByType("13");
        Collection arrayList = new ArrayList(CollectionUtils.sizeOrDefault(partsByType, 10));
        for (BodyPart part : partsByType) {
            arrayList.add(part.getRootChunk().getRootChunkID());
        }
        // A mutable copy is needed because removeAll below edits it in place.
        List<ChunkId> copyList = CollectionUtils.toMutableList((Collection<ChunkId>) arrayList);
        if (Logger2.getLevel() > 0) {
            Logger2.log(null, "getAllMessagesToRemove: Before Removal " + CollectionsKt.joinToString(copyList, ", ", "", "", -1, "...", BeforeRemovalFormatter.INSTANCE));
        }
        Iterable iterable = this.$modItems;
        Collection arrayList2 = new ArrayList();
        for (Object next : iterable) {
            // Only items with image parts count as keeping a chunk; other items never protect
            // theirs.
            if (((BodyPartItem) next).hasImageParts()) {
                arrayList2.add(next);
            }
        }
        // root chunks still referenced by kept items must not be removed
        Collection arrayList3 = new ArrayList();
        Iterator it = ((List) arrayList2).iterator();
        while (it.hasNext()) {
            Envelope primaryInfo = ((BodyPartItem) it.next()).getPrimaryInfo();
            // Items with no primary info or a null root chunk ID protect nothing.
            if ((primaryInfo == null ? null : primaryInfo.getRootChunkID()) != null) {
                arrayList3.add(primaryInfo.getRootChunkID());
            }
        }
        ((ArrayList) copyList).removeAll((Collection) arrayList3);
        if (Logger2.getLevel() > 0) {
            Logger2.log(null, "getAllMessagesToRemove: After Removal " + CollectionsKt.joinToString(copyList, ", ", "", "", -1, "...", AfterRemovalFormatter.INSTANCE));
        }
        // Example: parts with roots A, B, B, C and one kept image item pointing at B give [A, C];
        // removeAll drops every copy of a matched ID.
        return copyList;
    }
}
