/*
 * Builds one map from ChunkId to ModEntry for a message's body parts by running three passes on
 * the given dispatcher. Video and audio parts go through VideoModPreparer and AudioModPreparer,
 * and images are handled inline. For each image part, the image pass picks a file type and
 * thumbnail id. It then takes content from legacy preview bytes, the full file, or a bitmap
 * bounded by getMaxImageSize, wraps it in a ContentBuilder with the preview as thumbnail, and keys
 * it by the builder's properties.
 */
package app.content

import android.content.ContentResolver
import app.intent.getBitmap
import logging.Logger2
import app.message.BodyPartItem
import app.message2.ChunkId
import app.message2.ContentBuilder
import app.message2.FileType
import extensions.toBytes
import java.io.File
import java.util.NoSuchElementException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun prepareAllMODContentDescriptors(
    mods: List<BodyPartItem>,
    resolver: ContentResolver,
    dispatcher: CoroutineDispatcher,
): HashMap<ChunkId, ModEntry> = withContext(context = dispatcher) {
    // The index becomes part of each image name, so parts named in the same millisecond still
    // differ; the iterator is consumed once, by the image pass.
    val mods2 = mods.withIndex()
    val mod_itr = mods2.iterator()

    val videoMods = withContext(dispatcher) {
        VideoModPreparer(mods, null).invokeSuspend(Unit) as HashMap<ChunkId, ModEntry>
    }

    /* Image Mods */
    val imageMods = withContext(dispatcher) {
        val output = HashMap<ChunkId, ModEntry>()
        for ((i, a) in mod_itr) {
            if (Logger2.level > 0) Logger2.log(null, "$i ${a.partInfo}")
            // Only plain attachments and items with image info are prepared here
            if (!a.isPlainAttachment() && !a.hasImageInfo()) {
                continue
            }

            val type: FileType
            val thumbnailId: String
            // Playable parts become jpeg with thumbnail id "2", all others gif with "8".
            if (a.isPlayable) {
                type = FileType.jpeg
                thumbnailId = "2"
            } else {
                type = FileType.gif
                thumbnailId = "8"
            }

            // Parts with no preview bytes are skipped; those bytes serve as the thumbnail, and for
            // plain attachments also as the content.
            val buff: ByteArray = a.getPreviewBytes() ?: continue
            try {
                val name: String
                val contentBytes: ByteArray?
                val contentSize: Long
                val contentPath: String
                // Plain attachments use the preview itself, e.g. a 2048-byte preview gives
                // contentSize 2048 and path "no path"; a max size of -1 reads the whole file; any
                // other max size decodes a bounded bitmap and encodes it with toBytes(100).
                if (a.isPlainAttachment()) {
                    name = "legacy_society_image_" + System.currentTimeMillis() + "_" + i
                    if (Logger2.level > 0) Logger2.log(null, "Migrating a legacy image")
                    contentBytes = a.getPreviewBytes()
                    contentSize = buff.size.toLong()
                    if (Logger2.level > 0) Logger2.log(null, "New Mod: $contentSize")
                    contentPath = "no path"
                } else if (a.getMaxImageSize() == -1) {
                    name = "society_image_full_res_" + System.currentTimeMillis() + "_" + i
                    if (Logger2.level > 0) Logger2.log(null, "Creating a full res image")
                    // contentBytes is null when openStream returns null, while contentSize comes
                    // from the file at getText(), not from the bytes read.
                    contentBytes = a.openStream(a.getFileUri(), resolver)?.use { it.readBytes() }
                    contentSize = File(a.getText()).length()
                    if (Logger2.level > 0) Logger2.log(null, "New Mod: $contentSize")
                    val uri = a.getFileUri()
                    contentPath = uri.path ?: "no path"
                } else {
                    name =
                        "society_" + "image_" + System.currentTimeMillis() + "_" + i + "_" + a.resolution.name
                    if (Logger2.level > 0) Logger2.log(null, "Creating a compressed image at ${a.resolution.name}")
                    val uri = a.getFileUri()
                    if (Logger2.level > 0) Logger2.log(null, "prepareImageMODContentDescriptors U $uri")
                    val maxSize = a.getMaxImageSize()
                    val contentBmp =
                        withContext(Dispatchers.IO) {
                            getBitmap(uri, maxSize, resolver)
                        }
                    contentBytes = contentBmp?.toBytes(100)
                    contentSize = File(a.getText()).length()
                    if (Logger2.level > 0) Logger2.log(null, "New Mod: $contentSize")
                    contentPath = a.getFileUri().path ?: "no path"
                }
                val contentBuilder = ContentBuilder(
                    name,
                    type,
                    contentBytes
                )
                contentBuilder.setThumbnail(thumbnailId, buff)
                contentBuilder.visibility = a.source
                // Entries are keyed by contentBuilder.properties, so a repeated key replaces the
                // earlier entry.
                output[contentBuilder.properties] = ModEntry(
                    contentPath,
                    buff,
                    contentSize,
                    contentBuilder
                )
            } catch (e: NoSuchElementException) {
                if (Logger2.level > 0) Logger2.log(e, "Mod Image")
            }
        }
        if (Logger2.level > 0) Logger2.log(null, "Image Map: $output")
        output
    }

    val audioMods = withContext(dispatcher) {
        AudioModPreparer(mods, resolver, null).invokeSuspend(Unit) as HashMap<ChunkId, ModEntry>
    }

    // Maps merge in video, image, audio order, so on a shared key the later map's entry wins.
    val result = HashMap<ChunkId, ModEntry>()
    result.putAll(videoMods)
    result.putAll(imageMods)
    result.putAll(audioMods)
    result
}
