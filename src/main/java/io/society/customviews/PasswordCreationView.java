/*
 * Builds a password-entry panel from an inflated layout: a password field, a re-enter field, a
 * strength label over a leveled background, a message line, and set and generate buttons. The
 * constructor reads styled attributes into fields, and onAttachedToWindow pushes those fields
 * through the public setters onto the child views, so XML values appear once the view is attached.
 * Two text watchers strip spaces from their field, compare the two fields, keep passwordsMatch
 * current and show or clear a mismatch error on the password layout. Only the first field's
 * watcher forwards its text to the PasswordChangedListener. Button clicks, focus changes and
 * editor actions go to listener objects built with this view.
 */
package io.society.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.material.textfield.TextInputLayout;

import ui.signet.AttributeIds;

import app.util3.EditTextExtensionsKt;
import app.util3.ViewExtensionsKt;

import io.society.R;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;

import text.StringUtils;

import app.ui.listeners2.EditorActionHandler;
import app.ui.listeners2.FocusChangeListener;
import app.ui.listeners2.NoOpClickListener;
import app.ui.listeners2.PasswordCreationClickListener;

/**
 * A custom view built to handle the logic of the password creation.
 * Has set password and create password buttons
 */
public final class PasswordCreationView extends LinearLayout {
  /**
   * Attribute fallback used as an index into PasswordStrength.values(), so 0 selects WEAK.
   */
  public static final int DEFAULT_STRENGTH = 0;
  /**
   * The layout is inflated with attachToRoot true, so inflate returns this view itself and
   * rootView.findViewById searches the same children as findViewById.
   */
  public final View rootView;
  /**
   * Receives onPasswordChanged from the first field's watcher; while it is null, changes are not
   * reported.
   */
  public PasswordChangedListener passwordChangedListener;
  /**
   * Cached display values: the setters update them and onAttachedToWindow replays them onto the
   * child views.
   */
  public PasswordStrength passwordStrength = PasswordStrength.WEAK;
  public String passwordSuggestion;
  public String passwordMessage;
  public String setPasswordButtonText;
  public String generatePasswordButtonText;
  public boolean passwordButtonVisible = true;
  /**
   * True only while both fields hold the same space-free text, including when both are empty; both
   * watchers write it.
   */
  public boolean passwordsMatch;

