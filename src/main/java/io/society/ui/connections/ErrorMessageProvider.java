/*
 * Wraps a fixed message as a no-argument Kotlin function that returns it, so showError can hand
 * text to ContextUtils.showMessage.
 */
package io.society.ui.connections;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ErrorMessageProvider extends Lambda<String> implements Function0<String> {

  public final String message;

  public ErrorMessageProvider(String str) {
    super(0);
    this.message = str;
  }

  @Override
  public String invoke() {
    return message;
  }
}
