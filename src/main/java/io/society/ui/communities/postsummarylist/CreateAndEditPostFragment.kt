/*
 * Runs the screen where a user writes a new community post or edits an existing one; whether a
 * post id came in the navigation arguments decides which menu, toolbar title and reply target are
 * used. Media choices arrive as fragment results, and each one starts a camera, cropper, picker or
 * storage permission request, whose results go to the view model's add methods. The view model
 * holds the shared state (loading, media emptiness, content rating) that the menu, the rating
 * buttons and navigation observe. The result launchers are registered when the fragment is built,
 * while the media adapter only exists from onViewCreated until onDestroyView.
 */
package io.society.ui.communities.postsummarylist

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.RadioGroup
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import base.BaseFragment
import chooser.MediaChooser
import chooser.MediaDataType
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageActivity
import com.theartofdev.edmodo.cropper.CropImageOptions
import com.theartofdev.edmodo.cropper.CropImageView
import app.ui.main.LiveDataObserver as FragmentEventObserver
import app.postsummary.coroutines.CreateAndEditPostArgs
import app.postsummary.coroutines.PostMediaAdapter2 as MediaAdapter
import app.postsummary.coroutines.ScrollAfterInsertObserver as MediaListObserver
import app.postsummary.coroutines.ActionCreateAndEditPostToPost
import app.postsummary.coroutines.BackPressCallback
import app.postsummary.coroutines.MediaListCollector
import app.postsummary.coroutines.ClickHandler
import createpost.attemptInitializeCommunitiesList
import createpost.fetchContentOfPost
import createpost.updateEthereumBalance
import app.databinding.CreateEditPostBinding as FragmentCreateAndEditPostBinding
import app.messaging.ConversationId
import io.society.R
import io.society.customviews.SocietyToolbar
import io.society.research.societycamera.SocietyCameraActivity
import io.society.research.societycamera.permissions.CameraType
import io.society.ui.MainActivity
import io.society.ui.communities.postsummarylist.viewmodels.CreateAndEditPostViewModel
import io.society.miviVia.android.sdk.customviews.MiviViaEditText
import kotlinx.coroutines.launch
import logging.Logger2
import app.message2.ChunkId as VideoChunk
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import app.community.postsummary.CommunityRefreshStateViewModel

/**
 * Gets permission outcomes from EasyPermissions through the callbacks below, once
 * onRequestPermissionsResult forwards them.
 */
