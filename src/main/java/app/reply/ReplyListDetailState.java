package app.reply;

import androidx.lifecycle.h0_2;

/**
 * Extends the status state with footer and second header holders.
 */
public interface ReplyListDetailState extends ReplyStatusState{

	h0_2<String> getFooter();

	h0_2<String> getHeader2();

}
