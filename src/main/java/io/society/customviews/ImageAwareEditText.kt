/*
 * Lets the user insert images straight from the soft keyboard into this text field.
 * onCreateInputConnection writes mimeTypes into the EditorInfo so the keyboard knows which image
 * types it may send, then wraps the connection so that committed content goes to
 * commitContentListener. The listener gets read permission when the keyboard asks for it, hands
 * the content URI to keyBoardInputCallbackListener, and then gives the permission back.
 */
package io.society.customviews

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.core.view.inputmethod.InputConnectionCompat
import io.society.miviVia.android.sdk.customviews.MiviViaEditText
import logging.Logger2

class ImageAwareEditText(context: Context, attrs: AttributeSet?) : MiviViaEditText(context,attrs,androidx.appcompat.R.attr.editTextStyle) {

    var keyBoardInputCallbackListener: KeyboardInputCallback? = null
    /**
     * This list is read each time an input connection is created, so a new value only takes effect
     * on the next connection. By default it is the same list object as SUPPORTED_MIME_TYPES.
     */
    var mimeTypes = SUPPORTED_MIME_TYPES

    companion object {
        val SUPPORTED_MIME_TYPES = arrayListOf<String>("image/png", "image/jpeg", "image/gif")
    }
    interface  KeyboardInputCallback {
        fun onImageCommitted(contentUri : Uri)
        fun onImageRejected (contentUri: Uri)
    }

    private val commitContentListener = InputConnectionCompat.OnCommitContentListener { inputContentInfo, flags, _ ->
        val lacksPermission = (flags and InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0
        if (lacksPermission) {
            try {
                inputContentInfo.requestPermission()
            } catch (e: Exception) {
                Logger2.warn(null, "onCreateInputConnection: Tried to ")
                // If the grant fails, the content is reported as rejected and false tells the
                // keyboard it was not accepted.
                keyBoardInputCallbackListener?.onImageRejected(inputContentInfo.contentUri)
                return@OnCommitContentListener false
            }
        }
        if (Logger2.treeCount() > 0) {
            Logger2.debug(null, "onCreateInputConnection: $inputContentInfo")
        }
        // The callback has to read the URI before returning, because the permission is released
        // right after it.
        keyBoardInputCallbackListener?.onImageCommitted(inputContentInfo.contentUri)
        if (lacksPermission) {
            try {
                inputContentInfo.releasePermission()
            } catch (e: Exception) {
                Logger2.warn(null, "onCreateInputConnection: Possible Crash Releasing Permission $e")
            }
        }
        // return true if succeeded, false otherwise
        return@OnCommitContentListener true
    }

    override fun onCreateInputConnection(editorInfo: EditorInfo): InputConnection? {
        // If the parent creates no connection, this returns null and no content wrapper is
        // installed.
        val ic = super.onCreateInputConnection(editorInfo) ?: return null
        editorInfo.contentMimeTypes = mimeTypes.toTypedArray()
        return InputConnectionCompat.createWrapper(ic, editorInfo, commitContentListener)
    }


}
