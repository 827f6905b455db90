package app.permissions;

import io.society.research.societycamera.permissions.SocietyCameraInfo;

import nh.l_2;

import kotlin.jvm.internal.j_2;

/**
 * Stateless single-argument function. Arity 1 goes to super.
 */
public final class CameraInfoMapper extends j_2 implements l_2 {
    public static final CameraInfoMapper INSTANCE = new CameraInfoMapper();

    public CameraInfoMapper() {
        super(1);
    }

    @Override
    public Object c(Object value) {
        // Any argument that is not a SocietyCameraInfo fails with ClassCastException.
        SocietyCameraInfo info = (SocietyCameraInfo) value;
        return info.toString();
    }
}
