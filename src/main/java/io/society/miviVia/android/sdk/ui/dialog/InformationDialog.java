/*
 * Rounded information dialog shown through Navigation. Factory.newInstance packs the texts, url
 * and HTML flag into the arguments bundle, and onAttach reads them back into fields, filling a
 * missing title or subtitle from resource IDs. onStart sizes the window and prepares the
 * SavedStateHandle of the previous back stack entry. onViewCreated fills the views and wires the
 * three buttons to InformationDialogClickListener. onDismiss notifies the optional dismiss
 * listener before the normal dismissal.
 */
package io.society.miviVia.android.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavBackStackEntry;

import ui.dialog.DialogListener;
import ui.dialog.InformationDialogClickListener;

import app.ui.dialog.RoundedDialogFragment;

import io.society.R;

import androidx.navigation.fragment.FragmentKt;
import logging.Logger2;

import text.StringUtils;

import app.util3.ViewExtensionsKt;

/**
 * The texts come from the arguments bundle. The result goes to the previous back stack entry's
 * SavedStateHandle as "positive_key" or "negative_key".
 */
public final class InformationDialog extends RoundedDialogFragment {

    /**
     * This is the sole instance, since the Factory constructor is private; callers pass it to the
     * static newInstance.
     */
    public static final Factory FACTORY = new Factory();

    public String subtitle;
    public String title;
    public String positiveButtonTitle;
    public String negativeButtonTitle;
    public String url;
    public boolean hasHtmlFormatting;
    public DialogListener dismissListener;

    public static final class Factory {
        private Factory() {
        }

