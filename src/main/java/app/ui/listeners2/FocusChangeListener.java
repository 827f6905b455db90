/*
 * One focus listener serves two hosts, chosen by the constructor: mode 0 for a password creation
 * view and mode 1 for a chat fragment. For the password view, gaining focus clears the password
 * error. For the chat fragment, it looks up the message input. When that input's focus state
 * matches the reported one and the chat view model's interactor is not ready, it shows the
 * subscribe snackbar for message editing.
 */
package app.ui.listeners2;

import android.view.View;

import io.society.R;
import io.society.customviews.ImageAwareEditText;
import io.society.customviews.PasswordCreationView;
import io.society.ui.conversation.normal.ChatFragment;
import io.society.viewmodels.chat.ChatViewModel;
import kotlin.jvm.internal.Intrinsics;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int mode;
    
    public final Object host;
    
    public FocusChangeListener(PasswordCreationView host) {
        super();
        this.mode = 0;
        this.host = host;
    }
    
    public FocusChangeListener(ChatFragment host) {
        super();
        this.mode = 1;
        this.host = host;
    }
    
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Only the two constructors set mode, so anything other than 0 is the chat fragment case.
        switch(mode) {
            case 0:
                this.onFocusChange((PasswordCreationView)this.host, view, hasFocus);
                return;
            default:
                this.onFocusChange((ChatFragment)this.host, view, hasFocus);
        }
    }
    
    private final void onFocusChange(PasswordCreationView creationView, View view, boolean hasFocus) {
        Intrinsics.checkNotNullParameter(creationView, "this$0");
        // Losing focus leaves any existing error in place; only gaining focus clears it.
        if(hasFocus) {
            creationView.setErrorOnPassword((String)null);
        }
    }
    
    private final void onFocusChange(ChatFragment host, View view, boolean hasFocus) {
        final int NO_ID = ChatFragment.NO_ID;
        
        Intrinsics.checkNotNullParameter(host, "this$0");
        View rootView = host.getView();
        // When the fragment has no view, chatEditText is null and the focus check that follows
        // throws a NullPointerException.
        ImageAwareEditText chatEditText = (ImageAwareEditText)(rootView == null ? null : rootView.findViewById(R.id.etMessageInput));
        if(chatEditText.hasFocus() == hasFocus) {
            ChatViewModel chatViewModel = host.chatViewModel;
            // The view model must be assigned before any focus change reaches this point;
            // otherwise an uninitialized-property exception is thrown.
            if(chatViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("chatViewModel");
            }
            
            Intrinsics.checkNotNullExpressionValue(view, "v");
            // The message-editing subscribe snackbar shows only while the user may not write (the
            // interactor is not ready: no subscription or free trial).
            if(!chatViewModel.interactor.isReady()) {
                chatViewModel.showSubscribeSnackbar(view, R.string.message_editing);
            }
        }
    }
}
