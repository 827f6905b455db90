package app.media

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import io.society.R

/**
 * Builds image chooser intents and holds the uri of the selected image.
 */
open class ImagePicker {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var imageUri: Uri

    /**
     * Builds a chooser intent to select an image for this app.
     *
     * Returns null when no activity can handle the request.
     */
    fun createImageChooserIntent(context: Context): Intent? {
        val intents = ArrayList<Intent>()

        val galleryIntent = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent()
        } else {
            Intent()
        }

        galleryIntent.type = "image/*"
        galleryIntent.action = Intent.ACTION_GET_CONTENT
        // Adds one copy of the image GET_CONTENT intent for each activity that can handle it, each
        // pinned to that activity's package.
        addResolvedIntents(context, intents, galleryIntent)

        return when {
            (intents.size > 0) -> {
                // The last resolved intent becomes the chooser's main target and the rest become
                // initial intents, e.g. three matches give one target plus two extras.
                Intent.createChooser(intents.removeAt(intents.size - 1), context.getString(io.society.R.string.select_image)).apply {
                    putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toTypedArray<Parcelable>())
                }
            }

            else -> null
        }
    }

    /**
     * Iterates through intents and adds package names.
     *
     * Takes a list of intents, its context, and its corresponding intent.
     *
     * Returns an updated list of updated intents.
     */
    fun addResolvedIntents(context: Context, results: MutableList<Intent>, typedIntent: Intent) : MutableList<Intent> {
        // Flags of 0 apply no extra match filtering.
        context.packageManager.queryIntentActivities(typedIntent, 0).forEach {
            val packageName = it.activityInfo.packageName
            val copiedIntent = Intent(typedIntent).apply {
                setPackage(packageName)
            }
            // Appends in place, so the returned list is the same instance that was passed in.
            results.add(copiedIntent)
        }

        return results
    }
}
