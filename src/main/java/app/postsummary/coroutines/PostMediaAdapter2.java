/*
 * Paging adapter for the post editor's media grid. Items without a body part show an add-media
 * tile, and image, video, audio and other media parts show a row with delete and download
 * controls. getItemViewType picks the type from the item's body part, and onCreateViewHolder
 * inflates a data-binding layout for it. onBindViewHolder binds the item and wires click and
 * switch listeners that route back through this adapter's lifecycle owner and
 * allowDownloadsListener. DIFF_CALLBACK decides which paged items are the same and when they need
 * rebinding.
 */
package app.postsummary.coroutines;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.AddMediaItemBindingBase;
import app.databinding.AttachmentSettingsBinding;
import app.feed.CellItem;
import app.feed.PostImageItem;
import app.message2.Headers;
import io.society.R;
import kotlin.jvm.internal.Intrinsics;
import app.message.BodyPartItem;
import app.paging.TypedEventedPagingAdapter;
import app.binding.BindingViewHolder;
public final class PostMediaAdapter2 extends TypedEventedPagingAdapter<CellItem> {
    /**
     * Shared by every instance. Identity and content are judged only from each item's body part,
     * never from other item fields.
     */
    public static final DiffUtil.ItemCallback<CellItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<CellItem>() {
        @Override
        public boolean areItemsTheSame(CellItem cellItem, CellItem cellItem2) {
            CellItem cellItem3 = cellItem;
            CellItem cellItem4 = cellItem2;
            Intrinsics.checkNotNullParameter(cellItem3, "oldItem");
            Intrinsics.checkNotNullParameter(cellItem4, "newItem");
            // Any pair where either item is not a PostImageItem matches only on the same cell.
            if (!(cellItem3 instanceof PostImageItem) || !(cellItem4 instanceof PostImageItem)) {
                return cellItem3.getCell() == cellItem4.getCell();
            }
            // Two image items count as the same when their parts' total sizes are equal, so two
            // different images of the same byte size match. Two items with null cells also match,
            // because areEqual(null, null) is true.
            BodyPartItem cell = cellItem3.getCell();
            Long l = null;
            Long valueOf = cell == null ? null : Long.valueOf(cell.getTotalSize());
            BodyPartItem cell2 = cellItem4.getCell();
            if (cell2 != null) {
                l = Long.valueOf(cell2.getTotalSize());
            }
            return Intrinsics.areEqual(valueOf, l);
        }

        @Override
        public boolean areContentsTheSame(CellItem cellItem, CellItem cellItem2) {
            CellItem cellItem3 = cellItem;
            CellItem cellItem4 = cellItem2;
            Intrinsics.checkNotNullParameter(cellItem3, "oldItem");
            Intrinsics.checkNotNullParameter(cellItem4, "newItem");
            // Contents match when both parts' partInfo headers are equal by equals, or when both
            // cells are null. Any other header difference causes a rebind.
            BodyPartItem cell = cellItem3.getCell();
            Headers headers = null;
            Headers headers2 = cell == null ? null : cell.partInfo;
            BodyPartItem cell2 = cellItem4.getCell();
            if (cell2 != null) {
                headers = cell2.partInfo;
            }
            return Intrinsics.areEqual(headers2, headers);
        }
    };
    /**
     * Receives the part headers and checked state from each row's allow-downloads switch.
     */
    public final PostImageItem.OnDeleteListener allowDownloadsListener;
    /**
     * Supplies the coroutine scope for add-media and delete clicks. The constructor does not
     * null-check it.
     */
    public final androidx.lifecycle.LifecycleOwner lifecycleOwner;

