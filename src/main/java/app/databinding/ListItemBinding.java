/*
 * Abstract binding for a list row showing a CommunitySubheaderViewModel. Its constructor keeps the
 * root ConstraintLayout and the title TextView as final fields, and it holds a public view model
 * field that nothing here assigns.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.community.CommunitySubheaderViewModel;

public abstract class ListItemBinding extends ViewDataBinding {

	public static final int DEFAULT_VALUE;
	public CommunitySubheaderViewModel viewModel;
	public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

	static {
		DEFAULT_VALUE = 0;
	}

	public ListItemBinding(Object _bindingComponent, View _root, int BR,
						   androidx.constraintlayout.widget.ConstraintLayout rootLayout, android.widget.TextView titleView) {
		super(_bindingComponent, _root, BR);
		this.rootLayout = rootLayout;
		this.titleView = titleView;
	}

	public final android.widget.TextView titleView;

}
