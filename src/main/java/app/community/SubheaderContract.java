/*
 * Exposes a read-only visibility flag and styled text for a list cell, on top of CellItemProvider.
 */
package app.community;

import android.text.Spanned;

import androidx.lifecycle.LiveData;

import app.feed.CellItemProvider;

public interface SubheaderContract extends CellItemProvider {
    LiveData<Boolean> getVisible();

    LiveData<Spanned> getSpannedText();
}
