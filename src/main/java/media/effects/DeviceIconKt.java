/*
 * Maps a DeviceType to its drawable icon resource.
 */
package media.effects;

import kotlin.NoWhenBranchMatchedException;

import io.society.R;
import io.society.miviVia.android.sdk.common.DeviceType;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceIconKt {
    public static final int deviceIconRes(DeviceType deviceType) {
        // The parameter is checked under the name "<this>", as the receiver of an extension
        // function.
        Intrinsics.checkNotNullParameter(deviceType, "<this>");
        // The switch uses ordinal order, so reordering DeviceType constants would silently swap
        // the icons, and any ordinal above 7 throws NoWhenBranchMatchedException.
        switch (deviceType.ordinal()) {
            case 0:
                return R.drawable.ic_device_phone;
            case 1:
                return R.drawable.ic_device_tablet;
            case 2:
                return R.drawable.ic_device_desktop;
            case 3:
                return R.drawable.ic_device_laptop;
            case 4:
                return R.drawable.ic_device_watch;
            case 5:
                return R.drawable.ic_device_tv;
            case 6:
                return R.drawable.ic_device_car;
            case 7:
                return R.drawable.ic_device_unknown;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
