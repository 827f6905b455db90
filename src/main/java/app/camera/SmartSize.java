/*
 * Stores a size together with its longer and shorter sides, so orientation doesn't matter:
 * SmartSize(1080, 1920) and SmartSize(1920, 1080) both give longerSide 1920 and shorterSide 1080.
 */
package app.camera;

import android.util.Size;

public final class SmartSize {

    public Size size;
    public int longerSide;
    public int shorterSide;

    @Override
    public String toString() {
        return "SmartSize(" + longerSide + 'x' + shorterSide + ')';
    }

    public SmartSize(int i, int i2) {
        this.size = new Size(i, i2);
        this.longerSide = Math.max(size.getWidth(), size.getHeight());
        this.shorterSide = Math.min(size.getWidth(), size.getHeight());
    }
}
