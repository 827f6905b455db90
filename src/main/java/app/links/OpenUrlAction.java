/*
 * Opens a URL in whatever app handles a view intent for it, packaged as a no-argument Kotlin
 * function that returns Unit.
 */
package app.links;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OpenUrlAction extends Lambda implements Function0 {
	public final String url;
	public final Context context;


	@Override public Object invoke() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.url));
		this.context.startActivity(intent);
		return Unit.INSTANCE;
	}

	public OpenUrlAction(String url, Context context) {
		// The Lambda arity of 0 matches Function0.
		super(0);
		this.url = url;
		this.context = context;
	}
}
