/*
 * Drives a screen for customizing a signet QR image. The actual work goes to two contract objects,
 * and their results are reflected in the view. onAttach must run first, because it creates the
 * contracts, casts the host to SignetCustomizerListener and reads the QrViewMode argument that
 * later callbacks depend on. onViewCreated loads the stored QR, wires the buttons and adapts them
 * to the mode. A picked image comes back through onActivityResult and is cropped square; every
 * other OK request code, the crop's among them, goes to the contract on its coroutine scope.
 * Loading, error and cancel signals go to the host listener, and showQrFile renders the bytes as a
 * still image or an animated GIF.
 */
package signet2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import app.intent.CacheHelper
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import app.contracts.ShowSignetContract
import app.contracts.SignetCustomizerContract
import app.contracts.onFirstShow
import app.contracts.onLeave
import app.postsummary.coroutines.ClickHandler
import io.society.R
import io.society.ui.qr.QrViewMode
import io.society.miviVia.android.sdk.utils.QrCodeGenerator
import io.ws_research.gifimagelib.oldLib.GifImageView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.listener2.AppHelpersKt.setDialogListeners
import logging.Logger2
import app.media2.BaseMediaFragment
import app.contract.SignetView
import app.settings.SecureQRFile
import app.tunnel.loadGif
import app.tunnel.loadImage
import app.ui.ContextUtils
import app.util3.setGone
import app.util3.setVisible
import ui.dialog.DialogListener
import app.contract.SignetCustomizerView

