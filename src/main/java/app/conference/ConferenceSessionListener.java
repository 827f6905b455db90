/*
 * ExecutorHolder listener with no behaviour; the constructor ignores its handler.
 */
package app.conference;

import app.concurrent.ExecutorHolder;

public final class ConferenceSessionListener implements ExecutorHolder.Listener {
   public ConferenceSessionListener(ConferenceCallHandler viewModel) {
   }
}