  public PasswordCreationView(
      @NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
    super(context, attrs);
    rootView = LayoutInflater.from(context).inflate(R.layout.view_password_creation, this, true);
    setSaveEnabled(true);
    // Attribute values are read by position in AttributeIds.iconAttrs, so the indices 0 to 5 below
    // depend on that array's order.
    final TypedArray typedArray =
        context.getTheme().obtainStyledAttributes(attrs, AttributeIds.iconAttrs, 0, 0);
    try {
      // An attribute value outside 0 to 4 throws ArrayIndexOutOfBoundsException, because it
      // indexes the enum's five constants directly.
      passwordStrength = PasswordStrength.values()[typedArray.getInt(4, DEFAULT_STRENGTH)];
      // Each string attribute falls back to a resource string when absent; the message instead
      // falls back to empty, which later hides the message line.
      passwordSuggestion =
          typedArray.getString(5) != null
              ? typedArray.getString(5)
              : typedArray.getResources().getString(R.string.weak_password_suggestion);
      passwordMessage = typedArray.getString(2) != null ? typedArray.getString(2) : "";
      setPasswordButtonText =
          typedArray.getString(3) != null
              ? typedArray.getString(3)
              : typedArray.getResources().getString(R.string.set_password);
      generatePasswordButtonText =
          typedArray.getString(1) != null
              ? typedArray.getString(1)
              : typedArray.getResources().getString(R.string.create_password_for_me);
      passwordButtonVisible = typedArray.getBoolean(0, true);
    } finally {
      // Recycled in finally so the TypedArray is released even if a read or the enum lookup
      // throws.
      typedArray.recycle();
    }
    final EditText passwordTV = rootView.findViewById(R.id.etPasswordView);
    passwordTV.setOnClickListener(NoOpClickListener.PASSWORD_NO_OP);
    passwordTV.setOnFocusChangeListener(new FocusChangeListener(this));
    EditTextExtensionsKt.setTextChangedListener(
        (EditText) rootView.findViewById(R.id.etPasswordView),
        (temp) -> {
          // Removes every space, so "ab c" becomes "abc".
          String tmp = StringUtils.replace(temp, " ", "", false, 4);
          // When spaces were removed, the field is rewritten and the cursor moved to the end; this
          // pass skips the match check and the listener, so only space-free text reaches them.
          if (!Intrinsics.areEqual(tmp, temp)) {
            ((EditText) this.findViewById(R.id.etPasswordView)).setText(tmp);
            ((EditText) this.findViewById(R.id.etPasswordView)).setSelection(tmp.length());
          } else {
            // Equal fields, including two empty ones, count as a match and clear the error.
            if (Intrinsics.areEqual(temp, ((EditText) this.findViewById(R.id.etReEnterPasswordView)).getText().toString())) {
              this.passwordsMatch = true;
              this.setErrorOnPassword(null);
            } else {
              // A mismatch shows the error only once the re-enter field has content, so typing the
              // first password alone raises no error.
              if (!StringUtils.isBlank(((EditText) this.findViewById(R.id.etReEnterPasswordView)).getText().toString())) {
                this.setErrorOnPassword(context.getString(R.string.passwords_do_not_match));
              } else {
                this.setErrorOnPassword(null);
              }
              this.passwordsMatch = false;
            }
            // The listener hears every space-free value of this field, whether or not the fields
            // match.
            PasswordChangedListener listener = this.passwordChangedListener;
            if (listener != null) {
              listener.onPasswordChanged(temp);
            }
          }
          return Unit.INSTANCE;
        });
    EditTextExtensionsKt.setTextChangedListener(
        (EditText) rootView.findViewById(R.id.etReEnterPasswordView),
        (temp) -> {
          // Same space stripping and cursor handling as in the password field's watcher.
          String tmp = StringUtils.replace(temp, " ", "", false, 4);
          if (!Intrinsics.areEqual(tmp, temp)) {
            ((EditText) this.findViewById(R.id.etReEnterPasswordView)).setText(tmp);
            ((EditText) this.findViewById(R.id.etReEnterPasswordView)).setSelection(tmp.length());
          } else if (Intrinsics.areEqual(
              temp, ((EditText) this.findViewById(R.id.etPasswordView)).getText().toString())) {
            this.passwordsMatch = true;
            this.setErrorOnPassword(null);
          } else {
            // Mirrors the first watcher, but the blank test is on the password field and no
            // listener is notified.
            this.setErrorOnPassword(
                StringUtils.isBlank(((EditText) this.findViewById(R.id.etPasswordView)).getText().toString())
                    ? null
                    : context.getString(R.string.passwords_do_not_match));
            this.passwordsMatch = false;
          }
          return Unit.INSTANCE;
        });
    ((Button) rootView.findViewById(R.id.btnSetPassword))
        .setOnClickListener(new PasswordCreationClickListener(this, context));
    ((Button) rootView.findViewById(R.id.btnGeneratePassword))
        .setOnClickListener(new PasswordCreationClickListener(context, this));
    ((EditText) rootView.findViewById(R.id.etPasswordView))
        .setOnEditorActionListener(new EditorActionHandler(this));
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (!isInEditMode()) {
    }
    // Replays the cached values onto the child views: either the attribute values read in the
    // constructor or values set since then.
    this.setPasswordStrength(this.passwordStrength);
    this.setPasswordMessage(this.passwordMessage);
    this.setButtonTextForSetPassword(this.setPasswordButtonText);
    this.setButtonTextForGeneratePassword(this.generatePasswordButtonText);
    this.setPasswordButtonVisibility(this.passwordButtonVisible);
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (!isInEditMode()) {
    }
  }

