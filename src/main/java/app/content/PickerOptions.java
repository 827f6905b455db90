/*
 * Builds the ordered list of string resource IDs for the media picker: take picture, select image,
 * take video, select video, select audio. The take-video entry is left out when the device model
 * appears in NO_VIDEO_MODELS.
 */
package app.content;

import android.os.Build;

import app.listener2.AppHelpersKt;
import io.society.R;

import java.util.ArrayList;
import java.util.List;

public final class PickerOptions {
    public static final PickerOptions INSTANCE = new PickerOptions();
    public static final List<String> NO_VIDEO_MODELS = AppHelpersKt.singletonListOf("SM-A215U");

    public final List<Integer> buildPickerOptions() {
        List<Integer> list = new ArrayList<>();
        list.add(Integer.valueOf(R.string.take_picture));
        list.add(Integer.valueOf(R.string.select_image));
        boolean canTakeVideo = true;
        String model = Build.MODEL;
        // Build.MODEL is matched exactly, case included, against a list holding one model.
        if (NO_VIDEO_MODELS.contains(model)) {
            canTakeVideo = false;
        }
        if (canTakeVideo) {
            list.add(Integer.valueOf(R.string.take_video));
        }
        list.add(Integer.valueOf(R.string.select_video));
        list.add(Integer.valueOf(R.string.select_audio));
        return list;
    }
}
