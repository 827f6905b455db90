package io.society.customviews;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import io.society.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The set-password button (change-password and onboarding screens): a password is handed on only when both
 * fields match and it is rated GOOD or better; otherwise the user is told why.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PasswordCreationViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    private PasswordCreationView view(String first, String second, PasswordCreationView.PasswordStrength strength) {
        activity.setTheme(R.style.AppTheme);
        PasswordCreationView view = new PasswordCreationView(activity, null);
        view.setPasswordChangedListener(new PasswordCreationView.PasswordChangedListener() {
            @Override public void onPasswordCleared() { calls.add("cleared"); }
            @Override public void onPasswordGenerated(String p) { calls.add("set:" + p); }
            @Override public void onPasswordSuggested(String m) { calls.add("suggest:" + m); }
            @Override public void onPasswordChanged(String p) { }
        });
        ((EditText) view.findViewById(R.id.etPasswordView)).setText(first);
        ((EditText) view.findViewById(R.id.etReEnterPasswordView)).setText(second);
        view.setPasswordStrength(strength);
        view.setPasswordSuggestion("make it longer");
        return view;
    }

    @Test
    public void weakPasswordIsRejectedWithTheSuggestion() {
        view("abc", "abc", PasswordCreationView.PasswordStrength.AVERAGE).findViewById(R.id.btnSetPassword).performClick();
        assertEquals(List.of("suggest:make it longer"), calls);
    }

    @Test
    public void goodMatchingPasswordIsSet() {
        view("correct-horse", "correct-horse", PasswordCreationView.PasswordStrength.GOOD).findViewById(R.id.btnSetPassword).performClick();
        assertEquals(List.of("set:correct-horse"), calls);
    }

    @Test
    public void mismatchIsReportedBeforeStrengthAndSpacesAreStripped() {
        PasswordCreationView view = view("a b", "ab", PasswordCreationView.PasswordStrength.GREAT);
        assertEquals("ab", ((EditText) view.findViewById(R.id.etPasswordView)).getText().toString());
        ((EditText) view.findViewById(R.id.etReEnterPasswordView)).setText("xy");
        view.findViewById(R.id.btnSetPassword).performClick();
        assertEquals(List.of("suggest:" + activity.getString(R.string.passwords_do_not_match)), calls);
    }
}
