package app.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

import app.util.LifecycleScope;

import io.society.ui.affiliate.AffiliateCodeFragment;

import z4.h_2;

/**
 * Only AffiliateCodeFragment is built here with its arguments set; every other class name goes to
 * the default construction.
 */
public final class AffiliateFragmentFactory extends FragmentFactory {
    @Override
    public Fragment instantiate(ClassLoader classLoader, String className) {
        h_2.e(classLoader, "classLoader");
        h_2.e(className, "className");
        if (h_2.a(className, AffiliateCodeFragment.class.getName())) {
            AffiliateCodeFragment affiliateCodeFragment = new AffiliateCodeFragment();
            affiliateCodeFragment.H3(LifecycleScope.createArguments());
            return affiliateCodeFragment;
        }
        // The default path never receives the arguments set above.
        Fragment fragment = super.instantiate(classLoader, className);
        h_2.d(fragment, "super.instantiate(classLoader, className)");
        return fragment;
    }
}
