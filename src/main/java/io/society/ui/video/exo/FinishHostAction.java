package io.society.ui.video.exo;

import bh.k_2;

import nh.a_2;

import kotlin.jvm.internal.j_2;

public final class FinishHostAction extends j_2 implements a_2 {

    public final SocietyExoPlayerFragment fragment;

    public FinishHostAction(SocietyExoPlayerFragment societyExoPlayerFragment) {
        super(0);
        fragment = societyExoPlayerFragment;
    }

    /**
     * Resolves fragment.D3() only when invoked, then calls finish() on the result.
     */
    @Override
    public Object invoke() {
        fragment.D3().finish();
        return k_2.a;
    }

}
