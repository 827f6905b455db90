// Stand-in for me.dm7.barcodescanner.core.IViewFinder (barcodescanner core, served by no registry):
// the frame inside which a scanner view looks for a code.
package me.dm7.barcodescanner.core;

import android.graphics.Rect;

public interface IViewFinder {
    Rect getFramingRect();
}
