package app.reply;

import androidx.lifecycle.h0_2;

/**
 * Reply media state: progress, index, total count, name and thumbnail bytes.
 */
public interface ReplyMediaState {
	h0_2<Integer> getProgress();
	h0_2<Integer> getIndex();
	h0_2<Integer> getTotalCount();
	h0_2<String> getName();
	h0_2<byte[]> getThumbnail();
}
