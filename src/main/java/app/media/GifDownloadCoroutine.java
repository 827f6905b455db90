/*
 * Loads the raw bytes behind a URI as the body of a suspendable coroutine. URIs whose scheme
 * starts with "content" are read fully through the ContentResolver, and any other non-null scheme
 * is handed to Downloader.download. create copies the URI and resolver into a fresh instance, and
 * invoke chains create into invokeSuspend. Failures inside the read, including out-of-memory, are
 * logged, and the coroutine yields null instead of rethrowing.
 */
package app.media;

import android.content.ContentResolver;
import android.net.Uri;

import app.ui.AppUtils;
import download.Downloader;
import java.io.InputStream;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import logging.Logger2;
import text.StringUtils;

@DebugMetadata(c = "io.society.miviVia.android.sdk.utils.media.FileGetter$gifDownloaderCoroutine$2", f = "FileGetter.kt", l = {}, m = "invokeSuspend")
public final class GifDownloadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   // Holds the first argument passed to create; invokeSuspend never reads it.
   public Object scope;

   public final ContentResolver contentResolver;

   public final Uri uri;

   public GifDownloadCoroutine(Uri uri, ContentResolver contentResolver, Continuation<? super GifDownloadCoroutine> continuation) {
      // Arity 2 matches the two-argument Function2 this lambda implements.
      super(2, (Continuation) continuation);
      this.uri = uri;
      this.contentResolver = contentResolver;
   }

   @Override
   public final Continuation<Unit> create(Object p1, Continuation<?> p2) {
      GifDownloadCoroutine gifDownloadCoroutine = new GifDownloadCoroutine(this.uri, this.contentResolver, (Continuation) p2);
      gifDownloadCoroutine.scope = p1;
      return (Continuation<Unit>) (Continuation) gifDownloadCoroutine;
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      return ((GifDownloadCoroutine) (Continuation) create(p1, (Continuation<?>) p2)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      AppUtils.throwIfFailure(result);
      byte[] bytes = null;
      try {
         if (Logger2.getLevel() > 0) {
            String uriText = uri.toString();
            Intrinsics.checkNotNullExpressionValue(uriText, "uri.toString()");
            Logger2.log(null, uriText);
         }
         // Uri.getScheme returns null for relative URIs such as "a/b.gif", and those fall through
         // to the null check below.
         String scheme = uri.getScheme();
         byte[] data;
         if (scheme == null) {
            data = null;
         } else if (StringUtils.startsWith(scheme, "content", false, 2)) {
            if (Logger2.getLevel() > 0) {
               Logger2.log(null, "Starts with content");
            }
            Intrinsics.checkNotNullParameter(contentResolver, "contentResolver");
            Intrinsics.checkNotNullParameter(uri, "uri");
            // openInputStream may return null, which the read below turns into an empty array
            // rather than a failure.
            InputStream iStream = contentResolver.openInputStream(uri);
            byte[] array;
            try {
               // Read until end of stream; a null stream gives an empty array.
               array = iStream == null ? new byte[0] : AppUtils.readAllBytes(iStream);
            } finally {
               // Closing in finally releases the stream even when the read throws.
               if (iStream != null) {
                  iStream.close();
               }
            }
            if (Logger2.getLevel() > 0) {
               StringBuilder sb = new StringBuilder();
               sb.append("Size: ");
               sb.append(array.length);
               Logger2.log(null, sb.toString());
            }
            data = array;
         } else {
            // Every other scheme is passed as the whole URI string, and a null return also ends at
            // the throw below.
            data = Downloader.download(uri.toString());
         }
         // Reached for a null scheme or a null download result; the throw is caught just below, so
         // the caller sees null rather than an exception.
         if (data == null) {
            throw new Throwable("Scheme was null");
         }
         bytes = data;
      } catch (OutOfMemoryError e) {
         if (Logger2.getLevel() > 0) {
            Logger2.logError(e, "GifDecode OOM: " + uri);
         }
      } catch (Throwable e2) {
         if (Logger2.getLevel() > 0) {
            Logger2.logError(e2, "Generic Exception: " + uri);
         }
      }
      // Stays null unless the whole read finished without throwing.
      return bytes;
   }
}
