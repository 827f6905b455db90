/*
 * Reads, checks, deletes and writes named files in CacheStore, each after a login check on the
 * adapter. hasSecureFile, isValidFile and remove look the entry up through getSecureFile.
 * setSecureFileJson moves onto the IO dispatcher, creates the entry, stores the JSON and saves it.
 * It then reports, through isValidFile, whether the saved file is valid.
 */
package app.interactors2;

import logging.Logger2;
import app.cache.CacheEntry;
import app.cache.CacheStore;
import app.text.JsonObject;
import app.ui.StringConcat;
import app.wire.OSAdapter;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

public class SecureFileInteractor extends MiviViaInteractor2 {

    public final boolean hasSecureFile(String fileName) {
        CacheEntry entry = getSecureFile(fileName);
        miviVia.checkLoggedIn();
        // exists is asked after a second login check, on the entry found by name.
        return entry.exists();
    }

    public final CacheEntry getSecureFile(String fileName) {
        miviVia.checkLoggedIn();
        return CacheStore.get(fileName);
    }

    /** Deletes the secure file of that name; false when there was none. */
    public final boolean remove(String fileName) {
        return getSecureFile(fileName).delete();
    }

    public final boolean isValidFile(String fileName) {
        boolean valid = !getSecureFile(fileName).isInvalid();
        // The result is logged only when the log level is above zero.
        if (Logger2.getLevel() > 0) {
            Logger2.log(null, StringConcat.concatWithBool("isValidFile: ", valid));
        }
        return valid;
    }

    public final Object setSecureFileJson(String fileName, JsonObject json, Continuation<? super Boolean> continuation) {
        @DebugMetadata(c = "io.society.miviVia.android.sdk.interactors.SecureFileInteractor$setSecureFileJson$2", f = "SecureFileInteractor.kt", l = {}, m = "invokeSuspend")
        final class SetSecureFileJsonCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
            @Override
            public Object invoke(Object scope, Object continuation) {
                CoroutineScope coroutineScope = (CoroutineScope) scope;
                Continuation cont = (Continuation) continuation;
                // Each invoke builds a fresh copy bound to the new continuation.
                return new SetSecureFileJsonCoroutine(cont).invokeSuspend(Unit.INSTANCE);
            }

            @Override
            public final Object invokeSuspend(Object result) {
                kotlin.ResultKt.throwOnFailure(result);
                OSAdapter miviVia = SecureFileInteractor.this.miviVia;
                String name = fileName;
                miviVia.checkLoggedIn();
                // Uses CacheStore.create, where the readers use CacheStore.get.
                CacheEntry entry = CacheStore.create(name);
                entry.setJson(json);
                // Saving before the check below means isValidFile looks up the file after it has
                // been written.
                entry.save();

                // The result is boxed as a Boolean and becomes the value of withContext.
                return SecureFileInteractor.this.isValidFile(fileName);
            }

            public SetSecureFileJsonCoroutine(Continuation<? super SetSecureFileJsonCoroutine> continuation) {
                super(2, (Continuation) continuation);
            }

            @Override
            public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
                return (Continuation<Unit>) (Continuation) new SetSecureFileJsonCoroutine((Continuation) continuation);
            }
        }
        // withContext runs the block on the IO dispatcher and suspends the caller until it
        // finishes. The null continuation is replaced when the block is started through create.
        return kotlinx.coroutines.BuildersKt.withContext(Dispatchers.getIO(), new SetSecureFileJsonCoroutine(null), continuation);
    }

    public SecureFileInteractor() {
        super(null, null, 3);
    }
}
