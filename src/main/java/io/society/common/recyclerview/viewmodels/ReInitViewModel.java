/*
 * Abstract MiviViaViewModel base that makes every subclass supply its own reinitialize.
 */
package io.society.common.recyclerview.viewmodels;

import io.society.miviVia.android.sdk.MiviViaViewModel;

public abstract class ReInitViewModel extends MiviViaViewModel {
    public ReInitViewModel() {
        super(null, 1);
    }

    public abstract void reinitialize();
}
