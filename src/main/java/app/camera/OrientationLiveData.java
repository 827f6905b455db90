/*
 * Publishes the rotation, in degrees, to apply to camera output for the device's physical
 * orientation. The inner listener snaps each raw angle to a quarter turn and combines it with the
 * sensor orientation and lens facing from the camera characteristics. It writes the result into
 * this LiveData. Angles arrive only while there are active observers, since onActive enables the
 * listener and onInactive disables it.
 */
package app.camera;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.view.OrientationEventListener;

import androidx.lifecycle.LiveData;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class OrientationLiveData extends LiveData<Integer> {

  public static final Companion companion = new Companion(null);

  public final class OrientationListener extends OrientationEventListener {

    public final CameraCharacteristics characteristics;
    public final OrientationLiveData liveData;

    @Override
    public void onOrientationChanged(int i) {
      // Snap the device orientation to one of the four surface rotations.
      int surfaceRotation;
      int i2 = 0;
      // Up to 45 gives 0, 46 to 135 gives 1, 136 to 225 gives 2, 226 to 315 gives 3, and above 315
      // wraps to 0; the unknown angle -1 also lands on 0.
      if (i <= 45) {
        surfaceRotation = 0;
      } else {
        surfaceRotation = i <= 135 ? 1 : i <= 225 ? 2 : i <= 315 ? 3 : 0;
      }
      Companion companion = OrientationLiveData.companion;
      CameraCharacteristics cameraCharacteristics = characteristics;
      Object obj = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
      // Throws if the characteristics carry no sensor orientation.
      Intrinsics.checkNotNull(obj);
      int intValue = ((Number) obj).intValue();
      if (surfaceRotation != 0) {
        if (surfaceRotation == 1) {
          i2 = 90;
        } else if (surfaceRotation == 2) {
          i2 = 180;
        } else if (surfaceRotation == 3) {
          i2 = 270;
        }
      }
      // Lens facing 0 rotates with the device, any other lens against it.
      Integer num = (Integer) cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
      // For sensor 90 and device at 90 degrees, lens facing 0 gives (90 - 90) + 360 = 360, so 0.
      // Any other facing, including a missing one, gives (90 + 90) + 360 = 540, so 180. Adding 360
      // keeps the value non-negative before the modulo.
      int i4 = (intValue - (i2 * ((num == null || num.intValue() != 0) ? -1 : 1))) + 360;
      int i5 = i4 % 360;
      OrientationLiveData orientationLiveData = liveData;
      Integer num2 = (Integer) orientationLiveData.getValue();
      // Only a changed value is set, so observers see no repeats.
      if (num2 == null || i5 != num2.intValue()) {
        orientationLiveData.setValue(i5);
      }
    }

    public OrientationListener(CameraCharacteristics cameraCharacteristics, OrientationLiveData orientationLiveData, Context context) {
      super(context);
      this.characteristics = cameraCharacteristics;
      this.liveData = orientationLiveData;
    }
  }

  public static final class Companion {

    public Companion(DefaultConstructorMarker defaultConstructorMarker) {
    }
  }

  public OrientationLiveData(Context context, CameraCharacteristics cameraCharacteristics) {
    // The listener is built on the application context, not on the context passed in.
    this.orientationListener = new OrientationListener(cameraCharacteristics, this, context.getApplicationContext());
  }

  public final OrientationListener orientationListener;

  @Override
  public void onActive() {
    orientationListener.enable();
  }

  @Override
  public void onInactive() {
    orientationListener.disable();
  }
}
