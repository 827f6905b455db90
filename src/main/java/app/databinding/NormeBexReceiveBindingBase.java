/*
 * Abstract data-binding base for a receive screen with an avatar image, a Lottie animation, a
 * RecyclerView list and title and message texts. The constructor forwards component, root and
 * local field count to ViewDataBinding, then stores each view in a public final field; subclasses
 * implement setViewModel for a NormeBexReceiveViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import io.society.ui.normebex.viewmodels.NormeBexReceiveViewModel;

public abstract class NormeBexReceiveBindingBase extends ViewDataBinding {

	public final ImageView avatarImage;
	public final LottieAnimationView animationView;
	public final RecyclerView receiveList;
	public final TextView messageText;
	public final TextView titleText;
	public NormeBexReceiveViewModel viewModel;
	/**
	 * Takes receiveList before animationView, unlike the field order, so subclasses must pass the
	 * views in this parameter order.
	 */
	public NormeBexReceiveBindingBase(
			Object viewDataBindingComponent,
			View root,
			int localFieldCount,
			ImageView avatarImage,
			androidx.recyclerview.widget.RecyclerView receiveList,
			com.airbnb.lottie.LottieAnimationView animationView,
			TextView titleText,
			TextView messageText
	) {
		super(viewDataBindingComponent, root, localFieldCount);
		this.avatarImage = avatarImage;
		this.receiveList = receiveList;
		this.animationView = animationView;
		this.titleText = titleText;
		this.messageText = messageText;
	}

	public abstract void setViewModel(NormeBexReceiveViewModel viewModel);
}
