/*
 * Shows NormeBexPayload items in a data-binding diff adapter. The view type is the payload's
 * fileType ordinal. Ordinals 40 and 43 inflate the item_star_drop_text layout with a remove
 * button; every other ordinal inflates item_star_drop_file with an action button. Either button
 * gets a MultiActionClickListener built from its binding and this adapter. DIFF_CALLBACK treats
 * payloads with equal content as the same item and returns one state marker for each field that
 * differs.
 */
package app.connections;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.BindingViewHolder;
import adapters.DatabindingDiffAdapter;
import app.binding2.RecyclerItem;
import app.databinding.ItemActionBinding;
import app.databinding.ItemNormeBexTextBinding;
import app.message2.FileType;
import app.model.NormeBexPayload;
import app.ui.MultiActionClickListener;
import io.society.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class NormeBexAdapter extends DatabindingDiffAdapter<NormeBexPayload> {

    public final NormeBexPayload.PayloadListener removeClickListener;

    public static final ItemComparator DIFF_CALLBACK = new ItemComparator() {
        @Override
        public List getChanges(Object obj, Object obj2) {
            NormeBexPayload oldItem = (NormeBexPayload) obj;
            NormeBexPayload newItem = (NormeBexPayload) obj2;
            ArrayList arrayList = new ArrayList();
            if (!Objects.equals(oldItem.content, newItem.content)) {
                arrayList.add(NormeBexPayload.NormeBexPayloadState.PendingState.INSTANCE);
            }
            if (oldItem.size != newItem.size) {
                arrayList.add(NormeBexPayload.NormeBexPayloadState.SendingState.INSTANCE);
            }
            if (oldItem.fileType != newItem.fileType) {
                arrayList.add(NormeBexPayload.NormeBexPayloadState.SentState.INSTANCE);
            }
            if (!Objects.equals(oldItem.uri, newItem.uri)) {
                arrayList.add(NormeBexPayload.NormeBexPayloadState.FailedState.INSTANCE);
            }
            if (!Objects.equals(oldItem.source, newItem.source)) {
                arrayList.add(NormeBexPayload.NormeBexPayloadState.CancelledState.INSTANCE);
            }
            return arrayList;
        }
        @Override
        public boolean areItemsTheSame(Object object, Object actualValue) {
            NormeBexPayload oldItem = (NormeBexPayload) object;
            NormeBexPayload newItem = (NormeBexPayload) actualValue;
            // Identity rests on content alone. Two payloads with equal content are matched as one
            // item even when every other field differs.
            return Objects.equals(oldItem.content, newItem.content);
        }
    };

    public NormeBexAdapter(NormeBexPayload.PayloadListener payloadListener) {
        super(DIFF_CALLBACK);
        this.removeClickListener = payloadListener;
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder maps this ordinal back to a FileType through FileType.values().
        return getCurrentItems().get(position).fileType.ordinal();
    }
    @Override
    public void onBindViewHolder(BindingViewHolder<?> viewHolder, int position) {
        MultiActionClickListener clickListener;
        BindingViewHolder bindingViewHolder = (BindingViewHolder) viewHolder;
        NormeBexPayload payload = getCurrentItems().get(position);
        // The RecyclerItem layout depends only on whether source is set. It does not consult the
        // view type that chose the inflated binding.
        RecyclerItem recyclerItem = payload.source != null ? new RecyclerItem(payload, R.layout.item_star_drop_text, 69) : new RecyclerItem(payload, R.layout.item_star_drop_file, 69);
        recyclerItem.bindVariable(bindingViewHolder.binding);
        // Going through values() and back to ordinal() returns the same int as the view type.
        FileType fileType = FileType.values()[getItemViewType(position)];
        int ordinal = fileType.ordinal();
        // This must stay the same ordinal set as in onCreateViewHolder. If the two differ, the
        // instanceof checks below get the wrong binding class and leave the button without a
        // listener.
        if (ordinal == 40 || ordinal == 43) {
            ViewDataBinding binding = bindingViewHolder.binding;
            ItemNormeBexTextBinding textBinding = binding instanceof ItemNormeBexTextBinding ? (ItemNormeBexTextBinding) binding : null;
            if (textBinding != null) {
                textBinding.removeButton.setOnClickListener(new MultiActionClickListener(textBinding, this));
            }
            return;
        }
        ViewDataBinding binding2 = bindingViewHolder.binding;
        ItemActionBinding actionBinding = binding2 instanceof ItemActionBinding ? (ItemActionBinding) binding2 : null;
        if (actionBinding != null) {
            ImageButton imageButton = actionBinding.connectionItemAction;
            // The listener is built from the binding and this adapter, just as for the text
            // layout's remove button.
            clickListener = new MultiActionClickListener(actionBinding, this);

            imageButton.setOnClickListener(clickListener);
        }
    }
    @Override
    public BindingViewHolder<?> onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewDataBinding binding;
        FileType fileType = FileType.values()[viewType];
        int ordinal = fileType.ordinal();
        // Keep these ordinals in step with onBindViewHolder, which casts the binding by the same
        // test.
        if (ordinal == 40 || ordinal == 43) {
            // attachToParent is false because RecyclerView adds the row view itself.
            binding = (ItemNormeBexTextBinding) DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), R.layout.item_star_drop_text, viewGroup, false, null);
        } else {
            binding = (ItemActionBinding) DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), R.layout.item_star_drop_file, viewGroup, false, null);
        }
        return new BindingViewHolder(binding);
    }
}
