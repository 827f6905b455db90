/*
 * Extends ReplyStatusState with two more observable strings, a footer and a second header.
 */
package app.reply;

import androidx.lifecycle.MutableLiveData;

public interface ReplyListDetailState extends ReplyStatusState{

	MutableLiveData<String> getFooter();

	MutableLiveData<String> getHeader2();

}
