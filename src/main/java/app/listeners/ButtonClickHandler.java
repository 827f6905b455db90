package app.listeners;

import android.widget.Button;

import nh.l_2;

import app.databinding.OnboardingBinding;

public final class ButtonClickHandler implements l_2
{
  public final ButtonClickHandler.ClickHost host;

  @Override
  public Object c(Object view) {
    Button button = ((OnboardingBinding)this.host).button;
    return button != null && button.performClick();
  }

  public ButtonClickHandler(ButtonClickHandler.ClickHost host, int flags) {
    this.host = host;
  }

  public interface ClickHost
  {
  }
}
