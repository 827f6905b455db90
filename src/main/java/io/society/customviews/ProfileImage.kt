/*
 * Shows a profile or conversation image in a shaped frame, with an optional connection-state dot,
 * an error label and a camera icon that starts image picking. setListeners stores the selection
 * and click listeners and keeps a weak reference to the host activity. onActivityResult needs that
 * reference to start the cropper, so results are ignored before setListeners is called. A picked
 * image goes to a fixed 1:1 cropper, and the cropped result is shrunk to JPEG-like bytes on the IO
 * dispatcher and passed to the ImageSelectionListener. The displayed image comes from loadImage,
 * which copies the bitmap into currentBitmap and draws it according to imageShape. When nothing
 * has been loaded, onAttachedToWindow falls back to the placeholder drawable.
 */
package io.society.customviews

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageActivity
import com.theartofdev.edmodo.cropper.CropImageView
import com.theartofdev.edmodo.cropper.CropImageOptions
import app.dispatch.ConnectionRole
import app.media2.ObservableFragment
import app.tunnel.setBitmapOrPlaceholder
import app.tunnel.loadRoundedImage as setRoundedBitmap
import io.society.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui.DispatchingClickListener
import app.ui.MultiActionClickListener
import logging.Logger2
import app.intent.CacheHelper
import app.intent.BitmapDecoder
import app.media.ImagePicker2
import app.ui.listeners2.ActivityResultListener
import app.ui.listeners2.ActivityResultSource
import app.intent.getBitmap
import app.util3.BitmapExtensionsKt
import app.camera.CacheCleaner
import ui.signet.AttributeIds
import app.listener2.AppHelpersKt.dpToPx
import app.listener2.AppHelpersKt.dpToPxFloat
import app.util3.setGone as gone
import app.util3.setVisible as visible
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class ProfileImage(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, 0), ActivityResultListener {

    /**
     * This is a mutable copy of the bitmap shown last. A null value together with
     * shouldLoadDefaultImage makes attaching to a window load the placeholder.
     */
    private var currentBitmap : Bitmap? = null
    private var changeListener: ImageSelectionListener? = null
    @JvmField var clickListener: ImageClickListener? = null
    /**
     * The caller sets this, and it is returned unchanged with each set of selected image bytes.
     */
    @JvmField var imageTimestamp: Long = 0

    private var imageShape = ImageShape.CIRCLE
    private var connectionIndicatorVisibility = 0
    private var indicatorPadding = 0
    private var errorVisibility = 0
    private var editIconTint = 0
    private var editIconMargin = 0
    private var placeholderDrawable = 0
    private var shouldLoadDefaultImage = true
    private var showEditIcon = true
    /**
     * This holds an ImageView.ScaleType ordinal read from a style attribute. The value -1 keeps
     * the layout's scale type.
     */
    var imageTint = -1
    /**
     * This holds a drawable resource id from the pievi_default attribute, with ic_societylogo as
     * the fallback.
     */
    var default = -1
    /**
     * These two values are read from style attributes and are only written to the debug log here.
     */
    var overrideWidth = -1
    var overrideHeight = -1

    internal lateinit var imageGetter: ImagePicker2
    private var activityRef: WeakReference<Activity> = WeakReference(null)

    init {
        // The layout has to be inflated first, because every findViewById below depends on its
        // child views.
        LayoutInflater.from(context).inflate(R.layout.view_profile_image, this, true)
        //Init Values
        imageShape = ImageShape.CIRCLE
        connectionIndicatorVisibility = View.GONE
        indicatorPadding = DEFAULT_PADDING.toInt()
        errorVisibility = View.GONE
        editIconTint = R.color.colorPrimary
        editIconMargin = NO_PADDING.toInt()
        placeholderDrawable = R.drawable.transparent_drawable
        imageGetter = ImagePicker2()
        activityRef = WeakReference(null)
        shouldLoadDefaultImage = true
        // The attribute array is recycled in finally, so it is released even if reading an
        // attribute throws.
        isSaveEnabled = true
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.PIEDVUWHEX,
            0, 0
        ).apply {
            try {
                showEditIcon = getBoolean(R.styleable.PIEDVUWHEX_pievi_showImagePicker, true)
                // The attribute must be 0, 1 or 2 (CIRCLE, SQUARE, SQUIRCLE). Any other value is
                // outside the enum's values() array.
                imageShape = ImageShape.values()[getInt(R.styleable.PIEDVUWHEX_pievi_shape, 0)]
                imageTint = getInt(R.styleable.PIEDVUWHEX_pievi_scaleType, -1)
                default = getResourceId(
                    R.styleable.PIEDVUWHEX_pievi_default,
                    R.drawable.ic_societylogo
                )
                overrideWidth = getInt(R.styleable.PIEDVUWHEX_pievi_webTintColor, -1)
                overrideHeight = getInt(R.styleable.PIEDVUWHEX_pievi_disabledTintColor, -1)
                connectionIndicatorVisibility =
                    getInt(R.styleable.PIEDVUWHEX_pievi_connectionVisible, View.GONE)
                errorVisibility = getInt(R.styleable.PIEDVUWHEX_pievi_errorVisibility, View.GONE)
                indicatorPadding = getDimension(
                    R.styleable.PIEDVUWHEX_pievi_indicatorPadding,
                    DEFAULT_PADDING
                ).toInt()
                editIconTint =
                    getResourceId(R.styleable.PIEDVUWHEX_pievi_editIconTint, R.color.colorPrimary)
                editIconMargin =
                    getDimension(R.styleable.PIEDVUWHEX_pievi_editIconMargin, DEFAULT_PADDING)
                        .toInt()
                placeholderDrawable = getResourceId(
                    R.styleable.PIEDVUWHEX_pievi_placeholder,
                    R.drawable.transparent_drawable
                )
                if (Logger2.treeCount() > 0) {
                    Logger2.debug(null, "init: W: $overrideWidth, H:$overrideHeight")
                }
            } finally {
                recycle()
            }
        }
        // These run after the attributes are read, so the inflated views reflect the configured
        // values.
        setConnectionIndicatorVisibility(connectionIndicatorVisibility)
        // Only GONE hides the error label here. Any other value leaves the label as the layout
        // defines it.
        if (errorVisibility == View.GONE) {
            findViewById<TextView>(R.id.tvProfileImageError).gone()
        }
        setEditIconVisibility(showEditIcon)
        setEditIconTint(editIconTint)
        setEditIconMargin(editIconMargin)
    }

    /**
     * Setting this shows the error label when the text has content and hides it when the text is
     * null or blank, then copies the text into the label.
     */
    private var textError: String? = null
        set(value) {
            if (value.isNullOrBlank()) {
                findViewById<TextView>(R.id.tvProfileImageError).gone()
            } else {
                findViewById<TextView>(R.id.tvProfileImageError).visible()
            }
            field = value
            findViewById<TextView>(R.id.tvProfileImageError).text = value
        }

    enum class ImageShape {
        CIRCLE, SQUARE, SQUIRCLE
    }

    interface ImageSelectionListener {
        fun onImageSelected(bytes: ByteArray, imageTimestamp: Long)
    }

    interface ImageClickListener {
        fun onImageClicked()
    }


    /**
     * Whether the user may change the image: the camera icon that opens the picker shows only
     * then (the chat settings screen lets the owner change the conversation image).
     */
    fun setEditable(editable: Boolean) = setEditIconVisibility(editable)

    fun setEditIconVisibility(visibility: Boolean) {
        showEditIcon = visibility
        if (showEditIcon) {
            findViewById<ImageView>(R.id.fabProfileCameraIcon).visible()
        } else {
            findViewById<ImageView>(R.id.fabProfileCameraIcon).gone()
        }
        findViewById<ImageView>(R.id.fabProfileCameraIcon).invalidate()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        lifecycleOwner: LifecycleOwner
    ) {
        // Without an activity, which is set only through setListeners, the cropper cannot be
        // started, so every result is ignored.
        val activity = activityRef.get() ?: return
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // This branch takes the picker's result URI and starts the cropper with a fixed
                // 1:1 aspect ratio, guidelines on and multi-touch off. The cropper is started with
                // CROP_IMAGE_ACTIVITY_REQUEST_CODE, so its result returns through this same
                // method.
                200 -> {
                    var imguri = data?.data
                    if (imguri != null) {
                        val options = CropImageOptions()
                        options.guidelines = CropImageView.Guidelines.ON
                        options.aspectRatioX = 1
                        options.aspectRatioY = 1
                        options.fixAspectRatio = true
                        options.multiTouchEnabled = false
                        options.validate()
                        options.validate()
                        val cv = Intent()
                        cv.setClass(activity, CropImageActivity::class.java)
                        val bundle = Bundle()
                        bundle.putParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE, imguri)
                        bundle.putParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS, options)
                        cv.putExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE, bundle)
                        activity.startActivityForResult(cv, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
                    }

                }
                CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                    // Decoding runs in the lifecycle owner's coroutine scope and is cancelled when
                    // that lifecycle is destroyed.
                    lifecycleOwner.lifecycle.coroutineScope.launch {
                        val result = CropImage.getActivityResult(data)
                        val chosenImageUri = result.uri

                        // The cropped URI is decoded with getBitmap(uri, 1024, resolver) and
                        // turned into bytes with toBytes(bitmap, 50) on the IO dispatcher. If the
                        // result is null, the listener is not called.
                        val profileImage = withContext(Dispatchers.IO) {
                            BitmapExtensionsKt.toBytes(getBitmap(
                                chosenImageUri, 1024,
                                context.contentResolver
                            ), 50)
                        }
                        if (profileImage != null) {
                            changeListener?.onImageSelected(profileImage, imageTimestamp)
                        }
                        // The caches are cleared and the error label is hidden whether or not
                        // bytes were produced.
                        CacheHelper.clearCache(this@ProfileImage.context)
                        CacheCleaner(this@ProfileImage.context).clearCache()
                        textError = null
                    }
                }
                else -> {
                    if (Logger2.treeCount() > 0) {
                        Logger2.warn(
                            null,
                            "request code ($requestCode) not supported for Profile Image You probably changed this to FilesType.GIF change it back to FilesType.IMG in ImageGetter"
                        )
                    }
                }
            }
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!isInEditMode) {
            if (Logger2.treeCount() > 0) {
                Logger2.debug(null, "onAttachedToWindow: Observer Attached")
            }
            (context as ActivityResultSource).addResultListener(this)
            // The placeholder is loaded only when no image has been loaded and
            // loadImageWithContactBytes has not turned the default off. It also needs a view-tree
            // LifecycleOwner, and without one nothing is loaded.
            if (currentBitmap == null && shouldLoadDefaultImage) {
                if (Logger2.treeCount() > 0) {
                    Logger2.debug(null, "IMAGE: loading a default image")
                }
                var lifeCycle = findViewTreeLifecycleOwner()
                if(lifeCycle != null) {
                    loadImageWithResources(placeholderDrawable, lifeCycle)
                    textError = null
                    currentBitmap = null
                    shouldLoadDefaultImage = true
                    invalidate()
                }


            }
        }
        // The tint is applied again on every attach, not only on the first.
        setEditIconTint(editIconTint)
    }



    /**
     * If the resource cannot be resolved to a drawable, nothing changes and only a debug message
     * is logged.
     */
    private fun loadImageWithResources(@DrawableRes placeholder: Int,lifecycle: LifecycleOwner) {
        val drawable = ContextCompat.getDrawable(context, placeholder)
        if (drawable != null) {
            loadImage(drawable.toBitmap(),lifecycle)
        }
        if (drawable == null && Logger2.treeCount() > 0) {
            Logger2.debug(null, "loadImage: drawable returned null")
        }
    }

    /** Loads a drawable resource (a bundled icon) as the image; the post summary row's binding calls it. */
    fun loadResource(@DrawableRes resId: Int, lifecycleOwner: LifecycleOwner) {
        loadImageWithResources(resId, lifecycleOwner)
    }


    fun loadImage(bitmap: Bitmap,lifecycleOwner: LifecycleOwner) {
        if (Logger2.treeCount() > 0) {
            Logger2.debug(null, "loadImage: $bitmap")
        }
        // currentBitmap keeps a mutable copy, while the original bitmap is the one drawn.
        currentBitmap = bitmap.copy(bitmap.config, true)
        setScaleType(imageTint)
        // Each shape draws the bitmap its own way and sets the background of the indicator dot to
        // match. CIRCLE posts the bitmap on the main dispatcher through the lifecycle scope,
        // SQUARE sets it at once, and SQUIRCLE uses the rounded loader with radius 7f.
        when (imageShape) {
            ImageShape.CIRCLE -> {
                val imageView = findViewById<ImageView>(R.id.ivProfileImage)
                lifecycleOwner.lifecycle.coroutineScope.launch(Dispatchers.Main) {
                    imageView.setBitmapOrPlaceholder(bitmap)
                }
                findViewById<View>(R.id.vIndicatorEndpoint).setBackgroundResource(R.drawable.endpoint_connection_background_circle)
            }
            ImageShape.SQUARE -> {
                findViewById<ImageView>(R.id.ivProfileImage).setImageBitmap(bitmap)
                findViewById<View>(R.id.vIndicatorEndpoint).setBackgroundResource(R.drawable.endpoint_connection_background_square)
            }
            ImageShape.SQUIRCLE -> {
                // The values computed here only feed the debug log.
                val outtermost = 16
                val radiusOuter = dpToPxFloat(width)
                val radiusInner =
                    dpToPx(findViewById<ImageView>(R.id.ivProfileImage).width)
                val outerRequired =
                    (outtermost - (radiusOuter.toInt() - radiusInner) / 2).toFloat()
                if (Logger2.treeCount() > 0) {
                    Logger2.debug(
                        null,
                        "loadImage: outL : $radiusOuter inL: $radiusInner outrad: $outtermost New : $outerRequired"
                    )
                }
                findViewById<ImageView>(R.id.ivProfileImage).setRoundedBitmap(
                    bitmap,
                    7f,
                    lifecycleOwner
                )
                findViewById<View>(R.id.vIndicatorEndpoint).setBackgroundResource(R.drawable.endpoint_connection_background_squircle)
            }
        }
    }



    fun setConnectionIndicatorForConnectionType(connectionType: ConnectionRole) {
        // The color changes only while the indicator is VISIBLE, so
        // setConnectionIndicatorVisibility(View.VISIBLE) has to be called first.
        if (isConnectionIndicatorVisible) {
            if (Logger2.treeCount() > 0) {
                Logger2.debug(
                    null,
                    "setConnectionIndicatorForConnectionType: Setting connection type to $connectionType"
                )
            }
            val tintColor = context?.let { context ->
                val color = when (connectionType) {
                    ConnectionRole.client, ConnectionRole.server -> ContextCompat.getColor(
                        context,
                        R.color.connection_p2p
                    )
                    ConnectionRole.clientTunnel, ConnectionRole.serverTunnel -> ContextCompat.getColor(
                        context,
                        R.color.connection_thru_core
                    )
                    ConnectionRole.none -> ContextCompat.getColor(
                        context,
                        R.color.connection_offline
                    )
                }
                ColorStateList.valueOf(color)
            }
            if (tintColor != null) {
                ViewCompat.setBackgroundTintList(findViewById<View>(R.id.vIndicatorEndpoint), tintColor)
            }
        } else {
            if (Logger2.treeCount() > 0)
                Logger2.debug(null, "setConnectionIndicatorForConnectionType: ignoring connection view is not visible. if this is a mistake setConnectionIndicatorVisibility to VISIBLE")
        }
    }

    /**
     * This drops the stored bitmap, shows the message and turns default loading back on, so the
     * next attach loads the placeholder. The view's current drawable is not changed here.
     */
    fun setError(error:String){
        currentBitmap = null
        textError = error
        shouldLoadDefaultImage = true
        invalidate()
    }

    fun setEditIconTint(color: Int) {
        findViewById<ImageView>(R.id.fabProfileCameraIcon).imageTintList =
            ColorStateList.valueOf(ContextCompat.getColor(context, color))
    }


    /**
     * This keeps the activity only through a weak reference, so the view does not hold the
     * activity alive. onActivityResult returns early once the activity has been collected.
     */
    private fun setClickListener(activity: Activity) {
        activityRef = WeakReference(activity)
        findViewById<ImageView>(R.id.ivProfileImage).setOnClickListener(
            DispatchingClickListener(
                this
            )
        )
        findViewById<ImageView>(R.id.fabProfileCameraIcon ).setOnClickListener(
            MultiActionClickListener(
                this,
                activity
            )
        )
    }

    /**
     * The value is an index into ImageView.ScaleType.values(). For example, 6 gives CENTER_CROP,
     * while -1 returns early and leaves the scale type unchanged.
     */
    private fun setScaleType(tint: Int) {
        if (tint == -1)
            return
        findViewById<ImageView>(R.id.ivProfileImage).scaleType =
            ImageView.ScaleType.values()[tint]
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (!isInEditMode) {
            if (Logger2.treeCount() > 0) {
                Logger2.debug(null, "onDetachedFromWindow: Observer Removed")
            }
            (context as ActivityResultSource).removeResultListener(this)
        }
    }


    fun loadImageWithContactBytes(byteArray: ByteArray?, lifecycleOwner: LifecycleOwner) {
        // This is turned off before the coroutine starts, so an attach that happens during
        // decoding does not load the placeholder. A null byteArray also leaves it off, and then
        // nothing is shown.
        shouldLoadDefaultImage = false
        lifecycleOwner.lifecycle.coroutineScope.launch {
            if (byteArray != null) {
                val bitmap = withContext(Dispatchers.IO) {
                    // The bytes are decoded on the IO dispatcher with the arguments 80 and false.
                    // loadImage then runs back on the scope's dispatcher.
                    BitmapDecoder.decodeSampled(byteArray,
                        80,
                        false
                    )
                }
                loadImage(bitmap, lifecycleOwner)
            }
        }

    }


    /**
     * This reads the indicator view's current visibility, not the stored
     * connectionIndicatorVisibility field.
     */
    val isConnectionIndicatorVisible
        get() =
            (findViewById<View>(R.id.vIndicatorEndpoint).visibility == View.VISIBLE)



    fun setImageGetter(imageGetter: ImagePicker2) {
        this.imageGetter = imageGetter
    }

    /**
     * Only the visible case sets the image view's padding, to indicatorPadding on all four sides,
     * which leaves room for the dot. Hiding the indicator does not change the padding here.
     */
    fun setConnectionIndicatorVisibility(visibility: Int) {
        findViewById<View>(R.id.vIndicatorEndpoint).visibility = visibility
        if (Logger2.treeCount() > 0) {
            Logger2.debug(null, "setConnectionIndicatorVisibility: indicator $visibility")
        }
        if (isConnectionIndicatorVisible) {
            if (Logger2.treeCount() > 0) {
                Logger2.debug(null, "setConnectionIndicatorVisibility: indicator visible")
            }
            findViewById<ImageView>(R.id.ivProfileImage).setPaddingRelative(
                indicatorPadding,
                indicatorPadding,
                indicatorPadding,
                indicatorPadding
            )
        } else if (Logger2.treeCount() > 0) {
            Logger2.debug(null, "setConnectionIndicatorVisibility: indicator not visible")
        }
    }

    fun setEditIconMargin(margin: Int) {
        // If the icon's layoutParams are not FrameLayout.LayoutParams, the cast throws, the
        // exception is caught, and the margin stays as it was.
        try {
            val params =
                findViewById<ImageView>(R.id.fabProfileCameraIcon).layoutParams as FrameLayout.LayoutParams
            params.setMargins(margin, margin, margin, margin)
            findViewById<ImageView>(R.id.fabProfileCameraIcon).layoutParams = params
        } catch (e: Exception) {

        }
    }


    /**
     * The click handlers are installed and the activity reference is stored only through this
     * method, so picking and cropping work only after it has been called.
     */
    fun setListeners(
        fragment: ObservableFragment,
        changeListener: ImageSelectionListener,
        clickListener: ImageClickListener
    ) {
        this.changeListener = changeListener
        this.clickListener = clickListener
        // requireActivity throws if the fragment is not attached to an activity.
        setClickListener(fragment.requireActivity())
    }

    companion object {
        /**
         * Both values are converted from dp to pixels once, when the class is first loaded.
         */
        val DEFAULT_PADDING = dpToPxFloat(3)
        val NO_PADDING = dpToPxFloat(0)
    }

}
