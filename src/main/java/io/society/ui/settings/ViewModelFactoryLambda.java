package io.society.ui.settings;

import nh.a_2;

import kotlin.jvm.internal.j_2;

/**
 * A single shared instance holds no state, but each invocation still returns a new Factory.
 */
public final class ViewModelFactoryLambda extends j_2 implements a_2 {
    /**
     * INSTANCE of ViewModelFactoryLambda class
     */
    public static final ViewModelFactoryLambda INSTANCE = new ViewModelFactoryLambda();

    public ViewModelFactoryLambda() {
        super(0);
    }

    /**
     * @return a new factory for PublicIconListViewModel
     */
    @Override
    public Object invoke() {
        return new PublicIconListViewModel.Factory();
    }
}
