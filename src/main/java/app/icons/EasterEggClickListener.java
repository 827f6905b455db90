/*
 * Preference click handler that counts clicks in a shared Ref.IntRef box and shows a fixed message
 * on the fragment once the count reaches 5. The mode picks one of three variants, each with its
 * own log text, message and reset job. The box is passed in, so the caller decides which listeners
 * share a count.
 */
package app.icons;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.preference.Preference;

import logging.Logger2;

import io.society.ui.settings.AppSettingsFragment;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class EasterEggClickListener implements Preference.OnPreferenceClickListener {
    /**
     * Held in a box so the reset jobs launched here update the same value that the next click
     * reads.
     */
    public final Ref.IntRef counter;
    public final AppSettingsFragment fragment;
    public final int mode;

    public EasterEggClickListener(Ref.IntRef counter, AppSettingsFragment fragment, int mode) {
        this.mode = mode;
        this.counter = counter;
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        AppSettingsFragment fragment;
        Ref.IntRef counter;
        switch (mode) {
            case 0:
                counter = this.counter;
                fragment = this.fragment;
                Intrinsics.checkNotNullParameter(counter, "$wscount");
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Logs the count as it was before this click changes it.
                if (Logger2.getLevel() > 0) {
                    Logger2.log(null, "setMiviViaVersion: Count = " + counter.element);
                }

                // Example: counts 0 through 4 are each raised by one, so the sixth click in a row
                // sees 5, resets the count to 0 and shows the message instead.
                if (counter.element == 5) {
                    counter.element = 0;
                    fragment.showMessage("I'm Head of Security. It's in the job description.");
                } else {
                    ++counter.element;
                    // Each non-final click starts a MiviViaResetJob on the fragment's lifecycle
                    // scope with the same counter box, so the job can change the count after this
                    // method returns.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> MiviViaResetJobKt.miviViaResetJob(counter, continuation));
                }

                // Returns true in every mode, marking the click as handled.
                return true;
            case 1:
                counter = this.counter;
                fragment = this.fragment;
                Intrinsics.checkNotNullParameter(counter, "$count");
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                if (Logger2.getLevel() > 0) {
                    Logger2.log(null, "setSocietyEasterEgg: Count = " + counter.element);
                }

                // Same scheme as mode 0, with its own log text, message and reset job.
                if (counter.element == 5) {
                    counter.element = 0;
                    fragment.showMessage("The Narn or the Centauri?\nYes.");
                } else {
                    ++counter.element;
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> EasterEggResetJobKt.easterEggResetJob(counter, continuation));
                }

                return true;
            default:
                counter = this.counter;
                fragment = this.fragment;
                Intrinsics.checkNotNullParameter(counter, "$flavorcount");
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                if (Logger2.getLevel() > 0) {
                    Logger2.log(null, "setSetSocietyFlavor: Count = " + counter.element);
                }

                // Every mode other than 0 and 1 takes this variant; the test is equality with 5,
                // not at least 5.
                if (counter.element == 5) {
                    counter.element = 0;
                    fragment.showMessage("Yep that's how you got it.");
                } else {
                    ++counter.element;
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> FlavorResetJobKt.flavorResetJob(counter, continuation));
                }

                return true;
        }
    }
}
