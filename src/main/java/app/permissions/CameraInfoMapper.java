/*
 * Single shared Kotlin one-argument function that casts its input to SocietyCameraInfo and returns
 * its toString. A null input throws NullPointerException, and a wrong type throws
 * ClassCastException.
 */
package app.permissions;

import io.society.research.societycamera.permissions.SocietyCameraInfo;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class CameraInfoMapper extends Lambda implements Function1 {
    public static final CameraInfoMapper INSTANCE = new CameraInfoMapper();

    public CameraInfoMapper() {
        super(1);
    }

    @Override
    public Object invoke(Object value) {
        SocietyCameraInfo info = (SocietyCameraInfo) value;
        return info.toString();
    }
}
