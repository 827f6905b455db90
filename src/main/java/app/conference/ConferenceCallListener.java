/*
 * Progress listener for the conference handler that only checks the handler is non-null on each
 * update; the progress value itself is not used.
 */
package app.conference;

import java.util.Objects;

import app.throttle.ProgressReporter;

public final class ConferenceCallListener implements ProgressReporter.ProgressListener {
   public final ConferenceCallHandler viewModel;

   public ConferenceCallListener(ConferenceCallHandler viewModel) {
      this.viewModel = viewModel;
   }

   @Override
   public void onProgress(int progress) {
      Objects.requireNonNull(this.viewModel);
   }
}
