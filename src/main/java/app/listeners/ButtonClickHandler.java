/*
 * Function that, when invoked, clicks the button of the onboarding binding held as host, returning
 * whether performClick ran a click listener.
 */
package app.listeners;

import android.widget.Button;

import kotlin.jvm.functions.Function1;

import app.databinding.OnboardingBinding;

public final class ButtonClickHandler implements Function1
{
  public final ButtonClickHandler.ClickHost host;

  @Override
  public Object invoke(Object view) {
    Button button = ((OnboardingBinding)this.host).button;
    // Returns false rather than failing when the binding has no button.
    return button != null && button.performClick();
  }

  public ButtonClickHandler(ButtonClickHandler.ClickHost host, int flags) {
    this.host = host;
  }

  public interface ClickHost
  {
  }
}
