/*
 * Handles an activity result from the image picker or the cropper. It resolves an image uri and
 * picks a QR content type from the MIME type. Then it either launches a square crop for non-square
 * still pictures or asks QrCodeGenerator to build the QR. The generator reports back through
 * ImageLoadCallback, which stores the result under the temp QR key that SaveTempQrCoroutine later
 * reads. onIdle marks work in progress, and onOpen is called on the error paths and in the
 * callback, so the crop path leaves the navigator idle.
 */
package app.contracts

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import app.endpoint.FederationID
import app.media.internalUriCoroutine
import app.media2.BaseMediaFragment
import app.message2.BodyPart
import app.message2.Message
import app.settings.SecureQRFile
import app.ui.AndroidUtils
import app.util3.BitmapExtensionsKt
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageActivity
import com.theartofdev.edmodo.cropper.CropImageView
import io.society.R
import io.society.miviVia.android.sdk.utils.QrCodeGenerator
import kotlinx.coroutines.launch
import logging.Logger2

suspend fun updateNewTempQrCoroutine(
    view: BaseMediaFragment,
    qrCreatorContract: SignetCustomizerContract,
    requestCode: Int,
    data: Intent
) {

    val parentContext = view.context
    // Without a context no strings can be loaded and no crop started, so the function returns
    // after an optional warning.
    if (parentContext == null) {
        if (Logger2.level() > 0) Logger2.warn(null, "Context null doing nothing")
        return
    }

    // The catch below turns any exception into a shown message and calls onOpen, so a failure in
    // these steps does not leave the loading state up.
    try {
        // 100 is the image picker request
        if (requestCode != 100 && requestCode != CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val error = parentContext.getString(R.string.select_image)
            val cannotOpenError =
                parentContext.getString(R.string.error_with_arg, error)
            qrCreatorContract.navigator.showError(cannotOpenError)
            //We don't handle this kind of request

        } else {
            //Ok show that something is happening
            qrCreatorContract.navigator.onIdle()
            //Clear the errors
            qrCreatorContract.navigator.onError(null)

            // The federation id is fetched before the uri is resolved and is used only when the QR
            // is generated.
            val fedId: FederationID =
                qrCreatorContract.interactor.getMyFederationID()
            // For a crop result, the cropped output uri is used.
            val imageUri = if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                val result = CropImage.getActivityResult(data)

                result.uri

            } else {
                // For a picker result, the uri comes from internalUriCoroutine using the
                // contract's imageGetter. It may be null, which is handled in the else branch
                // below.
                view.internalUriCoroutine(data, qrCreatorContract.imageGetter)
            }


            if (imageUri != null) {

                //Lets check the type of image before we read from disk.
                val mimeType = AndroidUtils.getImageMimeType(imageUri, parentContext)
                if(Logger2.level() > 0) Logger2.debug(null, "saveNewQr: $mimeType")

                val boringQr =
                    QrCodeGenerator.QrContentType.BORING

                // For example, image/png maps to AWESOME_PIC and image/gif to AWESOME_GIF. An
                // unlisted type such as image/webp falls back to BORING with an error shown, and a
                // null type falls back silently. Both fallbacks call onOpen, and the flow then
                // continues with the plain type.
                val qrType = when (mimeType) {

                    "image/jpeg",
                    "image/png"     -> QrCodeGenerator.QrContentType.AWESOME_PIC
                    "image/gif"     -> QrCodeGenerator.QrContentType.AWESOME_GIF

                    null            -> {
                        qrCreatorContract.navigator.onOpen()
                        boringQr
                    }

                    else            -> {
                        qrCreatorContract.navigator.onOpen()
                        qrCreatorContract.navigator.showError("MimeType Not Supported: $mimeType")
                        boringQr
                    }
                }

                // Only still pictures that did not come from the cropper and are not square get
                // cropped. A crop result is never cropped again, and GIF or BORING types go
                // straight to generation.
                if (qrType == QrCodeGenerator.QrContentType.AWESOME_PIC &&
                    requestCode != CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE &&
                    !AndroidUtils.isSquareImage(imageUri)
                ) {
                    //Lets crop the image
                    val cropImageOptions = com.theartofdev.edmodo.cropper.CropImageOptions()
                    // These options force a 1:1 frame so the cropped image is square. Guidelines
                    // are shown and multi-touch is off.
                    cropImageOptions.apply {

                        guidelines = CropImageView.Guidelines.ON

                        aspectRatioX = 1

                        aspectRatioY = 1

                        fixAspectRatio = true

                        multiTouchEnabled = false
                    }
                    val context = view.requireContext()
                    //Launch Crop
                    cropImageOptions.validate()
                    // The source uri and the options are packed in a bundle under the crop
                    // activity's extra keys. The result is requested with
                    // CROP_IMAGE_ACTIVITY_REQUEST_CODE, which is the code this function accepts
                    // for cropped images.
                    val intent = Intent()
                    intent.setClass(context, CropImageActivity::class.java)
                    val bundle = Bundle()
                    bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", imageUri)
                    bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", cropImageOptions)
                    intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle)
                    view.startActivityForResult(
                        intent,
                        CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE
                    )

                } else {

                    // The QR comes back through ImageLoadCallback, not as a return value. On
                    // success the callback calls onOpen.
                    QrCodeGenerator.generateQrCode(
                        parentContext,
                        qrType,
                        fedId,
                        imageUri,
                        ImageLoadCallback(qrCreatorContract)
                    )

                }
            } else {

                //Ok stop the loading screen
                qrCreatorContract.navigator.onOpen()
                // This branch is reached when no uri could be resolved from the result.
                val error = parentContext.getString(R.string.image_loading_error)
                val internalError =
                    parentContext.getString(R.string.error_with_arg, error)
                qrCreatorContract.navigator.showError(internalError)

            }
        }
    } catch (e: Exception) {
        //Handle all errors here.
        val message = e.message ?: "Something Really bad."
        //Ok stop the loading screen
        qrCreatorContract.navigator.onOpen()

        qrCreatorContract.navigator.showError(message)
    }
}

