/*
 * Exposes a reply's media progress and position, a name and raw thumbnail bytes, each as
 * observable LiveData.
 */
package app.reply;

import androidx.lifecycle.MutableLiveData;

public interface ReplyMediaState {
	MutableLiveData<Integer> getProgress();
	MutableLiveData<Integer> getIndex();
	MutableLiveData<Integer> getTotalCount();
	MutableLiveData<String> getName();
	MutableLiveData<byte[]> getThumbnail();
}
