/*
 * Coroutine body that turns a share intent into a read-only list of NormeBexPayload items, asking
 * the content resolver for each stream uri's display name, size and file type. invoke builds a
 * fresh instance from the captured intent, view model and resolver and runs invokeSuspend at once,
 * while create hands the coroutine machinery a fresh instance. SEND_MULTIPLE maps every uri in the
 * stream list, SEND maps its single stream uri or wraps the text extra, and any other or null
 * action is only logged and ends with an empty list.
 */
package app.normebex.continuations;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import kotlin.collections.CollectionsKt;

import events.UiEvent;

import app.listener2.AppHelpersKt;

import io.society.ui.normebex.viewmodels.NormeBexViewModel;
import io.society.ui.normebex.viewmodels.UriLoadState;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import logging.Logger2;
import app.model.NormeBexPayload;

import app.ui.AndroidUtils;
import app.ui.AppUtils;

/**
 * Reads shared content from a SEND or SEND_MULTIPLE intent into NormeBexPayload items, putting
 * LOADING_URIS on navState first and URIS_LOAD_COMPLETE or INTENT_NULL after.
 */
@DebugMetadata(c = "io.society.ui.normebex.viewmodels.NormeBexViewModel$parseIntentAsync$2", f = "NormeBexViewModel.kt", l = {}, m = "invokeSuspend")
public final class ParseIntentCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super List<? extends NormeBexPayload>>, Object> {
    // These three values are captured from the enclosing call, and every new instance made by
    // invoke or create copies them.
    public final Intent $intent;
    public final ContentResolver $resolver;
    public final NormeBexViewModel this$0;

    public ParseIntentCoroutine(Intent intent, NormeBexViewModel viewModel, ContentResolver contentResolver, Continuation<? super ParseIntentCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.$intent = intent;
        this.this$0 = viewModel;
        this.$resolver = contentResolver;
    }

    @Override
    public Object invoke(CoroutineScope coroutineScope, Continuation<? super List<? extends NormeBexPayload>> continuation) {
        return new ParseIntentCoroutine(this.$intent, this.this$0, this.$resolver, (Continuation) continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation) new ParseIntentCoroutine(this.$intent, this.this$0, this.$resolver, (Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        // Rethrows a failure passed in as the resume value before any work is done or any event is
        // posted.
        AppUtils.throwIfFailure($result);
        Intent intent = this.$intent;
        NormeBexViewModel viewModel = this.this$0;
        ContentResolver resolver = this.$resolver;
        viewModel.navState.postEvent(UriLoadState.LOADING_URIS);
        // This is a mutable accumulator, and it is returned as a copy made by toList.
        List list = new ArrayList();
        // Without extras the empty list returns at once, with INTENT_NULL sent instead of completion.
        if (intent.getExtras() == null) {
            viewModel.navState.postEvent(UriLoadState.INTENT_NULL);
            return list;
        }
        Bundle extras = intent.getExtras();
        // Holds the uri list for the SEND path: a one-element list when the stream extra is a Uri,
        // otherwise the empty list.
        Iterable str = null;
        String action = intent.getAction();
        try {
            if (action != null) {
                // hash codes of ACTION_SEND and ACTION_SEND_MULTIPLE, confirmed by equals below
                int hashCode = action.hashCode();
                // Any action that is not SEND, including SEND_MULTIPLE, takes this first branch; a
                // hash match alone is not trusted.
                if (hashCode != -1173264947) {
                    if (hashCode == -58484670 && action.equals("android.intent.action.SEND_MULTIPLE")) {
                        List<Uri> uris = extras.getParcelableArrayList("android.intent.extra.STREAM");
                        // A missing stream list is treated as empty, so the action still completes
                        // with no items.
                        if (uris == null) {
                            uris = (List) EmptyList.INSTANCE;
                        }
                        // The list is presized to the input size, or to 10 when the input is not a
                        // Collection.
                        Collection mapped = new ArrayList(CollectionsKt.collectionSizeOrDefault(uris, 10));
                        for (Uri uri : uris) {
                            // Each uri costs several resolver queries, and the file type comes
                            // from the extension that MimeTypeMap gives for the resolver's MIME
                            // type.
                            mapped.add(new NormeBexPayload(uri, AndroidUtils.queryDisplayName(uri, resolver), AndroidUtils.getFileSize(uri, resolver), AppHelpersKt.fileTypeFromExtension(MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri)))));
                        }
                        // Items are added only after the whole loop, so a FileNotFoundException on
                        // any uri leaves the list empty.
                        list.addAll(mapped);
                    } else if (Logger2.loggerCount() > 0) {
                        Logger2.d(null, "parseIntent received action is knows nothing about [" + intent.getAction() + "]");
                    }
                } else if (action.equals("android.intent.action.SEND")) {
                    // A stream extra takes priority over a text extra when both are present.
                    if (intent.hasExtra("android.intent.extra.STREAM")) {
                        Object parcelable = extras.getParcelable("android.intent.extra.STREAM");
                        Uri uri2 = (Uri) parcelable;
                        if (uri2 != null) {
                            str = AppHelpersKt.singletonListOf(uri2);
                        }
                        if (str == null) {
                            str = EmptyList.INSTANCE;
                        }
                        Collection mapped2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(str, 10));
                        for (Uri uri3 : (Iterable<Uri>) str) {
                            mapped2.add(new NormeBexPayload(uri3, AndroidUtils.queryDisplayName(uri3, resolver), AndroidUtils.getFileSize(uri3, resolver), AppHelpersKt.fileTypeFromExtension(MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri3)))));
                        }
                        list.addAll(mapped2);
                    } else if (intent.hasExtra("android.intent.extra.TEXT") && intent.getStringExtra("android.intent.extra.TEXT") != null) {
                        String stringExtra = extras.getString("android.intent.extra.TEXT");
                        Objects.requireNonNull(stringExtra, "Intent.EXTRA_TEXT Cant be null");
                        list.add(new NormeBexPayload(stringExtra));
                    } else {
                        // A SEND with neither a stream nor text returns here, so
                        // URIS_LOAD_COMPLETE is not posted for it.
                        viewModel.navState.postEvent(UriLoadState.INTENT_NULL);
                        return EmptyList.INSTANCE;
                    }
                } else if (Logger2.loggerCount() > 0) {
                    Logger2.d(null, "parseIntent received action is knows nothing about [" + intent.getAction() + "]");
                }
            } else if (Logger2.loggerCount() > 0) {
                Logger2.d(null, "parseIntent received action is knows nothing about [" + intent.getAction() + "]");
            }
        } catch (Exception e) {
            // Only a missing file (which the Kotlin calls may throw undeclared) is handled here.
            if (!(e instanceof FileNotFoundException)) throw e;
            // After a missing file, the view model is re-enabled and execution continues to the
            // completion event, returning whatever the list holds.
            viewModel.enabled.setValue(true);
        }
        viewModel.navState.postEvent(UriLoadState.URIS_LOAD_COMPLETE);
        return CollectionsKt.toList(list);
    }
}
