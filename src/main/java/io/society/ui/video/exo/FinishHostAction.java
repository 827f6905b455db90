/*
 * Finishes the activity hosting a SocietyExoPlayerFragment when invoked as a Kotlin no-argument
 * function, returning Unit.
 */
package io.society.ui.video.exo;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class FinishHostAction extends Lambda implements Function0 {

    public final SocietyExoPlayerFragment fragment;

    public FinishHostAction(SocietyExoPlayerFragment societyExoPlayerFragment) {
        // Arity 0 matches Function0, whose invoke takes no arguments.
        super(0);
        fragment = societyExoPlayerFragment;
    }

    /**
     * Resolves fragment.requireActivity() only when invoked, then calls finish() on the result.
     */
    @Override
    public Object invoke() {
        fragment.requireActivity().finish();
        return Unit.INSTANCE;
    }

}
