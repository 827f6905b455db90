/*
 * Hosts the form for writing a reply beneath a parent message in a post. Its navigation arguments
 * feed two view models scoped to this fragment. An ActiveReplyViewModel is keyed by the parent
 * message and handed to the CreateNestedReplyViewModel factory along with the post's conversation.
 * The view model is bound into the layout and its submitting state is observed for the view's
 * lifetime. Back presses and the toolbar's up go to helper objects that are given this fragment.
 */
package io.society.ui.communities.post.views

import android.os.Bundle
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import base.LoginFragmentHost
import app.databinding.CreateNestedReplyBindingBase
import io.society.R
import io.society.customviews.SocietyToolbar
import io.society.ui.MainActivity
import io.society.ui.communities.post.viewmodels.ActiveReplyViewModel
import io.society.ui.communities.post.viewmodels.CreateNestedReplyViewModel
import app.messaging.ConversationId
import app.ui.main.LiveDataObserver
import app.post.coroutines.CreateNestedReplyBackCallback
import app.post.coroutines.CreateNestedReplyDismissAction
import app.post.coroutines.CreateNestedReplyFragmentArgs
import app.transfer.MessageKey
import app.ui.AndroidUtils

class CreateNestedReplyFragment : LoginFragmentHost<ViewDataBinding>(R.layout.fragment_create_nested_reply_fragment) {

  companion object {

    /**
     * Passed unchanged to the toolbar's setUpImageVisibility each time the view is created.
     */
    const val DEFAULT_VALUE = 0
  }

  /** The screen's navigation arguments, read on first use (the reply observer reads its request key). */
  @JvmField
  val args = navArgs<CreateNestedReplyFragmentArgs>()

  /**
   * The factory lambda runs only when the view model is first created for this fragment, so the
   * arguments are read then, not at construction.
   */
  private val activeReplyViewModelHolder by viewModels<ActiveReplyViewModel>(){
    ActiveReplyViewModel.Factory(MessageKey.fromString(args.value.parentMessageID))
  }

  /**
   * Gets the same ActiveReplyViewModel instance declared above, so both view models work on the
   * same parent message key.
   */
  private val viewModelHolder by viewModels<CreateNestedReplyViewModel>() {
    CreateNestedReplyViewModel.Factory(
        ConversationId.fromJsonString(args.value.postID),
        MessageKey.fromString(args.value.parentMessageID),
        activeReplyViewModelHolder)
  }

  /**
   * Reads through the lazy viewModels delegate, so every use returns the one instance scoped to
   * this fragment.
   */
  private val createNestedReplyViewModel
    get() = viewModelHolder

  override fun bindViewModel(binding: ViewDataBinding) {
    // The cast assumes the generated binding is CreateNestedReplyBindingBase; any other binding
    // throws ClassCastException.
    val createNestedReply = binding as CreateNestedReplyBindingBase
    createNestedReply.setViewModel(createNestedReplyViewModel)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Registered against viewLifecycleOwner, so the callback is removed when the view is destroyed
    // and a recreated view adds a fresh one.
    activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner,
        CreateNestedReplyBackCallback(this))

    // Subscribe to UI events from the ViewModel
    createNestedReplyViewModel.submitting.observe(
        viewLifecycleOwner,
        LiveDataObserver(this)
    )

    (activity as MainActivity).findViewById<SocietyToolbar>(R.id.mainToolbar).apply {
      setUpImageVisibility(DEFAULT_VALUE)
      setUpNavigationListener(CreateNestedReplyDismissAction(this@CreateNestedReplyFragment))
    }
  }

  override fun onPrimaryAction() {
    createNestedReplyViewModel.addCoreListeners()
  }

  override fun onSecondaryAction() {
    createNestedReplyViewModel.removeCoreListeners()
  }

  override fun onResume() {
    super.onResume()
    (binding as CreateNestedReplyBindingBase).replyEntryBar.inputField.let { editText ->
      editText.requestFocus()
      // Focus is requested first so the keyboard targets the reply field; this runs on every
      // resume, including returns from other screens.
      AndroidUtils.toggleKeyboard(editText)
    }

  }

  /** Leaves the reply form (the toolbar's up and back), closing the keyboard it opened. */
  fun dismissFragment() {
    // Skipped when the view is already gone; otherwise the keyboard is closed before navigating
    // away, while the view still exists.
    view?.let { AndroidUtils.hideKeyboard(it) }
    navigateUp()
  }

  /** Closes the form once the reply is submitted (the submit observer), as the toolbar's up does. */
  fun closeScreen() = dismissFragment()
}
