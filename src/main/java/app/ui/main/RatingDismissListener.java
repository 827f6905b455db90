/*
 * Handles the dismissal of the ratings dialog. For type 0 it first calls IntentLauncher; for every
 * type it then stores true under the never-again key in the activity's shared prefs and dismisses
 * the dialog.
 */
package app.ui.main;

import app.interactors.RatingsDialogPreferences;
import app.intent.IntentLauncher;
import app.intent.SharedPrefs;

import io.society.R;
import io.society.ui.MainActivity;

import dialogs.RatingsDialog;

import ratings.Polynomial;

public final class RatingDismissListener implements RatingsDialog.Callbacks.RatingListener,
		RatingsDialog.Callbacks.RatingResultListener {

	public final MainActivity activity;
	/** 0 for the rate button, which opens the store; 1 for Cancel. */
	public final int type;

	public RatingDismissListener(final MainActivity activity, final int type) {
		this.activity = activity;
		this.type = type;
	}

	/**
	 * The rating and thanksDisplayed values are ignored. The never-again flag is written for any
	 * type, so Cancel also stops later prompts.
	 */
	@Override
	public void onDialogDismissed(RatingsDialog dialog, float spatialRating, boolean thanksDisplayed) {
		MainActivity activity = this.activity;
		if (type == 0) {
			IntentLauncher.launch(IntentLauncher.INSTANCE, activity, null, 2);
		}
		Polynomial ratingsContract = activity.ratingsContract;
		SharedPrefs prefs = ratingsContract.interactor.prefs;
		// Remember that the ratings prompt must not be shown again.
		String key = prefs.context.getString(R.string.show_ratings_never_again_key);
		prefs.put(key, Boolean.TRUE, false);
		dialog.dismiss();
	}
}
