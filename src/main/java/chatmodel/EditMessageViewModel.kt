package chatmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.transfer.ChunkRecord

/**
 * Whether the chat input is editing a sent message, and which one. ChatFragment creates it and
 * keeps it in [instance], where the swipe and edit handlers read it.
 */
class EditMessageViewModel : ViewModel() {
    val isEditing = MutableLiveData(false)
    val editedMessage = MutableLiveData<ChunkRecord?>()

    companion object {
        @JvmStatic
        var instance: EditMessageViewModel? = null
    }
}
