/*
 * View model for one bottom-sheet row that only records its position in the list.
 */
package io.society.ui.common.bottomsheet.viewmodels;

import io.society.miviVia.android.sdk.MiviViaViewModel;

public final class BottomSheetListItemViewModel extends MiviViaViewModel {
    public final int position;
    public BottomSheetListItemViewModel (int position) {
        super(null, 1);
        this.position = position;
    }
}
