/*
 * Factory producer for PublicIconListFragment's ViewModel lazy. Each invoke builds a new
 * PublicIconListViewModel.Factory. The shared INSTANCE holds no state, so one object serves every
 * fragment.
 */
package io.society.ui.settings;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ViewModelFactoryLambda extends Lambda implements Function0 {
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
