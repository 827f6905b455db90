/*
 * Abstract binding base that keeps the icon image view and a PostImageItem card view model field
 * for a subclass to bind.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.feed.PostImageItem;

public abstract class ImageTextBinding extends ViewDataBinding {
  public PostImageItem cardViewModel;
  public final ImageView iconImage;
  public ImageTextBinding(Object component, View root, int index, final TextView title,
      final ImageView iconImage) {
    super(component, root, index);
        this.iconImage = iconImage;
  }

}
