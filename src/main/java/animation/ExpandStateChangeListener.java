package animation;

import androidx.databinding.InverseBindingListener;

import io.society.common.customviews.expandabletextview.ExpandableTextView;

/**
 * Tells data binding that the expandable flag of an ExpandableTextView changed, so that a two-way
 * binding reads it back.
 */
public final class ExpandStateChangeListener implements ExpandableTextView.ExpandStateListener {
    public final InverseBindingListener attrChange;

    public ExpandStateChangeListener(InverseBindingListener attrChange) {
        this.attrChange = attrChange;
    }

    @Override
    public void onExpandedChanged(boolean expandable) {
        attrChange.onChange();
    }
}