/**
 * Each callback launches its work in contractScope, so navigator and file interactor calls are
 * made from the contract's scope.
 */
private class ImageLoadCallback(private val qrCreatorContract: SignetCustomizerContract) :
    QrCodeGenerator.QrCallback {
    /**
     * A still picture arrives as a Bitmap. It is serialized the same way as the plain QR and
     * stored as SecureQRFile type 1.
     */
    override fun onBitmap(bitmap: Bitmap) {

        qrCreatorContract.contractScope.launch {


            //write the bitmap out as our rendering format.
            val bytes = BitmapExtensionsKt.toBytesWithDefault(bitmap, 0, 1)

            //Set the file as the new temp file
            val nFile =
                SecureQRFile(
                    1, // picture QR
                    Message(bytes)
                )

            // The file is stored under the temp key. On success the navigator opens and
            // clearTempQrFile is called; on failure an error is shown instead.
            val fileWasSaved = qrCreatorContract.fileInteractor.setSecureQRData(
                "io.society.miviVia.android.core.contracts.QrCreatorContract_TEMP_QR_FILE_KEY",
                nFile
            )

            if (fileWasSaved) {
                qrCreatorContract.navigator.onOpen()
                qrCreatorContract.navigator.clearTempQrFile()
            } else {
                qrCreatorContract.navigator.onOpen()
                qrCreatorContract.navigator.showError("Error: File did not save")
            }
        }
    }

    /**
     * Generator failures display the error string that the generator supplies.
     */
    override fun onError(error: String, t: Exception) {

        qrCreatorContract.contractScope.launch {
            //Ok stop the loading screen
            qrCreatorContract.navigator.onOpen()

            qrCreatorContract.navigator.showError(error)
        }
    }

    /**
     * A GIF arrives as raw bytes. They are wrapped unchanged in a single BodyPart and stored as
     * SecureQRFile type 2.
     */
    override fun onBytes(bytes: ByteArray) {

        qrCreatorContract.contractScope.launch {

            //wrap the gif bytes in our rendering format.
            val messageBytes =
                Message(
                    BodyPart(
                        "8",
                        bytes
                    )
                )


            //Set the file as the new temp file
            val nFile =
                SecureQRFile(
                    2, // gif QR
                    messageBytes
                )


            // This uses the same temp key and the same success and failure handling as onBitmap.
            val fileWasSaved = qrCreatorContract.fileInteractor.setSecureQRData(
                "io.society.miviVia.android.core.contracts.QrCreatorContract_TEMP_QR_FILE_KEY",
                nFile
            )

            if (fileWasSaved) {
                qrCreatorContract.navigator.onOpen()
                qrCreatorContract.navigator.clearTempQrFile()

            } else {
                qrCreatorContract.navigator.onOpen()
                qrCreatorContract.navigator.showError("Error: File did not save")
            }
        }
    }
}
