/*
 * Lifecycle observer that, each time its owner starts, puts a PagerTouchListener on the zoomable
 * image view of the given image fragment, so touches on the image are handled together with the
 * given ViewPager2. The fragment and pager come in through the constructor and stay fixed.
 */
package io.society.ui.common;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import app.databinding.ImageMediaBinding;

import app.connections.PagerTouchListener;

import app.media2.ImageMediaFragment;

import com.ortiz.touchview.TouchImageView;

import base.LoginFragmentHost;

import kotlin.jvm.internal.Intrinsics;

public final class SocietyModImageFragment$setTouchListener$1 implements DefaultLifecycleObserver {
    public final ImageMediaFragment fragment;
    public final ViewPager2 viewPager;

    @Override
    public void onStart(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        LoginFragmentHost<?> baseFragment = this.fragment;
        ViewDataBinding binding = baseFragment.binding;
        // The fragment's binding must exist by the time the owner starts; a null binding fails
        // here. The cast then expects the image media layout's binding.
        Intrinsics.checkNotNull(binding);
        TouchImageView touchImage = ((ImageMediaBinding) binding).touchImage;
        ImageMediaFragment imageFragment = this.fragment;
        ViewPager2 pager = this.viewPager;
        // A new listener is made on every start and replaces whatever listener the image view had.
        touchImage.setOnTouchListener(new PagerTouchListener(imageFragment, pager));
    }

    public SocietyModImageFragment$setTouchListener$1(ImageMediaFragment fragment, ViewPager2 viewPager) {
        this.fragment = fragment;
        this.viewPager = viewPager;
    }
}