  @Override
  @Nullable
  public Parcelable onSaveInstanceState() {
    // Only the superclass state is returned; no field of this view is added to it.
    Parcelable superState = super.onSaveInstanceState();
    return superState;
  }

  @Override
  public boolean requestFocus(final int direction, final Rect previouslyFocusedRect) {
    ((EditText) findViewById(R.id.etPasswordView)).requestFocus();
    // Focus is sent to the password field, and true is returned whatever that request's outcome.
    return true;
  }

  /**
   * Only the set button is affected; the generate button stays enabled.
   */
  public final void setButtonEnabled(boolean enable) {
    ((Button) this.findViewById(R.id.btnSetPassword)).setEnabled(enable);
  }

  public final void setButtonTextForGeneratePassword(@NonNull @NotNull String text) {
    Intrinsics.checkNotNullParameter(text, "text");
    // Stored as well as shown, so a later attach replays this text rather than the attribute
    // value.
    this.generatePasswordButtonText = text;
    ((Button) this.findViewById(R.id.btnGeneratePassword)).setText(text);
    ((Button) this.findViewById(R.id.btnGeneratePassword)).invalidate();
  }

  public final void setButtonTextForSetPassword(@NonNull @NotNull String text) {
    Intrinsics.checkNotNullParameter(text, "text");
    // Stored as well as shown, so a later attach replays this text.
    this.setPasswordButtonText = text;
    ((Button) this.findViewById(R.id.btnSetPassword)).setText(text);
    ((Button) this.findViewById(R.id.btnSetPassword)).invalidate();
  }

  public final void setErrorOnPassword(@Nullable @org.jetbrains.annotations.Nullable String text) {
    // The update is skipped when the new text equals the string form of the current error; error
    // display is enabled only for non-null, non-blank text, so null or whitespace clears it.
    if (!Intrinsics.areEqual(text, String.valueOf(((TextInputLayout)findViewById(R.id.tilPasswordView)).getError()))) {
      ((TextInputLayout)findViewById(R.id.tilPasswordView)).setErrorEnabled(text != null && !StringUtils.isBlank(text));
      ((TextInputLayout)findViewById(R.id.tilPasswordView)).setError(text);
    }
  }

  /**
   * Only the set button is toggled, and gone removes it from layout rather than just hiding it.
   */
  public final void setPasswordButtonVisibility(boolean visible) {
    if (visible) {
      ViewExtensionsKt.setVisible((Button) this.findViewById(R.id.btnSetPassword));
    } else {
      ViewExtensionsKt.setGone((Button) this.findViewById(R.id.btnSetPassword));
    }
    this.invalidate();
  }

  public final void setPasswordChangedListener(@NonNull @NotNull PasswordChangedListener listener) {
    Intrinsics.checkNotNullParameter(listener, "listener");
    this.passwordChangedListener = listener;
  }

  /**
   * The time is formatted into the time_to_crack resource string; it is not stored in a field, so
   * attaching again does not replay it.
   */
  public final void setPasswordEstimatedTime(@NonNull @NotNull String timeToCrack) {
    Intrinsics.checkNotNullParameter(timeToCrack, "timeToCrack");
    ((TextView) rootView.findViewById(R.id.tvPasswordEstimatedTime))
        .setText(this.getResources().getString(R.string.time_to_crack, timeToCrack));
    ((TextView) this.findViewById(R.id.tvPasswordEstimatedTime)).invalidate();
  }

  public final void setPasswordMessage(@NonNull @NotNull String message) {
    Intrinsics.checkNotNullParameter(message, "message");
    // An empty message sets the line to gone; any other text shows it.
    if (message.length() > 0) {
      ViewExtensionsKt.setVisible((TextView) this.findViewById(R.id.tvPasswordMessage));
    } else {
      ViewExtensionsKt.setGone((TextView) this.findViewById(R.id.tvPasswordMessage));
    }
    this.passwordMessage = message;
    ((TextView) this.findViewById(R.id.tvPasswordMessage)).setText(this.passwordMessage);
    ((TextView) this.findViewById(R.id.tvPasswordMessage)).invalidate();
  }

