/*
 * Opens the phone-book list screen from the add-connection activity given at construction. It is
 * created and invoked by ConnectionOptionsClickListener when the phone-book option is tapped.
 */
package connections;

import android.content.Intent;

import io.society.ui.connections.AddConnectionActivity;
import io.society.ui.connections.phonebook.PhoneBookListActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PhoneBookLauncher extends Lambda implements Function0 {
    public PhoneBookLauncher(AddConnectionActivity activity) {
        super(0);
        this.activity = activity;
    }

    public final AddConnectionActivity activity;

    @Override
    public Object invoke() {
        AddConnectionActivity addConnectionActivity = this.activity;
        // The activity serves as both the intent's Context and the one that starts it.
        Intrinsics.checkNotNullParameter(addConnectionActivity, "context");
        addConnectionActivity.startActivity(new Intent(addConnectionActivity, PhoneBookListActivity.class));
        return Unit.INSTANCE;
    }
}