        /**
         * Bits of {@code defaults}: 4 leaves out the url, 0x20 turns HTML formatting on.
         */
        public static InformationDialog newInstance(Factory factory, final String title, final String subtitle, String url, final String positiveButtonTitle, final String negativeButtonTitle, boolean hasHtmlFormatting, int defaults) {
            // Other bits are ignored. For example, defaults 28 (0x1C) has bit 4 set but not 0x20,
            // so the url is dropped and hasHtmlFormatting keeps the passed value. With 0x24 the
            // url is dropped and HTML is forced on.
            if ((defaults & 4) != 0) {
                url = null;
            }
            if ((defaults & 0x20) != 0) {
                hasHtmlFormatting = true;
            }
            final InformationDialog informationDialog = new InformationDialog();
            final Bundle bundle = new Bundle();
            // A null title is left out so that onAttach can fall back to a resource. The subtitle
            // is stored even when it is null.
            if (title != null) {
                bundle.putString("title", title);
            }
            bundle.putString("subtitle", subtitle);
            if (url != null) {
                bundle.putString("url", url);
            }
            bundle.putString("positiveButtonTitle", positiveButtonTitle);
            bundle.putString("negativeButtonTitle", negativeButtonTitle);
            bundle.putBoolean("hasHtmlFormatting", hasHtmlFormatting);
            informationDialog.setArguments(bundle);
            return informationDialog;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        final Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
            // getInt returns 0 when the key is absent, and 0 means no resource. With neither a
            // title string nor titleResID, the title becomes R.string.information.
            int titleResID = bundle.getInt("titleResID");
            title = bundle.getString("title");
            if (null == title) {
                title = getString(titleResID == 0 ? R.string.information : titleResID);
            }
            int subtitleResID = bundle.getInt("subtitleResID");
            subtitle = bundle.getString("subtitle");
            // Unlike the title, a missing subtitle with subtitleResID 0 stays null and is shown as
            // empty text later.
            if (null == subtitle) {
                subtitle = (subtitleResID != 0 ? getString(subtitleResID) : null);
            }
            positiveButtonTitle = bundle.getString("positiveButtonTitle");
            negativeButtonTitle = bundle.getString("negativeButtonTitle");
            hasHtmlFormatting = bundle.getBoolean("hasHtmlFormatting", false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // The window gets full width and a height that fits its content. This is done here
                // because the dialog's window exists by onStart.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        // findNavController throws IllegalStateException when no NavController hosts the dialog.
        // The catch only logs, so the dialog still shows without the back stack writes.
        try {
            final Bundle bundle = getArguments();
            if (bundle != null) {
                final String request_code = bundle.getString("requestCode");
                if (request_code != null) {
                    // pass the request code on to the back stack entry of the screen below
                    NavBackStackEntry entry = FragmentKt.findNavController(this).getPreviousBackStackEntry();
                    if (entry != null) {
                        SavedStateHandle savedStateHandle = entry.getSavedStateHandle();
                        if (savedStateHandle != null) {
                            savedStateHandle.set("request_code_key", request_code);
                        }
                    }
                }
            }
            // reset the positive and negative button results
            NavBackStackEntry negativeEntry = FragmentKt.findNavController(this).getPreviousBackStackEntry();
            // Both keys are set to false on every onStart, including a return from the background.
            // A value left by an earlier dialog or click therefore isn't read as a new answer.
            if (negativeEntry != null) {
                SavedStateHandle savedStateHandle = negativeEntry.getSavedStateHandle();
                if (savedStateHandle != null) {
                    savedStateHandle.set("negative_key", false);
                }
            }
            NavBackStackEntry positiveEntry = FragmentKt.findNavController(this).getPreviousBackStackEntry();
            if (positiveEntry != null) {
                SavedStateHandle savedStateHandle = positiveEntry.getSavedStateHandle();
                if (savedStateHandle != null) {
                    savedStateHandle.set("positive_key", false);
                }
            }
        } catch (Exception ex) {
            if (Logger2.getLevel() > 0) {
                // getMessage may return null, so the log falls back to an empty string.
                Logger2.log(null, ex.getMessage() != null ? ex.getMessage() : "");
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // getView returns the view inflated in onCreateView, which is the same view passed in.
        View root = getView();
        AppCompatTextView tvTitle = (AppCompatTextView) (root == null ? null : root.findViewById(R.id.tvTitle));
        TextView tvSubTitle = (TextView) (root == null ? null : root.findViewById(R.id.tvSubTitle));
        AppCompatButton btnPositive = (AppCompatButton) (root == null ? null : root.findViewById(R.id.btnPositive));
        AppCompatButton btnNegative = (AppCompatButton) (root == null ? null : root.findViewById(R.id.btnNegative));
        AppCompatButton btnUrl = (AppCompatButton) (root == null ? null : root.findViewById(R.id.btnUrl));

        tvTitle.setText(title);
        Spanned spanned;
        // A null subtitle is shown as empty text in both branches. With HTML on, the tags are
        // rendered in legacy mode.
        if (!hasHtmlFormatting) {
            spanned = new SpannableStringBuilder(subtitle != null ? subtitle : "");
        } else {
            spanned = Html.fromHtml(subtitle != null ? subtitle : "", Html.FROM_HTML_MODE_LEGACY);
        }
        tvSubTitle.setText(spanned);
        // A null or blank title leaves the button with its text from the layout.
        boolean checkPositive = positiveButtonTitle != null && !StringUtils.isBlank(positiveButtonTitle);
        if (checkPositive) {
            btnPositive.setText(positiveButtonTitle);
        }
        boolean checkNegative = negativeButtonTitle != null && !StringUtils.isBlank(negativeButtonTitle);
        // The second button appears only with a non-blank title and an attached context, and it
        // also turns the positive button blue. Otherwise the negative button keeps the visibility
        // set in the layout.
        if (checkNegative) {

            Context context = getContext();
            if (null != context) {

                btnPositive.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.mivivia_blue));

                btnNegative.setVisibility(View.VISIBLE);
                btnNegative.setText(negativeButtonTitle);
            }

        }
        // The link button is shown only for a non-blank url and is removed from the layout
        // otherwise.
        boolean checkUrl = url != null && !StringUtils.isBlank(url);
        if (checkUrl) {
            ViewExtensionsKt.setVisible(btnUrl);
        } else
            ViewExtensionsKt.setGone(btnUrl);

        // The answer goes to the screen below (the previous back stack entry) and the dismiss listener.
        btnPositive.setOnClickListener(new InformationDialogClickListener(this, 0));
        btnNegative.setOnClickListener(new InformationDialogClickListener(this, 1));
        btnUrl.setOnClickListener(new InformationDialogClickListener(this, 2));
    }

    /**
     * The listener is held only in this field and not in the arguments, so it is lost if the
     * fragment is recreated.
     */
    public final void setDismissListener(DialogListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, as fragments require, and the fragment adds the view itself.
        return inflater.inflate(R.layout.fragment_information_dialog, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener runs before the superclass dismissal. With no listener set, only the normal
        // dismissal happens.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        super.onDismiss(dialog);
    }

}
