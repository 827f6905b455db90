/*
 * Binds post media items to data-binding views, using each item's layout id both as the view type
 * and as the layout to inflate. Every binding gets a shared rebind callback that, outside layout,
 * cancels the immediate rebind and posts notifyItemChanged with a private marker payload. The
 * payload overload of onBindViewHolder only flushes pending bindings for that marker and fully
 * binds otherwise. The recyclerView field, set on attach and cleared on detach, lets the callback
 * find a view's position.
 */
package app.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.OnRebindCallback
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.PostMediaListItemBinding
import app.postsummary.coroutines.PostClickListener
import app.postsummary.coroutines.PostMediaAdapter
import io.society.ui.communities.postsummarylist.viewmodels.items.PostMediaListItemViewModel

abstract class PostMediaListAdapter<T, BINDS : ViewDataBinding>(diffCallback: DiffUtil.ItemCallback<T>) :
    ListAdapter<T, RecyclerView.ViewHolder>(diffCallback) {


    /**
     * Returning false from onPreBind cancels this rebind, and returning true lets it run now. It
     * runs now when no RecyclerView is attached, when the view has no adapter position, or during
     * a layout pass, where notifying a change is not allowed.
     */
    private val changeObserver = object : OnRebindCallback<BINDS>() {
        override fun onPreBind(binding: BINDS): Boolean {
            val recyclerView = recyclerView ?: return true

            if (!recyclerView.isComputingLayout) {
                val childPosition = recyclerView.getChildAdapterPosition(binding.root)
                if (childPosition == RecyclerView.NO_POSITION) {
                    return true
                }
                notifyItemChanged(childPosition, changePayload)
                return false
            }
            return true
        }
    }

    override fun getItemViewType(position: Int): Int {
        getItem(position).let {
            // Assumes every item is a PostMediaListItemViewModel; the returned layoutId reaches
            // onCreateViewHolder as viewType and is inflated directly.
            return (it as PostMediaListItemViewModel).item.layoutId
        }
    }

    final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        @Suppress("UNCHECKED_CAST") val bindingHolder = holder as BindingViewHolder<BINDS>
        throw IllegalArgumentException("just overridden to make final")
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val bindingHolder = holder as BindingViewHolder<BINDS>
        // For example, payloads [changePayload] or [changePayload, changePayload] only flush,
        // while an empty list or one holding any other payload takes the full bind path.
        if (!payloads.isNullOrEmpty() && payloads.none { it != changePayload }) {
            // only rebind requests from the change observer: just run the pending bindings
            bindingHolder.binding.executePendingBindings()
        } else {
            (this as PostMediaAdapter).getItem(position).let {
                onBindViewHolder(
                    bindingHolder,
                    this,
                    position,
                    (it as PostMediaListItemViewModel?)
                )
            }

            bindingHolder.binding.executePendingBindings()
        }
    }


    @Suppress("UNCHECKED_CAST")
    private fun inflateBinding(parent: ViewGroup, viewType: Int): BINDS {
        val layoutInflator = LayoutInflater.from(parent.context)

        return DataBindingUtil.inflate<ViewDataBinding>(
            layoutInflator,
            viewType,
            parent,
            false
        ) as BINDS
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = BindingViewHolder<ViewDataBinding>(
            inflateBinding(parent, viewType)
        )

        // hack to support binding.invalidateAll
        viewHolder.binding.addOnRebindCallback(changeObserver)

        return viewHolder

    }

    /**
     * With a null model nothing is bound or wired, but the also block still flushes pending
     * bindings. The click listener keeps the position from bind time.
     */
    private fun onBindViewHolder(
        holder: BindingViewHolder<BINDS>,
        adapter: PostMediaAdapter,
        position: Int,
        model: PostMediaListItemViewModel? = null
    ) = model?.let {
        model.item.bind(holder.binding)
        (holder.binding as PostMediaListItemBinding).lifecycleOwner = adapter.lifecycleOwner
        (holder.binding as PostMediaListItemBinding).imageview.setOnClickListener(
            PostClickListener(
                adapter,
                model,
                position
            )
        )
    }.also {
        (holder.binding as PostMediaListItemBinding).executePendingBindings()
    }

    protected var recyclerView: RecyclerView? = null
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    companion object {

        /**
         * A single identity object, so payload checks match only this exact instance.
         */
        private val changePayload = Any()
    }
}
