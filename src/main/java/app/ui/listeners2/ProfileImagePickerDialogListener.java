/*
 * Handles a choice in the profile image source dialog. Choice 0 opens the camera activity in image
 * mode. Choice 1 opens a chooser for images from content providers, with a gallery pick intent
 * added as an extra option. Both start an activity for result with request code 200, so the result
 * handling sees the same code for either source. Choice 1 needs the profile image's imageGetter to
 * be set; otherwise nothing starts, and a warning is logged if the logging level is above 0. Any
 * other choice is ignored.
 */
package app.ui.listeners2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

import io.society.R;
import io.society.customviews.ProfileImage;
import io.society.research.societycamera.SocietyCameraActivity;
import io.society.research.societycamera.permissions.CameraType;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import logging.Logger2;

public final class ProfileImagePickerDialogListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public final ProfileImage profileImage;

    public ProfileImagePickerDialogListener(Activity activity, ProfileImage profileImage) {
        super();
        this.activity = activity;
        this.profileImage = profileImage;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Unit unit;
        String fileProviderName;
        Activity activity = this.activity;
        ProfileImage profileImage = this.profileImage;
        Intrinsics.checkNotNullParameter(activity, "$activity");
        Intrinsics.checkNotNullParameter(profileImage, "this$0");
        // which is the index of the tapped dialog item; values other than 0 and 1 match no case
        // and do nothing.
        switch(which) {
            case 0:
                Intrinsics.checkNotNullParameter(activity, "activity");
                Intent cameraIntent = new Intent(activity, SocietyCameraActivity.class);
                // The camera type is passed under this extra key so the camera activity opens for
                // a still image.
                cameraIntent.putExtra("io.society.research.societycamera.permissions.SocietyVideoPermissionsFragment_CAMERA_TYPE_TAG", CameraType.IMAGE);
                activity.startActivityForResult(cameraIntent, 200);
                return;
            case 1:
                // unit stays null unless the chooser is started, and that null drives the warning
                // below.
                unit = null;
                if(profileImage.imageGetter != null) {
                    fileProviderName = activity.getString(R.string.file_provider_name);
                    Intrinsics.checkNotNullExpressionValue(fileProviderName, "activity.getString(R.string.file_provider_name)");
                    Intrinsics.checkNotNullParameter(activity, "activity");
                    Intrinsics.checkNotNullParameter("io.society", "app_id");
                    Intrinsics.checkNotNullParameter(fileProviderName, "fileProviderName");
                    Intrinsics.checkNotNullParameter(activity, "activity");
                    Intrinsics.checkNotNullParameter(activity, "activity");
                    Intent getContentIntent = new Intent("android.intent.action.GET_CONTENT");
                    getContentIntent.setType("image/*");
                    Intent otherGalleriesIntent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    otherGalleriesIntent.setType("image/*");
                    // INITIAL_INTENTS puts the gallery pick intent next to the GET_CONTENT targets
                    // in the same chooser.
                    Intent chooser = Intent.createChooser(getContentIntent, activity.getString(R.string.pick_image_intent_chooser_title)).putExtra("android.intent.extra.INITIAL_INTENTS", new Intent[] {otherGalleriesIntent});
                    Intrinsics.checkNotNullExpressionValue(chooser, "createChooser(\n         \u2026Of(otherGalleriesIntent))");
                    activity.startActivityForResult(chooser, 200);
                    unit = Unit.INSTANCE;
                }

                // A missing image getter produces only this log line; the user sees no chooser and
                // no error.
                if(unit == null && Logger2.getLevel() > 0) {
                    Logger2.logWarning(null, " Image getter not set you need to call profileImage.setImageGetter(ImageGetter())");
                }
        }
    }
}
