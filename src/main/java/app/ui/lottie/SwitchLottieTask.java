/*
 * Runnable that finishes a switch animation on the given view, running the check completion when
 * type is 0 and the uncheck completion otherwise.
 */
package app.ui.lottie;

import io.society.customviews.lottie.SocietySwitchLottieView;

public final class SwitchLottieTask implements Runnable {
    public final SocietySwitchLottieView lottieView;
    public final int type;

    public SwitchLottieTask(final SocietySwitchLottieView lottieView, final int type) {
        this.type = type;
        this.lottieView = lottieView;
    }

    @Override
    public void run() {
        // Only 0 takes the check path; for example, type 1 or -1 both fall to the uncheck
        // completion.
        switch (type) {
            case 0: {
                SocietySwitchLottieView.completeCheck(lottieView);
                break;
            }
            default: {
                SocietySwitchLottieView.completeUncheck(lottieView);
                break;
            }
        }
    }
}