  public final void setPasswordStrength(@NonNull @NotNull PasswordStrength strength) {
    Intrinsics.checkNotNullParameter(strength, "strength");

    this.passwordStrength = strength;
    // The upper layout background's level is set to the ordinal, from 0 for WEAK up to 4 for
    // GREAT.
    final Drawable background = ((ConstraintLayout) rootView.findViewById(R.id.upperLayout)).getBackground();
    background.setLevel(strength.ordinal());
    // The percentage is the ordinal times 25: WEAK 0, NOT_AS_WEEK 25, AVERAGE 50, GOOD 75, GREAT
    // 100.
    String percent = String.valueOf(strength.ordinal() * 25);
    ((TextView) rootView.findViewById(R.id.tvPasswordStrength))
        .setText(this.getResources().getString(R.string.password_strength, percent));
    this.invalidate();
  }

  public final void setPasswordSuggestion(@Nullable @org.jetbrains.annotations.Nullable String suggestion) {
      // Null is stored as an empty string; the value is kept but never displayed by this class.
      this.passwordSuggestion = suggestion != null
          ? suggestion
          : "";
  }

  /**
   * Setting the password field first runs its watcher against the old re-enter text and notifies
   * the listener; setting the re-enter field then finds both fields equal, so the call ends with
   * passwordsMatch true and the error cleared.
   */
  public final void setPasswordText(@NonNull @NotNull String password) {
    Intrinsics.checkNotNullParameter(password, "password");

    ((EditText) this.findViewById(R.id.etPasswordView)).setText(password);
    ((EditText) this.findViewById(R.id.etReEnterPasswordView)).setText(password);
  }

  /**
   * Moves focus to the password field of the given view.
   */
  private static final void setFocused(PasswordCreationView view) {
    Intrinsics.checkNotNullParameter(view, "this$0");
    ((EditText) view.findViewById(R.id.etPasswordView)).requestFocus();
  }

  /**
   * Switches both password fields to single-line transformation when at least one of them
   * has a transformation method set.
   */
  public final void hidePasswordText(boolean checked) {
    // When checked is false nothing changes; when it is true, a missing field counts as having no
    // transformation method.
    if (checked) {
      View passwordView = this.findViewById(R.id.etPasswordView);
      Object passwordMethod = passwordView != null
          ? ((EditText) passwordView).getTransformationMethod()
          : null;
      if (passwordMethod == null) {
        View reEnterView = this.findViewById(R.id.etReEnterPasswordView);
        Object reEnterMethod = reEnterView != null
            ? ((EditText) reEnterView).getTransformationMethod()
            : null;
        // Returns early only when neither field has a transformation method; otherwise both fields
        // get SingleLineTransformationMethod, which shows characters as typed instead of masking
        // them.
        if (!(reEnterMethod != null)) {
          return;
        }
      }
      ((EditText) this.findViewById(R.id.etPasswordView))
          .setTransformationMethod((TransformationMethod) (new SingleLineTransformationMethod()));
      ((EditText) this.findViewById(R.id.etReEnterPasswordView))
          .setTransformationMethod((TransformationMethod) (new SingleLineTransformationMethod()));
    }
  }

  /**
   * Callbacks for password events; within this class only onPasswordChanged is invoked, from the
   * first field's watcher.
   */
  public interface PasswordChangedListener {
    public void onPasswordCleared();

    public void onPasswordGenerated(@NonNull @NotNull String password);

    public void onPasswordSuggested(@NonNull @NotNull String password);

    public void onPasswordChanged(@NonNull @NotNull String password);
  }

  /**
   * Constant order matters: the ordinal indexes the styled attribute, sets the drawable level and
   * yields the percentage, so reordering or adding constants changes all three.
   */
  public enum PasswordStrength {
    WEAK,
    NOT_AS_WEEK,
    AVERAGE,
    GOOD,
    GREAT
  }
}
