/*
 * Starts an image or GIF picker from a fragment, and the pick arrives in that fragment's
 * onActivityResult. The instance method forwards to the static one, which switches on MediaType.
 * For images it builds a chooser that offers both content handlers and gallery apps. For GIFs it
 * uses the inherited chooser intent, or shows an error dialog when none can be built. The callback
 * and flags parameters are not read.
 */
package app.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.ui.dialog3.StarAlertDialog;
import app.util3.ViewExtensionsKt;
import io.society.R;
import java.util.Objects;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import logging.Logger2;

/**
 * A helper util to pick images.
 */
public final class ImagePicker2 extends ImagePicker {
   /**
    * Asks for an image or a GIF for the fragment, whose onActivityResult gets the pick (request
    * codes as below).
    */
   public final void pickMedia(MediaType type, Fragment fragment, String primaryText, String secondaryText) {
      // Passes a null callback and zero flags, neither of which the static method reads.
      pickMedia(this, type, fragment, primaryText, secondaryText, null, 0);
   }

   /**
    * Takes the picker explicitly; a null picker fails at once with NullPointerException.
    */
   public static void pickMedia(ImagePicker2 picker, MediaType type, Fragment fragment, String primaryText, String secondaryText, Function1<? super Uri, Unit> callback, int flags) {
      Objects.requireNonNull(picker);
      switch (type) {
         case IMG_DATA:
            Context context = fragment.getContext();
            if (context != null) {
               Intent contentIntent = new Intent("android.intent.action.GET_CONTENT");
               contentIntent.setType("image/*");
               // Passed through EXTRA_INITIAL_INTENTS so apps answering PICK on external images
               // are listed beside the GET_CONTENT handlers.
               Intent otherGalleriesIntent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
               otherGalleriesIntent.setType("image/*");
               Intent chooserIntent = Intent.createChooser(contentIntent, fragment.getString(R.string.pick_image_intent_chooser_title)).putExtra("android.intent.extra.INITIAL_INTENTS", new Intent[]{otherGalleriesIntent});
               Intrinsics.checkNotNullExpressionValue(chooserIntent, "createChooser(\n         \u2026Of(otherGalleriesIntent))");
               // When the fragment has no context, nothing starts and, unlike the GIF branch,
               // nothing is logged.
               fragment.startActivityForResult(chooserIntent, 200);
            }
            break;
         case GIF_DATA:
            context = fragment.getContext();
            Object outcome;
            if (context == null) {
               outcome = null;
            } else {
               // A null intent here means no chooser could be built, which leads to the error
               // dialog.
               Intent imageChooserIntent = picker.createImageChooserIntent(context);
               if (imageChooserIntent != null) {
                  fragment.startActivityForResult(imageChooserIntent, 100);
                  outcome = Unit.INSTANCE;
               } else {
                  StarAlertDialog alertDialog = new StarAlertDialog(context);
                  alertDialog.setTitleRes(R.string.error);
                  ViewExtensionsKt.setGone(alertDialog.getCancelButton());
                  AlertDialog dialog = alertDialog.getDialog();
                  // outcome is non-null whenever a context existed, so the log below fires only
                  // for a missing context.
                  outcome = dialog;
                  dialog.show();
               }
            }
            if (outcome == null && Logger2.getLevel() > 0) {
               Logger2.logError(null, "Context from fragment was null doing nothing.");
            }
            break;
         default:
            if (Logger2.getLevel() > 0) {
               Logger2.logError(null, "ImageGetter does not support " + type);
            }
      }
   }
}
