/*
 * Loads a message's image body parts on the IO dispatcher and passes them with the given index to
 * loadImages. A null message id skips the lookup and reports null to the images interactor
 * instead.
 */
package app.contracts2

import app.interactors2.ImagesFromMessageContinuation
import app.message2.BodyPart as FirstChoiceSpecification
import app.contracts2.SocietyFeedContract as MessageImagesContract
import kotlinx.coroutines.withContext
import logging.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

suspend fun MessageImagesContract.getImages(messageId: String?, index: Int) {
    if (messageId==null){
        if (Logger2.level()>0){ Logger2.log(message="getImages: messageId string is null")}
        imagesInteractor.onCheck(null)
    }else {
        getImages(messageId).let {
            loadImages(it, index)
        }
    }
}

private suspend fun MessageImagesContract.getImages(messageId: String): MutableList<FirstChoiceSpecification> {
    // The lookup lambda is handed to withContext and runs on the IO dispatcher
    @Suppress("UNCHECKED_CAST")
    val block = ImagesFromMessageContinuation(messageId, interactor, null)
            as suspend CoroutineScope.() -> MutableList<FirstChoiceSpecification>
    // withContext suspends the caller until the lookup returns, so loadImages only ever receives
    // the finished list.
    return withContext(Dispatchers.IO, block)
}
