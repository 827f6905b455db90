package app.feed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.h0_2;

import app.message.BodyPartItem;

import java.util.List;

/**
 * Supplies the list of cells and a title for observers to render.
 */
public interface CellSource {
    h0_2<List<BodyPartItem>> getCellsState();

    LiveData<List<BodyPartItem>> getCells();

    LiveData<String> getTitle();

}
