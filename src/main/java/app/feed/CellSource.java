/*
 * Exposes a list of body parts both as writable state and as read-only LiveData, plus a title.
 */
package app.feed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import app.message.BodyPartItem;

import java.util.List;

public interface CellSource {
    MutableLiveData<List<BodyPartItem>> getCellsState();

    LiveData<List<BodyPartItem>> getCells();

    LiveData<String> getTitle();

}
