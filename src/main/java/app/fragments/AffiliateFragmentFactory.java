/*
 * Fragment factory that creates AffiliateCodeFragment directly and gives it an empty arguments
 * Bundle. Every other class name goes to the default FragmentFactory, whose non-null result is
 * checked before it is returned.
 */
package app.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

import android.os.Bundle;

import io.society.ui.affiliate.AffiliateCodeFragment;

import kotlin.jvm.internal.Intrinsics;

public final class AffiliateFragmentFactory extends FragmentFactory {
    @Override
    public Fragment instantiate(ClassLoader classLoader, String className) {
        Intrinsics.checkNotNullParameter(classLoader, "classLoader");
        Intrinsics.checkNotNullParameter(className, "className");
        // Matching is by exact class name, so a subclass of AffiliateCodeFragment takes the
        // default path and gets no arguments Bundle from this factory.
        if (Intrinsics.areEqual(className, AffiliateCodeFragment.class.getName())) {
            AffiliateCodeFragment affiliateCodeFragment = new AffiliateCodeFragment();
            affiliateCodeFragment.setArguments(new Bundle());
            return affiliateCodeFragment;
        }
        Fragment fragment = super.instantiate(classLoader, className);
        Intrinsics.checkNotNullExpressionValue(fragment, "super.instantiate(classLoader, className)");
        return fragment;
    }
}
