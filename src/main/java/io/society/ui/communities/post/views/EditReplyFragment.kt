/*
 * Hosts the form for editing an existing reply in a post. The post's conversation id and the
 * original message key from the navigation arguments build an ActiveReplyViewModel. That view
 * model is passed into the EditReplyViewModel factory so both work on the same message. The layout
 * binding receives the view model, and isSubmitted is observed while the view lives. On each view
 * creation the toolbar is titled and given a dismiss action.
 */
package io.society.ui.communities.post.views

import android.os.Bundle
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import base.LoginFragmentHost
import app.databinding.EditReplyBinding
import io.society.R
import io.society.customviews.SocietyToolbar
import io.society.ui.MainActivity
import io.society.ui.communities.post.viewmodels.ActiveReplyViewModel
import io.society.ui.communities.post.viewmodels.EditReplyViewModel
import app.messaging.ConversationId
import app.ui.main.LiveDataObserver
import app.post.coroutines.EditReplyBackCallback
import app.post.coroutines.EditReplyDismissAction
import app.post.coroutines.EditReplyFragmentArgs
import app.transfer.MessageKey
import app.ui.AndroidUtils

class EditReplyFragment : LoginFragmentHost<ViewDataBinding>(R.layout.fragment_edit_reply_fragment) {

  companion object {

    /**
     * Given to the toolbar's setUpImageVisibility on each view creation, as in the nested reply
     * screen.
     */
    const val DEFAULT_VALUE = 0
  }

  /** The screen's navigation arguments, read on first use (the reply observer reads its request key). */
  @JvmField
  val args = navArgs<EditReplyFragmentArgs>()

  /**
   * Arguments are read only when this view model is first requested, which happens through the
   * edit view model's factory below.
   */
  private val activeReplyViewModelHolder by viewModels<ActiveReplyViewModel>() {
    ActiveReplyViewModel.Factory(MessageKey.fromString(args.value.originalMessageID))
  }

  private val viewModelHolder by viewModels<EditReplyViewModel>() {
    // Both the edit view model and the active reply view model are keyed by the same
    // originalMessageID.
    EditReplyViewModel.Factory(ConversationId.fromJsonString(args.value.postID),
        MessageKey.fromString(args.value.originalMessageID),
        activeReplyViewModelHolder)
  }

  private val editReplyViewModel
    get() = viewModelHolder

  override fun bindViewModel(binding: ViewDataBinding) {
    // Throws ClassCastException if the inflated layout's binding is not EditReplyBinding.
    val editReply = binding as EditReplyBinding
    editReply.setViewModel(editReplyViewModel)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Tied to viewLifecycleOwner, so the back callback does not outlive the view.
    activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner,
        EditReplyBackCallback(this))

    // Subscribe to UI events from the ViewModel
    editReplyViewModel.isSubmitted.observe(
        viewLifecycleOwner,
        LiveDataObserver(this)
    )

    (activity as MainActivity).findViewById<SocietyToolbar>(R.id.mainToolbar).apply {
      // The title is applied on every view creation, so it is restored whenever the view is
      // rebuilt.
      setToolbarTitle(getString(R.string.edit_reply))
      setUpImageVisibility(DEFAULT_VALUE)
      setUpNavigationListener(EditReplyDismissAction(this@EditReplyFragment))
    }
  }

  override fun onPrimaryAction() {
    editReplyViewModel.addCoreListeners()
  }

  override fun onSecondaryAction() {
    editReplyViewModel.removeCoreListeners()
  }

  override fun onResume() {
    super.onResume()
    (binding as EditReplyBinding).entryBar.inputField.let { editText ->
      editText.requestFocus()
      // Focuses the entry bar's field before toggling the keyboard, so the keyboard targets it;
      // this repeats on every resume.
      AndroidUtils.toggleKeyboard(editText)
    }
  }

  /** Leaves the reply form (the toolbar's up and back), closing the keyboard it opened. */
  fun dismissFragment() {
    // view is null once destroyed, so the keyboard step is skipped then, but navigation still
    // happens.
    view?.let { AndroidUtils.hideKeyboard(it) }
    navigateUp()
  }

  /** Closes the form once the edit is submitted (the submit observer), as the toolbar's up does. */
  fun closeScreen() = dismissFragment()
}
