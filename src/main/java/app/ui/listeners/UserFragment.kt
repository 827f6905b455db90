/*
 * Shows one user's profile for a federation ID and mode passed in through the arguments, and
 * updates its views when its callbacks run: it toggles visibility, loads images, fills the text
 * fields and opens other activities. onAttach reads the arguments, looks for optional host
 * listeners and builds the UserContract. The contract, federationId and state are lateinit, so no
 * callback may run before onAttach. The lifecycle hooks drive the contract: onStart gives it a
 * dialog tag, onFirstShow and onLeave register and unregister its listeners, and onDestroy cancels
 * it. onFetchDone and onNotice both end by sending the current mode back to the host through
 * ResultListener.
 */
package app.ui.listeners

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import ui.signet.AppConfig
import app.contracts2.UserContract
import app.dispatch.ConnectionRole
import app.events.EventListener
import app.listener2.AppHelpersKt
import app.interactors2.FederationInteractor
import app.media2.ObservableFragment
import app.notifications3.SocietyNotificationManager
import signet.SignetFragment
import app.ui.ContextUtils
import app.ui.main.MainFragment
import app.ui.main.MainFragmentController
import app.util3.setGone
import app.util3.setVisible
import app.message2.Message
import app.endpoint.FederationID
import app.endpoint.NodeSettings
import ui.dialog.DialogListener
import logging.Logger2
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import io.society.R
import io.society.customviews.ProfileImage
import io.society.ui.common.SocietyActivity
import io.society.ui.devicelist.views.DeviceListActivity
import io.society.ui.image.EndpointImageActivity
import io.society.ui.notifications.views.NotificationListActivity
import io.society.ui.settings.SettingsActivity
import io.society.miviVia.android.sdk.ui.billing.BillingActivity2
import io.society.miviVia.android.sdk.ui.dialog.InformationDialog
import io.society.miviVia.android.sdk.utils.SubscriptionStatus
import io.society.miviVia.android.sdk.utils.QrCodeGenerator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * One instance serves as the ProfileImage selection and click listener, the InformationDialog's
 * dismiss listener, and the handler for the main screen's action buttons, so each of those reports
 * back into this class.
 */