class CreateAndEditPostFragment :
    BaseFragment<FragmentCreateAndEditPostBinding>(R.layout.fragment_create_and_edit_post),
    EasyPermissions.PermissionCallbacks {

    val args by navArgs<CreateAndEditPostArgs>()
    /**
     * Built lazily on first access, so args and requireContext() are only read once the fragment
     * is attached; a post id is passed on as the reply target.
     */
    val viewModel: CreateAndEditPostViewModel by viewModels {
        CreateAndEditPostViewModel.ViewModelFactory(
            communityId = ConversationId.fromJsonString(args.communityId),
            communityTitle = args.communityTitle,
            replyToId = args.postId?.let { ConversationId.fromJsonString(it) },
            contentResolver = requireContext().applicationContext.contentResolver
        )
    }

    /**
     * Shared with the activity, so other screens in the same activity see the same instance.
     */
    val sharedViewModel: CommunityRefreshStateViewModel by activityViewModels()

    /**
     * Set in onViewCreated and unregistered in onDestroyView, so it lives only as long as the
     * view.
     */
    lateinit var mediaAdapter: MediaAdapter
    lateinit var listObserver: RecyclerView.AdapterDataObserver
    @JvmField
    var snackbar: Snackbar? = null
    @JvmField
    var alertDialog: AlertDialog? = null

    /**
     * Created only on first use. It cannot be cancelled by back or by an outside touch, so the
     * negative button's handler is the only way for the user to close it; max 100 lets progress be
     * set as a percentage.
     */
    val progressDialog: ProgressDialog by lazy {
        ProgressDialog(requireContext()).apply {
            if (Logger2.treeCount() > 0) Logger2.debug(null, "VideoProgress Create")
            setMessage(getString(R.string.gathering_video_information))
            setCancelable(false)
            max = 100
            setButton(
                DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.cancel),
                ClickHandler(this@CreateAndEditPostFragment)
            )
        }
    }

    /**
     * Registered as a field initializer because the Activity Result API only accepts registration
     * before the fragment reaches STARTED. Cancelled picks are ignored, and a result without data
     * passes a null uri on to the view model.
     */
    private val pickVideoLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // The application context is handed over rather than the fragment, so the view model
            // keeps no reference to the activity.
            activity?.applicationContext?.let { context: Context ->
                viewModel.addVideoToPost(
                    context = context,
                    uri = result.data?.data
                )
            }
        }
    }

    private val pickAudioLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            activity?.applicationContext?.let { context: Context ->
                viewModel.addAudioToPost(
                    context = context,
                    uri = result.data?.data
                )
            }
        }
    }

    /**
     * The number matches the permission request below, so once storage is granted EasyPermissions
     * runs this method again and the picker opens without a second tap.
     */
    @AfterPermissionGranted(3006)
    private fun askForPermissionOrSelectAudio() {
        context?.let { context ->
            val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (EasyPermissions.hasPermissions(context, *permissions)) {

                val pickAudio: Intent = Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                ).apply {
                    type = "audio/*"
                    action = Intent.ACTION_GET_CONTENT
                }
                pickAudioLauncher.launch(pickAudio)
            } else {
                EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.storage_rationale_audio),
                    3006,
                    *permissions
                )
            }
        }
    }

    /**
     * Tied to request 3005 in the same way, so granting storage reopens the video picker.
     */
    @AfterPermissionGranted(3005)
    private fun askForPermissionOrSelectVideo() {
        context?.let { context ->
            val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (EasyPermissions.hasPermissions(context, *permissions)) {

                val pickVideo = Intent().apply {
                    type = "video/*"
                    action = Intent.ACTION_PICK
                }
                pickVideoLauncher.launch(pickVideo)
            } else {
                EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.storage_rationale_video),
                    3005,
                    *permissions
                )
            }
        }
    }

    /**
     * Reacts only to this screen's request codes; any other code is ignored.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        when (requestCode) {
            3000, 3005, 3006 -> {
                val deniedPermissionList = mutableListOf<String>()
                // A false rationale answer after a denial means the system will no longer show the
                // dialog, so the user can only grant the permission in the app's settings.
                perms.toSet().forEach { perm ->
                    if (!shouldShowRequestPermissionRationale(perm)) {
                        perms.toSet().forEach { deniedPerm ->
                            if (context?.let { !EasyPermissions.hasPermissions(it, deniedPerm) } == true) {
                                if (deniedPerm == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                                    deniedPermissionList.add(
                                        context?.getString(R.string.storage) ?: "Storage"
                                    )
                                }
                                if (deniedPerm == Manifest.permission.CAMERA) {
                                    deniedPermissionList.add(
                                        context?.getString(R.string.camera) ?: "Camera"
                                    )
                                }
                            }
                        }
                    }
                }

                // Example: a permanently denied WRITE_EXTERNAL_STORAGE gives the list ["Storage"],
                // and joinToString turns it into "\n-Storage\n" for the message.
                if (deniedPermissionList.isNotEmpty()) {
                    context?.let {
                        AlertDialog.Builder(it)
                            .setMessage(
                                it.getString(
                                    R.string.society_still_needs_permissions_to_function,
                                    deniedPermissionList.joinToString("\n-", "\n-", "\n")
                                )
                            )
                            .setPositiveButton(R.string.go_to_settings) { _, _ ->
                                it.startActivity(
                                    Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", it.packageName, null)
                                    )
                                )
                            }
                            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                            .show()
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Puts the view model into the layout binding so its expressions can read it, and ties the
     * view model's lifecycle observer to the view's lifecycle rather than the fragment's.
     */
    override fun onBindingReady(binding: FragmentCreateAndEditPostBinding) {
        binding.apply {
            viewModel = this@CreateAndEditPostFragment.viewModel
        }
        // Keeps the binding for scrolling after inserts; it is unregistered from the adapter in
        // onDestroyView.
        listObserver = MediaListObserver(binding)
        viewLifecycleOwner.lifecycle.addObserver(viewModel.lifecycleObserver)
    }

    /**
     * Handles the camera and crop requests started with startActivityForResult; results other than
     * RESULT_OK, including a cancelled crop, are dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // A photo was taken with the camera; let the user crop it.
                200 -> {
                    val uri = data?.data
                    if (uri != null) {
                        CropImageOptions().apply {
                            this.guidelines = CropImageView.Guidelines.ON
                            this.multiTouchEnabled = true
                        }.also { options ->
                            val context = requireContext()
                            // Checks the options before they are put in the bundle, so invalid
                            // settings fail here and not inside the crop activity.
                            options.validate()
                            val intent = Intent()
                            intent.setClass(context, CropImageActivity::class.java)
                            val bundle = Bundle()
                            bundle.putParcelable(
                                CropImage.CROP_IMAGE_EXTRA_SOURCE,
                                uri
                            )
                            bundle.putParcelable(
                                CropImage.CROP_IMAGE_EXTRA_OPTIONS,
                                options
                            )
                            intent.putExtra(
                                CropImage.CROP_IMAGE_EXTRA_BUNDLE,
                                bundle
                            )
                            startActivityForResult(
                                intent,
                                CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE
                            )
                        }
                    }
                }
                CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                    // The cast succeeds only when the crop activity returned its result extra; it
                    // fails if data carries none.
                    val result = CropImage.getActivityResult(data) as CropImage.ActivityResult
                    val imgUri = result.uri

                    context?.let { context ->
                        viewModel.addImageToPost(
                            imageUri = imgUri,
                            context = context
                        )
                    }
                }
                // 75 is the request code used when recording a video with the in-app camera.
                75 -> {
                    val uri = data?.data
                    activity?.applicationContext?.let { context: Context ->
                        viewModel.addVideoToPost(
                            context = context,
                            uri = uri
                        )
                    }
                }
            }
        }
    }

    /**
     * A missing post id means a new post, so the create menu is shown; otherwise the edit menu.
     * The submit item is hidden while the view model is loading so a second submit cannot start
     * mid-load.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (args.postId == null) {
            inflater.inflate(R.menu.create_post_menu, menu)
            viewModel.isLoadingState.observe(
                viewLifecycleOwner
            ) { isLoading ->
                menu.findItem(R.id.action_create).isVisible = !isLoading
            }
        } else {
            inflater.inflate(R.menu.edit_post_menu, menu)
            viewModel.isLoadingState.observe(viewLifecycleOwner) {
                menu.findItem(R.id.action_edit).isVisible = !it
            }
        }
    }

    fun navigateToPost(postId: String) {
        val communityId = args.communityId
        val communityTitle = args.communityTitle

        // Only an explicit false counts as having media; a null value, before the view model sets
        // it, is treated as no media.
        val isAnyMedia = viewModel.isMediaEmpty.value == false

        val action = ActionCreateAndEditPostToPost(
            communityId,
            communityTitle,
            postId,
            null,
            isAnyMedia,
            null
        )

        navigate(action)
    }

    fun dismissSnackbar() {
        snackbar?.let { sb ->
            if (sb.isShown) {
                sb.dismiss()
            }
        }
    }

    /**
     * The observer holds the binding, so it is removed from the adapter before the view is torn
     * down.
     */
    override fun onDestroyView() {
        try {
            mediaAdapter.unregisterAdapterDataObserver(listObserver)
        } catch (noMediaAdapter: IllegalStateException) {
            // the observer may never have been registered
        }
        super.onDestroyView()
    }

    /**
     * Shows the number of the chunk now being worked on. Example: 4 chunks with 1 done gives
     * runningTotal 2, shown with 4; when all 4 are done runningTotal is 5, and the text keeps its
     * last value.
     */
    fun updateChunkProgress(completedMap: HashMap<VideoChunk, Boolean>) {
        val chunkCount = completedMap.size
        val completeChunks = completedMap.filter { it.value }.size
        val runningTotal = completeChunks + 1
        if (runningTotal <= chunkCount) {
            binding!!.tvChunkProgress.text = getString(
                R.string.chunk_processing,
                runningTotal,
                chunkCount
            )
        }
    }

    /**
     * Both submit items go through the same path. The block runs only once the view model's
     * connection check has let it through, passing the root layout, and then finishes the post and
     * starts postFinishCoroutine. Returning true consumes the tap.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_create, R.id.action_edit -> {
                viewModel.talkToMCPWhenConnected(binding!!.rootLayout) {
                    viewModel.finishPost()
                    lifecycleScope.launch {
                        postFinishCoroutine()
                    }
                }
                true
            }
            else -> {
                false
            }
        }
    }

    override fun onSaveRequested() {
        viewModel.onSaveRequested()
    }

    override fun onRefreshRequested() {
        viewModel.onRefreshRequested()
    }

    /**
     * Runs on every resume, so the title and up handler are set again after returning from the
     * camera, cropper or picker; the cast assumes the host is MainActivity.
     */
    override fun onResume() {
        super.onResume()
        (activity as MainActivity).findViewById<SocietyToolbar>(
            R.id.mainToolbar
        ).apply {
            setToolbarTitle(
                if (args.postId == null) {
                    getString(R.string.post_in_communityname, args.communityTitle)
                } else
                    getString(R.string.edit_post)
            )
            setUpImageVisibility(View.VISIBLE)
            setUpNavigationListener { findNavController().navigateUp() }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Needed for onCreateOptionsMenu to be called at all.
        setHasOptionsMenu(true)
        // Handle the back button event
        val backPressAction = BackPressCallback(this)
        (activity as? ComponentActivity)?.onBackPressedDispatcher
            ?.addCallback(
                viewLifecycleOwner,
                backPressAction
            )

        // Editor events go to this fragment through the observer for as long as the view exists.
        viewModel.events.observe(viewLifecycleOwner, FragmentEventObserver(this))

        viewLifecycleOwner.lifecycleScope.launch {
            attemptInitializeCommunitiesList(
                fragment = this@CreateAndEditPostFragment
            )
        }
        viewLifecycleOwner.lifecycleScope.launch {
            updateEthereumBalance(
                fragment = this@CreateAndEditPostFragment
            )
        }

        // Created before the list is bound and before the collector starts, since both use it.
        mediaAdapter = MediaAdapter(viewLifecycleOwner, viewModel)
        // Launched in the fragment's scope, not the view's, so it can keep running if the view is
        // destroyed first.
        lifecycleScope.launch {
            fetchContentOfPost(
                fragment = this@CreateAndEditPostFragment
            )
        }

        binding!!.rvMedia.adapter = mediaAdapter
        // The media list's clicks (add a medium, remove one) on the view's lifecycle, once the
        // adapter exists.
        viewLifecycleOwner.lifecycleScope.launch {
            MediaListCollector(this@CreateAndEditPostFragment)()
        }

        // Listen to media options chosen.
        setFragmentResultListener("ADD_MEDIA_KEY") { _, bundle ->
            onMediaOptionSelected(bundle.getInt("OPTION_SELECTED_KEY"))
        }

        // Focus off EditText when RadioButton is clicked.
        requireView().findViewById<RadioGroup>(R.id.rgContentRatings).touchables.forEach { view1 ->
            view1.setOnClickListener { requireView().findFocus()?.clearFocus() }
        }
        // The rating buttons stand for the ratings after U (unset), in their order: G, PG, PG13, R, NC17.
        val ratings = requireView().findViewById<RadioGroup>(R.id.rgContentRatings)
        // Maps the checked child's position to a rating ordinal one higher: the third button,
        // index 2, sets the rating with ordinal 3. When the check is cleared nothing is set.
        ratings.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId != View.NO_ID) viewModel.contentRating.value = app.message2.Rating.values()[group.indexOfChild(group.findViewById(checkedId)) + 1]
        }
        // Reverse mapping of the listener: ordinal 3 checks child index 2. U has no button, so
        // when the rating is U or null the current check stays as it is.
        viewModel.contentRating.observe(viewLifecycleOwner) { rating ->
            if (rating != null && rating != app.message2.Rating.U) ratings.check(ratings.getChildAt(rating.ordinal - 1).id)
        }
        // The add button asks for a medium (the media list's add cell shows only after one).
        binding!!.tpbContainer.setOnClickListener { viewModel.newDrawableFabPressed(it) }

        // handle touch events for nested scroll view components
        val titleView = requireView().findViewById<MiviViaEditText>(
            R.id.etPostTitle
        )
        // Stops the parent from taking over the gesture, so the title can be scrolled or selected
        // inside the scroll view. Returning false lets the text field handle the touch as usual.
        titleView.setOnTouchListener { touchedView, _ ->
            touchedView.parent.requestDisallowInterceptTouchEvent(true)
            false
        }

        val scrollViewEditText = requireView().findViewById<TextInputEditText>(
            R.id.etPostBody
        )

        // Feeds each event to the body field directly and returns true, so the touch is always
        // consumed here and never reaches the field's normal dispatch.
        scrollViewEditText.setOnTouchListener { _, event ->
            @Suppress("ClickableViewAccessibility")
            event?.let {
                scrollViewEditText.onTouchEvent(
                    it
                )
            }
            true
        }
    }

    override fun onPermissionsGranted(requestCode: Int, list: List<String>) {
        if (Logger2.treeCount() > 0) Logger2.debug(null, "onPermissionsGranted: $list granted")
    }

    /**
     * Passes the system result to EasyPermissions, which then calls the granted or denied callback
     * and any matching annotated method.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Dismissed before leaving the screen so a shown snackbar does not stay on top of the next
     * one.
     */
    override fun onPause() {
        dismissSnackbar()
        super.onPause()
    }

    /**
     * Options are identified by the string resource id of their label. Request codes 200 and 75
     * match the branches in onActivityResult; any unknown id does nothing.
     */
    private fun onMediaOptionSelected(selectedItemTypeId: Int) {
        when (selectedItemTypeId) {
            R.string.take_picture -> {
                val intent = Intent(
                    context,
                    SocietyCameraActivity::class.java
                ).apply {
                    putExtra(
                        "io.society.research.societycamera.permissions.SocietyVideoPermissionsFragment_CAMERA_TYPE_TAG",
                        CameraType.IMAGE
                    )
                }
                startActivityForResult(intent, 200)
            }
            R.string.select_image -> {
                MediaChooser().startImgChooserForResult(
                    MediaDataType.IMG_DATA,
                    this,
                    "io.society",
                    getString(R.string.file_provider_name)
                )
            }
            R.string.take_video -> {
                // The view model's time-to-live becomes the camera's recording limit, in seconds,
                // through EXTRA_DURATION_LIMIT.
                val ttlSeconds = viewModel.ttlSeconds
                val intent = Intent(
                    context,
                    SocietyCameraActivity::class.java
                ).apply {
                    // set record length limit on intent
                    putExtra(
                        MediaStore.EXTRA_DURATION_LIMIT,
                        ttlSeconds
                    )
                    putExtra(
                        "io.society.research.societycamera.permissions.SocietyVideoPermissionsFragment_CAMERA_TYPE_TAG",
                        CameraType.VIDEO
                    )
                }
                startActivityForResult(intent, 75)
            }
            R.string.select_video -> askForPermissionOrSelectVideo()
            R.string.select_audio -> askForPermissionOrSelectAudio()
            else -> Unit
        }
    }

    /** Every event of the editor ends the wait for the media being prepared (the video progress dialog). */
    fun hideLoading() = hideProgressDialog(progressDialog)

    /** Leaves the editor (the system back, the discard dialog), as the toolbar's up does. */
    fun handleBackPressed() {
        findNavController().navigateUp()
    }

    /**
     * Hides the dialog rather than dismissing it, so the lazily created instance can be shown
     * again later.
     */
    fun hideProgressDialog(dialog: ProgressDialog) {
        if (Logger2.treeCount() > 0) Logger2.debug(null, "VideoProgress hide")
        dialog.hide()
    }

    companion object {
        /** No view or resource id (the screen's listeners and observers read it). */
        const val NO_ID = View.NO_ID
    }
}
