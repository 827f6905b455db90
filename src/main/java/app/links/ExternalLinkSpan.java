/*
 * Makes a clickable text link that never opens its URL directly. A click logs the URL when a log
 * output exists and shows a warning dialog. The dialog's confirm button runs an OpenUrlAction,
 * which opens the URL outside the app.
 */
package app.links;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import app.format.FormatUtils;

import logging.Logger2;

import app.ui.dialog3.StarAlertDialog;
import app.ui.dialog3.WarningDialog;

import io.society.R;

public final class ExternalLinkSpan extends URLSpan {
	/** Shows an external link dialog. */
	public static final void showExternalLinkDialog(Context context, String url) {
		StarAlertDialog dialog3 = new WarningDialog(context);

		dialog3.setTitleRes(R.string.open_outside_of_society);
		// With cancelable set to false, a back press or a tap outside the dialog does not dismiss
		// it.
		dialog3.getDialog().setCancelable(false);
		dialog3.setMessageText(context.getResources().getString(R.string.open_outside_of_society_description, url));
		dialog3.setConfirmButton(R.string.confirm, R.color.mivivia_red, new OpenUrlAction(url, context));
		dialog3.getDialog().show();
	}

	public ExternalLinkSpan(String url) {
		super(url);
	}

	/** Asks for confirmation before the link is opened. */
	@Override public void onClick(View widget) {
		// The outputCount check avoids building the concatenated message when no log output would
		// receive it.
		if (Logger2.outputCount() > 0) {
			Logger2.log(null, FormatUtils.concat("About to open ", this.getURL()));
		}

		Context context = widget.getContext();

		String url = this.getURL();

		showExternalLinkDialog(context, url);
	}

	/** Draws the link in the link color, underlined. */
	@Override public void updateDrawState(TextPaint ds) {
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(true);
	}
}