    // 0: add-media tile, 1: image, 2: other media, -1: unsupported
    @Override
    public int getItemViewType(int position) {
        CellItem item = getItemAt(position);
        boolean z = false;
        boolean z2 = false;
        boolean z3 = false;
        // Order matters. A null item or null cell gives the add-media tile, and a plain attachment
        // is shown as an image before image info is checked. Small video, video, audio and any
        // other media flag then give 2. A part with none of these returns -1, which
        // onCreateViewHolder rejects with an exception.
        if (!((item == null ? null : item.getCell()) == null)) {
            BodyPartItem cell = item.getCell();
            if (cell != null && cell.isPlainAttachment()) {
                z = true;
            }
            if (!z) {
                BodyPartItem cell2 = item.getCell();
                if (cell2 != null && cell2.hasImageInfo()) {
                    return 1;
                }
                BodyPartItem cell3 = item.getCell();
                if (cell3 != null && cell3.isSmallVideo()) {
                    z2 = true;
                }
                if (z2) {
                    return 2;
                }
                BodyPartItem cell4 = item.getCell();
                if (cell4 != null && cell4.isVideo()) {
                    return 2;
                }
                BodyPartItem cell5 = item.getCell();
                if (cell5 != null && cell5.isAudio()) {
                    z3 = true;
                }
                if (z3) {
                    return 2;
                }
                BodyPartItem cell6 = item.getCell();
                if (cell6 != null && cell6.hasMedia) {
                    return 2;
                }
                return -1;
            }
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BindingViewHolder bindingViewHolder = (BindingViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(bindingViewHolder, "holder");
        // A null item leaves the holder unbound and without listeners.
        CellItem cellItem = getItemAt(position);
        if (cellItem != null) {
            cellItem.getItem().bindVariable(bindingViewHolder.binding);
            // Listeners are replaced on every bind, so a recycled holder never keeps callbacks for
            // its previous item.
            int itemViewType = getItemViewType(position);
            if (itemViewType == 0) {
                ViewDataBinding viewDataBinding = bindingViewHolder.binding;
                if (viewDataBinding instanceof AddMediaItemBindingBase) {
                    ((AddMediaItemBindingBase) viewDataBinding).addMediaIcon.setOnClickListener(new ItemClickListener(this, cellItem, 0));
                }
            } else if (itemViewType == 1 || itemViewType == 2 || itemViewType == 3) {
                ViewDataBinding viewDataBinding2 = bindingViewHolder.binding;
                if (viewDataBinding2 instanceof AttachmentSettingsBinding) {
                    ((AttachmentSettingsBinding) viewDataBinding2).btnDeleteImage.setOnClickListener(new ItemClickListener(this, cellItem, 1));
                    ((AttachmentSettingsBinding) bindingViewHolder.binding).switchAllowDownloads.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // The position is read when the switch changes rather than at bind
                            // time, so the handler still reaches the right item after insertions
                            // or removals. NO_POSITION, which occurs while the holder is detached
                            // from the adapter, is ignored.
                            int current = bindingViewHolder.getBindingAdapterPosition();
                            if (current != RecyclerView.NO_POSITION) {
                                new PostImageCheckedListener(PostMediaAdapter2.this, current).onCheckedChanged(buttonView, isChecked);
                            }
                        }
                    });
                }
            }
            // Runs the pending binding now, so the views show this item before the next frame
            // rather than after it.
            bindingViewHolder.binding.executePendingBindings();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ViewDataBinding c;
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        // Types 1, 2 and 3 all inflate the same image-with-delete layout, and only 0 uses the
        // add-media layout.
        if (i == 0) {
            c = DataBindingUtil.inflate(from, R.layout.item_list_post_add_media, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(c, "{\n                DataBi…ent, false)\n            }");
        } else if (i == 1) {
            c = DataBindingUtil.inflate(from, R.layout.item_list_post_image_with_delete, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(c, "{\n//                Data…ent, false)\n            }");
        } else if (i == 2 || i == 3) {
            c = DataBindingUtil.inflate(from, R.layout.item_list_post_image_with_delete, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(c, "{\n                DataBi…ent, false)\n            }");
        } else {
            throw new IllegalArgumentException("Illegal viewType in onCreateViewHolder : " + i);
        }
        return new BindingViewHolder(c);
    }

    public PostMediaAdapter2(androidx.lifecycle.LifecycleOwner lifecycleOwner, PostImageItem.OnDeleteListener onDeleteListener) {
        // DIFF_CALLBACK is passed to the paging base, so list updates are diffed with the rules
        // above.
        super(DIFF_CALLBACK);
        Intrinsics.checkNotNullParameter(onDeleteListener, "allowDownloadsListener");
        this.lifecycleOwner = lifecycleOwner;
        this.allowDownloadsListener = onDeleteListener;
    }
}