class SignetCustomizerFragment :
    BaseMediaFragment(R.layout.fragment_signet_customizer),
    SignetCustomizerView, DialogListener, SignetView {

  companion object {
    const val DEFAULT_VALUE = 0
  }

  /**
   * All four are assigned in onAttach, so reading any of them before attach throws
   * UninitializedPropertyAccessException.
   */
  lateinit var showSignetContract: ShowSignetContract
  lateinit var qrCreatorContract: SignetCustomizerContract
  lateinit var listener: SignetCustomizerListener
  /**
   * Taken from the SCREEN_STATE_TYPE argument; it decides which buttons onViewCreated keeps.
   */
  lateinit var state: QrViewMode

  override fun onFirstShow() {
    qrCreatorContract.onFirstShow()
  }

  override fun onLeave() {
    qrCreatorContract.onLeave()
  }

  /**
   * Nothing happens when detached. A failed delete is only printed, so the re-check of the temp QR
   * key below still runs.
   */
  override fun clearTempQrFile() {
    context?.let { thisContext ->
      try {
        CacheHelper.deleteTempImages(thisContext.cacheDir)
      } catch (e: Exception) {
        e.printStackTrace()
      }

      showSignetContract.checkQr(
          thisContext,
          "io.society.miviVia.android.core.contracts.QrCreatorContract_TEMP_QR_FILE_KEY")
    }
  }

  /**
   * The clearing runs on the contract's coroutine scope, so this returns before it finishes;
   * nothing happens when detached.
   */
  override fun prepareQrFile() {
    context?.let { thisContext ->
      qrCreatorContract.contractScope.launch {
        qrCreatorContract.clearCurrentSignet(thisContext)
      }
    }
  }

  /**
   * The items sit at index 0 (take picture) and index 1 (select image); the chosen index goes to a
   * ClickHandler bound to this fragment.
   */
  fun showImageSourceDialog(context: Context) {
    val dialogBuilder = AlertDialog.Builder(context)
        .setTitle(getString(R.string.customize_your_signet))
        .setItems(
            arrayOf(
                getString(R.string.take_picture),
                getString(R.string.select_image)
            ),
            ClickHandler(this)
        )
    dialogBuilder.show()
  }

  /**
   * The host activity must implement this, because onAttach casts its context to it; any other
   * host fails there with ClassCastException.
   */
  interface SignetCustomizerListener {
    fun onCancel()

    fun onError(error: String)
    fun canCancel(): Boolean

    fun showLoading(message: String?)

    fun hideLoading()
  }

  /**
   * Logs only when at least one logger is registered, then shows the text through a lambda.
   */
  override fun showError(error: String) {
    if (Logger2.loggerCount() > 0) {
      Logger2.log(null, "showError: $error")
    }
    ContextUtils.showMessage(this) { error }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (resultCode == Activity.RESULT_OK) {
      // An OK result with no data, or one arriving after detach, only shows a message and stops.
      if (context == null || data == null) {
        ContextUtils.showMessage(this, DataNullMessage)
        return
      }

      // 200: an image was picked, crop it to a square before using it
      if (requestCode == 200) {
        val imageUri: Uri? = data.data
        // A pick result without a URI is dropped without any message, leaving the screen
        // unchanged.
        if (imageUri == null) {
          return
        }
        val imageCropper: CropImage.ActivityBuilder = CropImage.activity(imageUri)
        imageCropper.setGuidelines(CropImageView.Guidelines.ON)
        imageCropper.setAspectRatio(1, 1)
        imageCropper.setMultiTouchEnabled(false)

        // Started against this fragment, so the cropped image returns to this method and falls
        // into the else branch below.
        imageCropper.start(requireContext(), this)
      } else {
        if (Logger2.loggerCount() > 0) {
          Logger2.log(null, "onActivityResult: Request = $requestCode Result = $resultCode Has Data = $data")
        }
        // The raw intent and its request code are handed to the contract, which decides what the
        // result means.
        qrCreatorContract.contractScope.launch {
          qrCreatorContract.updateNewTempQr(this@SignetCustomizerFragment, requestCode, data)
        }
      }
    } else {
      // Any non-OK result, including a cancelled pick or crop, cancels the whole screen through
      // the host.
      onNegativeClick()
    }
  }

  /**
   * A function object that showMessage can take in place of a lambda; it always yields the same
   * text.
   */
  object DataNullMessage : () -> String {
    override fun invoke(): String {
      return "Data is null"
    }
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    showSignetContract = ShowSignetContract(this@SignetCustomizerFragment)

    qrCreatorContract = SignetCustomizerContract(this@SignetCustomizerFragment, null, null, null, 14)

    listener = context as SignetCustomizerListener
    // A missing argument gives null and falls back to FULL; a value of any other type fails the
    // cast.
    val screenStateArg = arguments?.getSerializable("SCREEN_STATE_TYPE")
    state = screenStateArg as QrViewMode?
      ?: QrViewMode.FULL
  }

  override fun close() {
    // The contract is done with the QR (checkQr, clearing the background): the busy state ends, as
    // on the profile's signet; the screen itself closes only on save or cancel.
    onOpen()
  }

  override fun onError(error: String?) {
    // null clears the errors (UpdateNewTempQrCoroutine): there is nothing to show.
    if (error != null) listener.onError(error)
  }

  override fun onNegativeClick() {
    listener.onCancel()
  }

  /**
   * Dismissing a dialog changes nothing here.
   */
  override fun onDismiss() {}

  override fun onResume() {
    super.onResume()

    // Runs on every resume, binding this fragment to the dialog tagged clear-signet-tag.
    setDialogListeners(childFragmentManager, listOf("clear-signet-tag"), this)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Uses the persistent QR key, not the temp key that clearTempQrFile checks.
    showSignetContract.checkQr(
        view.context,
        "io.society.miviVia.android.core.contracts.QrCreatorContract_QR_FILE_KEY")

    // All the buttons share DialogClickListener and are told apart by index: 0 accept, 1 cancel, 2
    // add background, and 3 for the clear button set up later.
    requireView().findViewById<Button>(R.id.btnAcceptQr)
        .setOnClickListener(DialogClickListener(this, 0))
    requireView().findViewById<Button>(R.id.btnCancelQr)
        .setOnClickListener(DialogClickListener(this, 1))
    requireView().findViewById<Button>(R.id.btnAddBackground)
        .setOnClickListener(DialogClickListener(this, 2))

    // FULL leaves the clear-button decision to the contract, asynchronously; VIEW hides every
    // editing control and relabels cancel as close.
    when (state) {
      QrViewMode.FULL -> {
        qrCreatorContract.contractScope.launch {
          qrCreatorContract.shouldShowClearButton()
        }
        // full mode
      }
      QrViewMode.VIEW -> {
        requireView().findViewById<Button>(R.id.btnClearBackground)
            .setGone()
        requireView().findViewById<Button>(R.id.btnAddBackground).setGone()

        requireView().findViewById<Button>(R.id.btnCancelQr).setText(R.string.close)
        requireView().findViewById<Button>(R.id.btnAcceptQr).setGone()

        // show signet mode
      }
    }
  }

  /**
   * Makes the button visible and binds it to index 3 of DialogClickListener.
   */
  override fun initClearBackgroundButton() {
    requireView().findViewById<Button>(R.id.btnClearBackground).setVisible()
    requireView().findViewById<Button>(R.id.btnClearBackground)
        .setOnClickListener(DialogClickListener(this, 3))
  }

  override fun hideClearBackground() {
    requireView().findViewById<Button>(R.id.btnClearBackground).setGone()
  }

  override fun showQrFile(qrFile: SecureQRFile) {
    // format indexes QrContentType values directly, so an out-of-range value throws
    // ArrayIndexOutOfBoundsException.
    when (QrCodeGenerator.QrContentType.values()[qrFile.format]) {
      QrCodeGenerator.QrContentType.BORING, QrCodeGenerator.QrContentType.AWESOME_PIC -> {
        // Any running GIF in the same view is stopped and cleared before the still image goes in.
        requireView().findViewById<GifImageView>(R.id.gvCreateSignet).stopAnimation()
        requireView().findViewById<GifImageView>(R.id.gvCreateSignet).clearAnimation()
        lifecycleScope.launch {
          // The load runs 100 ms later on the lifecycle scope, after the stop and clear above have
          // run.
          delay(100)
          requireView().findViewById<ImageView>(R.id.gvCreateSignet).loadImage(qrFile.imageBytes, this@SignetCustomizerFragment)
        }
      }
      QrCodeGenerator.QrContentType.AWESOME_GIF -> {
        try {
          requireView().findViewById<GifImageView>(R.id.gvCreateSignet).stopAnimation()
          requireView().findViewById<GifImageView>(R.id.gvCreateSignet).clearAnimation()
          lifecycleScope.launch {
            delay(100)
            requireView().findViewById<GifImageView>(R.id.gvCreateSignet).loadGif(qrFile.imageBytes, animate = true, this@SignetCustomizerFragment)
          }
        } catch (e: OutOfMemoryError) {
          // On out-of-memory the error is shown and the whole host activity finishes, not just
          // this fragment.
          showError(getString(R.string.error_updating_signet_out_of_memory))
          activity?.finish()
        }
      }
    }
  }

  // The busy state goes through the host screen (SignetCustomizerListener).

  override fun onIdle() {
    // Passing null gives the host's loading indicator no message.
    listener.showLoading(null)
  }

  override fun onOpen() {
    listener.hideLoading()
  }

  /** The clear-background dialog was confirmed. */
  override fun onPositiveClick() {
    prepareQrFile()
  }

  /**
   * Only the label changes; visibility is handled by initClearBackgroundButton and
   * hideClearBackground.
   */
  override fun setClearButtonText(text: String) {
    requireView().findViewById<Button>(R.id.btnClearBackground).text = text
  }
}
