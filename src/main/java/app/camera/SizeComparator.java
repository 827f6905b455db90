/*
 * Compares two android Size values by area, height times width, through compareNullable; for
 * example, 1920x1080 has area 2073600. Arguments that aren't Size fail the cast.
 */
package app.camera;

import android.util.Size;

import app.listener2.AppHelpersKt;

import java.util.Comparator;

public final class SizeComparator<T> implements Comparator {
    @Override
    public final int compare(Object o, Object o2) {
        Size size = (Size) o;
        Integer area = Integer.valueOf(size.getHeight() * size.getWidth());
        Size size2 = (Size) o2;
        return AppHelpersKt.compareNullable(area, Integer.valueOf(size2.getHeight() * size2.getWidth()));
    }
}
