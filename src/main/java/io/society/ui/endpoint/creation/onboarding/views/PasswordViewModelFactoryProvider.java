/*
 * Chooses the factory for a view model scoped to a navigation back stack entry: a factory from the
 * given producer when there is one, or else the entry's default factory.
 */
package io.society.ui.endpoint.creation.onboarding.views;

import androidx.lifecycle.ViewModelProvider;

import androidx.navigation.NavBackStackEntry;

import kotlin.Lazy;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class PasswordViewModelFactoryProvider extends Lambda<ViewModelProvider.Factory>
    implements Function0<ViewModelProvider.Factory> {

    public final Function0<ViewModelProvider.Factory> factoryProducer;
    public final Lazy navGraph;

    @Override
    public final ViewModelProvider.Factory invoke() {
        final Function0<ViewModelProvider.Factory> factoryPromise = this.factoryProducer;
        ViewModelProvider.Factory factory;
         // A null producer and a producer that returns null are treated the same way, and both
         // fall through to the entry's default factory.
         if (factoryPromise != null) {
            factory = factoryPromise.invoke();
         } else {
            factory = null;
         }

        // The lazy entry is only read on this fallback path, so a non-null producer result never
        // touches the navigation graph.
        return factory == null ? ((NavBackStackEntry) this.navGraph.getValue()).getDefaultViewModelProviderFactory() : factory;
    }

    public PasswordViewModelFactoryProvider(final Function0<ViewModelProvider.Factory> factoryProducer,
                                     final Lazy navGraph) {
        super(0);
        this.factoryProducer = factoryProducer;
        this.navGraph = navGraph;
    }
}