class UserFragment : ObservableFragment(R.layout.fragment_user),
    EventListener,
    ProfileImage.ImageSelectionListener,
    ProfileImage.ImageClickListener,
    MainFragment.MainFragmentActions,
    DialogListener
{

    // Built in onAttach; reading it before then throws UninitializedPropertyAccessException, and
    // every callback below except the pure view toggles depends on it.
    lateinit var contract: UserContract
    // Stays null unless the parent fragment is a MainFragment when onAttach runs.
    private var mainController: MainFragmentController? = null
    private lateinit var federationId: FederationID
    private lateinit var state: UserContract.Mode
    private var callbacks: ResultListener? = null
    // Holds the collector started in onPrepareOptionsMenu, so that preparing the menu again
    // cancels the old collector instead of adding a second one.
    private var notificationJob: Job? = null
    companion object {
        const val REQUEST_CODE = 0
        /**
         * Both values go into the arguments Bundle so they survive recreation; onAttach reads them
         * back under the same two key strings, so any change to a key must be made in both places.
         */
        fun newInstance(federationID: String, state: UserContract.Mode) = UserFragment().apply {
            arguments = Bundle().apply {
                putString("io.society.ui.activity.endpoint.EndPointFragment_EndpointKey", federationID)
                putSerializable("io.society.ui.activity.endpoint.EndPointFragment_EndPointStateKey", state)
            } // end apply
        } // end newInstance
    } // end companion object


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host does not implement ResultListener, callbacks stays null and every
        // onResult call is skipped.
        try
        { callbacks = context as ResultListener
          // If we are part of the main fragment, get the controller
          if (parentFragment is MainFragment) mainController = context as MainFragmentController
        } // end try
        catch (e: ClassCastException)  { /* Won't do a thing here */ }

        // The controller assignment in the block above is skipped whenever the ResultListener cast
        // throws, and it casts the activity. This block casts the parent fragment itself, so when
        // it succeeds its value replaces the earlier one.
        try
        {
            val pf = parentFragment
            if (pf is MainFragment) mainController = pf as MainFragmentController
        } // end try
        catch (e: Exception) { /* Do nothing here */ }

        // When the mode argument is absent, getSerializable yields null and this non-null cast
        // throws. The fragment therefore needs a Bundle shaped like the one newInstance builds.
        state = arguments?.getSerializable("io.society.ui.activity.endpoint.EndPointFragment_EndPointStateKey") as UserContract.Mode
        // The ID is parsed once here and reused for the contract and for the device list intent in
        // onOptionsItemSelected.
        federationId = FederationID.parse(arguments?.getString("io.society.ui.activity.endpoint.EndPointFragment_EndpointKey", ""))

        // To make it easy to get the Activity Contract
        val sa = activity as SocietyActivity
        // The host activity must be a SocietyActivity; the cast above throws otherwise.
        val sac = sa.prefUtils
        // The contract is created here in onAttach, so it already exists by the time
        // onViewCreated, onStart and the callbacks use it.
        contract = UserContract(this, federationId, state, sac)
        // Add its option menu
        setHasOptionsMenu(true)
    }


    override fun onDestroy() {
        // The contract is cancelled before super.onDestroy, while the fragment is still in a
        // consistent state.
        contract.cancel()
        super.onDestroy()
    } // end h3


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup the listeners
        requireView().findViewById<ProfileImage>(R.id.ivEndpoint).setListeners(this, this, this)
        // Tapping the connection status text runs the same reset as a finished fetch, including
        // the report of state to the host.
        requireView().findViewById<TextView>(R.id.tvConnectionType).setOnClickListener { onFetchDone() }
        requireView().findViewById<CheckBox>(R.id.swEdit).setOnCheckedChangeListener(CheckedChangeListener(this))

        // The three buddy buttons share one listener class and differ only by the integer passed;
        // onPut gives the trial banner a fourth value.
        requireView().findViewById<Button>(R.id.btnMakeRecoveryBuddy).setOnClickListener(ActionClickListener(this, 1))
        requireView().findViewById<Button>(R.id.btnPendingRecoveryBuddy).setOnClickListener(ActionClickListener(this, 2))
        requireView().findViewById<Button>(R.id.btnRemoveRecoveryBuddy).setOnClickListener(ActionClickListener(this, 3))
        // For debugging
        val name = savedInstanceState?.getString("NAME")
        // The saved name is only logged here; onViewStateRestored is what writes it back into the
        // field.
        if (Logger2.level() > 0) Logger2.debug(null, "onViewCreated: $name")
    } // end onViewCreated


    // The elapsed time since the file was modified decides whether the image is accepted. The
    // limit is 5 * 1000 * 60 = 300000 ms. An image modified 2 minutes ago (120000 ms) is accepted
    // even if the interactor is not ready. One modified 10 minutes ago (600000 ms) is accepted
    // only when isReady() is true; otherwise 600000 goes to userView.onKeepAlive.
    override fun onImageSelected(bytes: ByteArray, lastModified: Long) {
        var done = false
        val endpoint = contract.currentEndpoint
        if (endpoint != null) {
            var timeLimit = System.currentTimeMillis() - lastModified
            // Unless the interactor is ready, the change is only allowed within 5 minutes
            if (contract.interactor.isReady() || timeLimit < (5 * 1000 * 60)) {
                // The bytes are stored on the endpoint first, so the userView.onLoad call right
                // after sees the new image.
                endpoint.setSecondaryLocation(Message(bytes))
                contract.userView.onLoad(endpoint)
                done = true
            } // end if
            else {
                contract.userView.onKeepAlive(timeLimit)
            } // end else
        } // end if
        // Each setChecked call that changes the state fires the listener installed in
        // onViewCreated. If the box was already unchecked, only the second call fires it.
        if (done) {
            // Toggle editing off and on again
            requireView().findViewById<CheckBox>(R.id.swEdit).isChecked = false
            requireView().findViewById<CheckBox>(R.id.swEdit).isChecked = true
        } // end if
    } // end onImageSelected



    // The description becomes the dialog's fragment tag. onResume only reattaches the dismiss
    // listener for the tag UserFragment_Information, so a dialog shown under any other tag loses
    // its listener after recreation.
    override fun onFetch(description: String) {
        // Show the Information dialog about their signet
        val title = getString(R.string.information_your_signet_title)
        val message: String = getString(R.string.information_your_signet_message)
        val dialog = InformationDialog()
        val info = Bundle()
        if (title != null)
            info.putString("title", title)
        info.putString("subtitle", message)
        // The flag is passed to InformationDialog in its arguments alongside the two strings.
        info.putBoolean("hasHtmlFormatting", true)
        dialog.arguments = info
        dialog.dismissListener = this
        dialog.show(childFragmentManager, description)
    } // end onFetch


    // This resets the view layout: the email fields and connection text are shown, the edit switch
    // is hidden, the connection indicator is shown, and the make-buddy button and trial banner are
    // hidden. The current mode is then reported to the host.
    override fun onFetchDone() {
        requireView().findViewById<View>(R.id.flProfileEnterEmail).setVisible()
        requireView().findViewById<View>(R.id.tilProfileEnterEmail).setVisible()
        requireView().findViewById<View>(R.id.swEdit).setGone()
        requireView().findViewById<View>(R.id.tvConnectionType).setVisible()
        // Reset:
        requireView().findViewById<ProfileImage>(R.id.ivEndpoint).setConnectionIndicatorVisibility(View.VISIBLE)
        requireView().findViewById<View>(R.id.btnMakeRecoveryBuddy).setVisible()
        requireView().findViewById<View>(R.id.btnMakeRecoveryBuddy).setGone()
        requireView().findViewById<View>(R.id.tvEndpointTimeUntilFreeTrialIsUp).setGone()
        callbacks?.onResult(state)
    } // end onFetchDone


    // The elapsed time is not part of the message. The snackbar-style message offers a subscribe
    // action that opens billing.
    override fun onKeepAlive(elapsedTimeInMillis: Long) {
        val message = getString(R.string.unable_to_update_image_time_limit)
        val positive = getString(R.string.subscribe)
        // The action takes them to the billing
        ContextUtils.showActionMessage(
            requireView(),
            message,
            positive,
            -2,
            { context?.also { c ->
                c.startActivity(Intent(c, BillingActivity2::class.java).apply {
                    // NEW_TASK is set because the activity is started from whatever context is
                    // attached when the action runs, not from the fragment directly.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    putExtra("io.society.ui.activity.billing.BillingActivity_JUST_GO_BACK", true)
                }) // end apply
            } // end also
            } // end onClick
        ) // end showActionMessage
    } // end onKeepAlive


    // The icon is updated only while the device type image is visible. onDrop and onPut hide that
    // image, so calls made after either of them change nothing until onNotice shows it again.
    override fun onMerge(a: UserContract.DeviceType) {
        val v = requireView().findViewById<ImageView>(R.id.ivUserDeviceType)
        if (v.isVisible) {
            val resId = when(a) {
                UserContract.DeviceType.ANDROID -> R.drawable.ic_android_guy
                UserContract.DeviceType.IOS     -> R.drawable.ic_device_phone
                UserContract.DeviceType.COMPUTER -> R.drawable.ic_vortex_icon_with_circle
                UserContract.DeviceType.UNKNOWN -> R.drawable.transparent_drawable
                else                            -> return
            } // end when
            v.setImageResource(resId)
        } // end if
    } // end onMerge


    // This opens the full image for the endpoint the interactor finds, not for the federationId
    // field. When findEndpoint, identity or federationId yields null, nothing happens. The cast
    // throws if the interactor is not a FederationInteractor.
    override fun onImageClicked() {
        val goTo = { federationID: FederationID ->
            val c = requireContext()
            c.startActivity(Intent(c, EndpointImageActivity::class.java).apply {
                    putExtra("io.society.ui.SocietyImageActivity_IMAGE_KEY", federationID.toString())
                } // end putExtra
            ) // end startActivity
        } // end goTo
        (contract.interactor as FederationInteractor)
            .findEndpoint()
            ?.identity
            ?.federationId
            ?.let { s -> goTo(s) }
    } // end onImageClicked


    override fun onBackoff() {
        // The update is posted on the Main dispatcher in the view's lifecycle scope, so it may be
        // triggered from any thread and is dropped once the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            requireView().findViewById<View>(R.id.btnMakeRecoveryBuddy).setVisible()
            // The three buddy buttons are kept so at most one shows. This shows "make",
            // onZeroed shows "pending", onKill shows "remove", and onQuery(false)
            // hides all three.
            requireView().findViewById<View>(R.id.btnPendingRecoveryBuddy).setGone()
            requireView().findViewById<View>(R.id.btnRemoveRecoveryBuddy).setGone()
        } // end launch
    } // end onBackoff


    override fun onZeroed() {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            requireView().findViewById<View>(R.id.btnMakeRecoveryBuddy).setGone()
            requireView().findViewById<View>(R.id.btnPendingRecoveryBuddy).setVisible()
            requireView().findViewById<View>(R.id.btnRemoveRecoveryBuddy).setGone()
        } // end launch
    } // end onZeroed


    override fun onAlert() {
        // onAlert hides the loading spinner and onBind shows it; nothing else in this class
        // touches it.
        requireView().findViewById<View>(R.id.pbEndpointLoading).setGone()
    } // end onAlert


    override fun onBind() {
        requireView().findViewById<View>(R.id.pbEndpointLoading).setVisible()
    } // end onBind


    // onFetchDone makes the connection indicator visible, so the INVISIBLE call must come after
    // it. Swapping the order would leave the indicator showing. onFetchDone also reports state to
    // the host.
    override fun onDrop() {
        requireView().findViewById<View>(R.id.ivUserDeviceType).setVisible()
        requireView().findViewById<View>(R.id.ivUserDeviceType).setGone()
        onFetchDone()
        requireView().findViewById<ProfileImage>(R.id.ivEndpoint).setConnectionIndicatorVisibility(View.INVISIBLE)
    } // end onDrop


    override fun onDismiss() {
        // Nothing to do when the dialog is dismissed
    } // end onDismiss


    override fun onInsert(endpoint: NodeSettings) {
        // Hint animation is turned off before setText, so the hints take their floating position
        // at once instead of animating over the new text.
        requireView().findViewById<TextInputLayout>(R.id.tilProfileEnterName).isHintAnimationEnabled = false
        requireView().findViewById<TextInputLayout>(R.id.tilProfileEnterEmail).isHintAnimationEnabled = false
        requireView().findViewById<TextInputEditText>(R.id.etEndpointName).setText(endpoint.label)
        requireView().findViewById<TextInputEditText>(R.id.etEndpointEmail).setText(endpoint.emailAddress)

    } // end onInsert


    override fun onKill() {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            requireView().findViewById<View>(R.id.btnMakeRecoveryBuddy).setGone()
            requireView().findViewById<View>(R.id.btnPendingRecoveryBuddy).setGone()
            requireView().findViewById<View>(R.id.btnRemoveRecoveryBuddy).setVisible()
        } // end launch
    } // end onKill


    override fun onLoad(endpoint: NodeSettings) {
        // The thumbnail bytes come from the endpoint, and this fragment is passed as the
        // ProfileImage listener again.
        val image = AppHelpersKt.getThumbnailBytes(endpoint, requireContext())
        requireView().findViewById<ProfileImage>(R.id.ivEndpoint).loadImageWithContactBytes(image, this)
    } // end onLoad


    override fun onListen(connected: Boolean, connectionType: ConnectionRole) {
        // The status is updated only while both the status text and the indicator are visible.
        // After onDrop or onPut hide one of them, updates are ignored until onFetchDone or
        // onNotice show them again.
        if (requireView().findViewById<TextView>(R.id.tvConnectionType).isVisible &&
            requireView().findViewById<ProfileImage>(R.id.ivEndpoint).isConnectionIndicatorVisible) {
            requireView().findViewById<ProfileImage>(R.id.ivEndpoint).setConnectionIndicatorForConnectionType(connectionType)
            // This when has no else, so it compiles only while these five cases cover every
            // ConnectionRole. All four connected roles read as online.
            val cTypeId = when(connectionType) {
                ConnectionRole.server,
                ConnectionRole.client,
                ConnectionRole.clientTunnel,
                ConnectionRole.serverTunnel -> R.string.online
                ConnectionRole.none -> R.string.offline
            } // end when
            val connType = getString(cTypeId)
            val status = "" + connType
            requireView().findViewById<TextView>(R.id.tvConnectionType).text = status
        } // end if
    }  // end onListen


    // Returns true for the three items handled here and false for any other item, so other menu
    // handlers can still process it.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val result = true
        when (item.itemId)
        { R.id.menuDeviceList    -> requireContext().also { context ->
                val intent = Intent(context, DeviceListActivity::class.java)
                // The device list receives the federation ID parsed in onAttach, as a string.
                intent.putExtra("EXTRA_FEDERATION_ID", federationId.toString())
                context.startActivity(intent)
            } // end also
          R.id.menuNotifications -> requireContext().let { context -> context.startActivity(Intent(context, NotificationListActivity::class.java)) }
          R.id.menuSettings      -> requireContext().let { context -> context.startActivity(Intent(context, SettingsActivity::class.java))         }
          else                   -> return false
        } // end when
        return result
    } // onOptionsItemSelected



    // This works like onFetchDone but also shows the device type icon and leaves the make-buddy
    // button visible. It asks the contract to updateVisibility and refreshState before reporting
    // the mode to the host.
    override fun onNotice() {
        requireView().findViewById<View>(R.id.ivUserDeviceType).setVisible()
        requireView().findViewById<View>(R.id.flProfileEnterEmail).setVisible()
        requireView().findViewById<View>(R.id.tilProfileEnterEmail).setVisible()
        requireView().findViewById<View>(R.id.swEdit).setGone()
        requireView().findViewById<View>(R.id.tvConnectionType).setVisible()
        // Reset:
        requireView().findViewById<ProfileImage>(R.id.ivEndpoint).setConnectionIndicatorVisibility(View.VISIBLE)
        requireView().findViewById<View>(R.id.btnMakeRecoveryBuddy).setVisible()
        contract.updateVisibility()
        contract.refreshState()
        callbacks?.onResult(state)
    } // end onNotice


    // This switches to the editing layout: checking swEdit fires its listener, the connection
    // indicator and status text are hidden, and the signet container is shown. The trial banner
    // then depends on the subscription status.
    override fun onPut(billingInfo: Pair<SubscriptionStatus, Long>) {
        requireView().findViewById<View>(R.id.ivUserDeviceType).setGone()
        requireView().findViewById<CheckBox>(R.id.swEdit).isChecked = true
        requireView().findViewById<View>(R.id.tilProfileEnterEmail).setVisible()
        requireView().findViewById<View>(R.id.tvConnectionType).setGone()
        requireView().findViewById<ProfileImage>(R.id.ivEndpoint).setConnectionIndicatorVisibility(View.INVISIBLE)
        requireView().findViewById<View>(R.id.flProfileEnterEmail).setVisible()
        requireView().findViewById<View>(R.id.flProfileEnterEmail).setVisible()
        requireView().findViewById<View>(R.id.flUserSignet).setVisible()
        when (billingInfo.first) {
            SubscriptionStatus.NONE -> {
                requireView().findViewById<View>(R.id.tvEndpointTimeUntilFreeTrialIsUp).setVisible()
                requireView().findViewById<TextView>(R.id.tvEndpointTimeUntilFreeTrialIsUp).text = Html.fromHtml(getString(R.string.premium_features_expired), Html.FROM_HTML_MODE_LEGACY)
            } // end EXPIRED
            SubscriptionStatus.PREMIUM_FREE_TRIAL -> {
                requireView().findViewById<View>(R.id.tvEndpointTimeUntilFreeTrialIsUp).setVisible()
                // toDays truncates. For example, 129600000 ms (1.5 days) gives 1, which selects
                // the Tomorrow string. 2.9 days gives 2, which selects the x_days string, and
                // anything under 24 hours gives 0, which selects Today.
                val days = TimeUnit.MILLISECONDS.toDays(billingInfo.second)
                val resId = when {
                    days > 1  -> R.string.premium_features_expire_in_x_days
                    days == 1L-> R.string.premium_features_expire_in_Tomorrow
                    else      -> R.string.premium_features_expire_in_Today
                } // end when
                requireView().findViewById<TextView>(R.id.tvEndpointTimeUntilFreeTrialIsUp).text = Html.fromHtml(getString(resId), Html.FROM_HTML_MODE_LEGACY)
            } // end FREE_TRIAL_ENDING
            SubscriptionStatus.PREMIUM_SUBSCRIBED -> {
                requireView().findViewById<View>(R.id.tvEndpointTimeUntilFreeTrialIsUp).setGone()
            } // end ACTIVE_PAID
            else -> {}
        } // end when
        // Only clickable while it is shown
        if (requireView().findViewById<View>(R.id.tvEndpointTimeUntilFreeTrialIsUp).isVisible) {
            requireView().findViewById<TextView>(R.id.tvEndpointTimeUntilFreeTrialIsUp).setOnClickListener(ActionClickListener(this, 4))
        } // end if
        // Show the signet
        AppHelpersKt.addFragmentToBackStack(
            childFragmentManager,
            R.id.flUserSignet, SignetFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("io.society.ui.activity.connections.signet.show.ShowSignetFragment_FORMAT_KEY", QrCodeGenerator.QrContentType.AWESOME_PIC)
                } // end putSerializable
            } // end apply
        , null, false, null, 12) // end addFragmentToBackStack
    } // end onPut


    // Only false hides all three buddy buttons; true leaves them as they are.
    override fun onQuery(outcast: Boolean) {
        if (!outcast) {
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                requireView().findViewById<View>(R.id.btnMakeRecoveryBuddy).setGone()
                requireView().findViewById<View>(R.id.btnPendingRecoveryBuddy).setGone()
                requireView().findViewById<View>(R.id.btnRemoveRecoveryBuddy).setGone()
            } // end launch
        } // end if
    } // end onQuery


    override fun onResume() {
        super.onResume()
        // Reattach this listener to the information dialog
        val fragmentManager = childFragmentManager
        // After recreation the restored dialog has no dismissListener, so it is reattached here.
        // The tag must match the one t3 passes to setUi.
        AppHelpersKt.setDialogListeners(fragmentManager, listOf("UserFragment_Information"), this)
    } // end r3


    override fun onStart() {
        super.onStart()
        // The tag given here is the one onResume looks for when it reattaches the dialog listener.
        try
        { contract.setUi("UserFragment_Information")
        } // end try
        catch (e: NullPointerException)
        { // Leave the app
          // finishAffinity closes this activity and every activity below it in the same task that
          // shares its affinity.
          requireActivity().also { a -> a.finishAffinity() }
        } // end catch
    } // end t3


    override fun onSaveInstanceState(outState: Bundle) {
        // Keep what was typed
        val v = view ?: return
        outState.putString("NAME",  v.findViewById<TextInputEditText>(R.id.etEndpointName).text.toString())
        // The PHONE key holds the text of the email field; onViewStateRestored reads it back under
        // the same key.
        outState.putString("PHONE", v.findViewById<TextInputEditText>(R.id.etEndpointEmail).text.toString())
    } // end onSaveInstanceState


    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        // The super call restores the framework's view state first, so the setText calls below
        // take precedence over it.
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("NAME")) {
                val name = savedInstanceState.getString("NAME")
                if (Logger2.level() > 0) Logger2.debug(null, "Setting name to : $name")
                requireView().findViewById<TextInputEditText>(R.id.etEndpointName).setText(name)
            } // end if
            if (savedInstanceState.containsKey("PHONE")) {
                requireView().findViewById<TextInputEditText>(R.id.etEndpointEmail).setText(savedInstanceState.getString("PHONE"))
            } // end if
        } // end if
    } // end w3



    @SuppressLint("SetTextI18n")
    override fun onXfer(encodedId: String, nodeSettings: NodeSettings) {
        // The endpoint ID view is shown only in DEBUG_UI builds and hidden otherwise.
        requireView().findViewById<TextView>(R.id.tvEndpointId).setVisibility(if (AppConfig.DEBUG_UI) View.VISIBLE else View.GONE)
    } // end onXfer


    override fun onFirstShow() {
        // Listener registration is paired with onLeave, which undoes it.
        contract.registerListeners()
    } // end onFirstShow


    override fun onLeave() {
        contract.unregisterListeners()
    } // end onLeave


    @SuppressLint("SetTextI18n")
    override fun onScale(scale: Double) {
        if (AppConfig.DEBUG_UI) {
            // Nothing is shown outside of debug UI builds
        } // end if
    } // end onScale


    // Only the NAME extra is read, and only for logging; no view is changed.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Call super :)
        super.onActivityResult(requestCode, resultCode, data)
        // Get the info
        val name = data?.getStringExtra("NAME")
        // For debug purposes
        if (Logger2.level() > 0)  Logger2.debug(null, "onActivityResult: $name")
    } // end onActivityResult


    override fun onFlushed() {
        // The shared error string is shown with the connection label as its argument.
        ContextUtils.showMessage(this) { getString(R.string.error_with_arg, getString(R.string.connection)) }
    } // end onFlushed

    /** Leaving edit mode found no image to send: the profile keeps its old image, and the user is told. */
    override fun onImageMissing() {
        ContextUtils.showMessage(this) { getString(R.string.error_with_arg, getString(R.string.profile_creation_error_image)) }
    }


    // The three items handled in onOptionsItemSelected come from this menu resource.
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.user_menu, menu)
    } // end onCreateOptionsMenu


    override fun onPrepareOptionsMenu(menu: Menu) {
        // We only want to see some of the menu items if the user is looking at their Endpoint
        val me = (state == UserContract.Mode.ME)
        menu.findItem(R.id.menuSettings).setVisible(me)
        val notificationsMenuItem = menu.findItem(R.id.menuNotifications)
        notificationsMenuItem.setVisible(me)
        // Cancelling first keeps exactly one unread-count collector running, however often the
        // menu is prepared again.
        notificationJob?.cancel()
        notificationJob = viewLifecycleOwner.lifecycleScope.launch {
            // flowWithLifecycle collects only while the view lifecycle is at least STARTED, and
            // collectLatest drops an older count when a newer one arrives. Any count above zero
            // shows the active bell.
            SocietyNotificationManager.unreadCount.flowWithLifecycle(viewLifecycleOwner.lifecycle).collectLatest { notificationCount ->
                if (notificationsMenuItem?.isVisible == true) {
                    notificationsMenuItem.setIcon(if(notificationCount > 0) R.drawable.ic_notification_bell_active else R.drawable.ic_notification_bell)
                }
            }
        }
    } // end onPrepareOptionsMenu


    // The profile has no actions of its own for the main screen's buttons.
    override fun onAddClicked() = MainFragment.MainFragmentActions.FabActionDefaults.defaultOnAdd(this)

    // Outcast and revoke also fall through to the shared defaults, like add above.
    override fun onOutcastClicked() = MainFragment.MainFragmentActions.FabActionDefaults.defaultOnOutcast(this)

    override fun onRevokeClicked() = MainFragment.MainFragmentActions.FabActionDefaults.defaultOnRevoke(this)

    // The information dialog has no buttons that need an answer here.
    override fun onNegativeClick() = DialogListener.DefaultImpls.onNegativeClick(this)

    // Positive clicks, like negative ones, use the interface's default handling.
    override fun onPositiveClick() = DialogListener.DefaultImpls.onPositiveClick(this)
} // end UserFragment
