/*
 * Routes a dialog button click to one of seven screens, picked by the constructor that built the
 * handler. Each constructor stores its screen as an untyped target plus a kind code, and onClick
 * switches on that code, casts the target back and acts on it: cancelling video compression,
 * opening a document-tree or camera activity, launching an image picker, storing a connectivity
 * policy override, or closing a password dialog.
 */
package app.postsummary.coroutines

import android.content.DialogInterface
import android.content.Intent
import app.community.postsummary.cancelVideoCompressionCoroutine
import app.dispatch.ConnectivityMode
import kotlinx.coroutines.launch
import app.media.ImagePicker2
import app.media.MediaType
import app.ui.dialog2.ZeroizationPasswordDialog
import androidx.lifecycle.viewModelScope
import app.cache.CacheStore
import logging.Logger2
import io.society.R
import io.society.SocietyApplication
import io.society.miviVia.android.sdk.utils.PowerReceiver
import io.society.research.societycamera.SocietyCameraActivity
import io.society.research.societycamera.permissions.CameraType
import io.society.ui.communities.postsummarylist.CreateAndEditPostFragment
import io.society.ui.conversation.VaultActivity
import io.society.ui.conversation.normal.ChatFragment
import io.society.ui.endpoint.creation.onboarding.views.OnboardingProfilePictureFragment
import io.society.ui.settings.DeveloperPanelSettingsFragment
import signet2.SignetCustomizerFragment

class ClickHandler : DialogInterface.OnClickListener {
	/**
	 * Branch code fixed per constructor, so each cast in onClick matches its target type; for
	 * example, DeveloperPanelSettingsFragment gets 5 and SignetCustomizerFragment gets 4.
	 */
	private val kind: Int
	private val target: Any

	constructor(target: CreateAndEditPostFragment) {
		kind = 0
		this.target = target
	}

	constructor(target: VaultActivity) {
		kind = 1
		this.target = target
	}

	constructor(target: ChatFragment) {
		kind = 2
		this.target = target
	}

	constructor(target: OnboardingProfilePictureFragment) {
		kind = 3
		this.target = target
	}

	constructor(target: DeveloperPanelSettingsFragment) {
		kind = 5
		this.target = target
	}

	constructor(target: SignetCustomizerFragment) {
		kind = 4
		this.target = target
	}

	constructor(target: ZeroizationPasswordDialog) {
		kind = 6
		this.target = target
	}

	override fun onClick(dialog: DialogInterface, which: Int) {
		when (kind) {
			0 -> {
				val fragment = target as CreateAndEditPostFragment
				val model = fragment.viewModel
				// The suspend cancellation runs later on the view model's scope, while the lines
				// below cancel and drop the uploader's current compression job at once; with no
				// job, the null-checked call does nothing.
				model.viewModelScope.launch {
					model.cancelVideoCompressionCoroutine()
				}
				val compressor = model.uploader
				compressor.compression?.cancel()
				compressor.compression = null
			}
			1 -> {
				val activity = target as VaultActivity
				val i = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
				// The chosen folder comes back through the activity's onActivityResult under
				// request code 1337.
				activity.startActivityForResult(i, 1337)
			}
			2 -> {
				val fragment = target as ChatFragment
				val compressor = fragment.chatViewModel.videoCompressor
				compressor.compression?.cancel()
				compressor.compression = null
			}
			3 -> {
				val fragment = target as OnboardingProfilePictureFragment
				when (which) {
					0 -> {
						val intent = Intent(fragment.context, SocietyCameraActivity::class.java)
						intent.putExtra("io.society.research.societycamera.permissions.SocietyVideoPermissionsFragment_CAMERA_TYPE_TAG",
							CameraType.IMAGE)
						// The captured image reaches the fragment's onActivityResult with request
						// code 200; index 1 opens the picker instead, and any other index does
						// nothing.
						fragment.startActivityForResult(intent, 200)
						return
					}
					1 -> {
						val fileProviderName = fragment.getString(R.string.file_provider_name)
						ImagePicker2.pickMedia(ImagePicker2(), MediaType.IMG_DATA, fragment, "io.society", fileProviderName, null, 0)
					}
				}
			}
			4 -> {
				val fragment = target as SignetCustomizerFragment
				when (which) {
					0 -> {
						// Fails fast when the contract has not been initialised yet
						fragment.qrCreatorContract
						val intent = Intent(fragment.context, SocietyCameraActivity::class.java)
						intent.putExtra("io.society.research.societycamera.permissions.SocietyVideoPermissionsFragment_CAMERA_TYPE_TAG",
							CameraType.IMAGE)
						fragment.startActivityForResult(intent, 200)
						return
					}
					1 -> {
						val contract = fragment.qrCreatorContract
						val context = fragment.context
						// A null context skips the picker and leaves result null, which the check
						// below turns into a debug log, written only when at least one logger is
						// registered.
						val result = if (context == null) {
							null
						} else {
							ImagePicker2.pickMedia(contract.imageGetter,
								MediaType.GIF_DATA,
								fragment,
								"io.society",
								context.getString(R.string.file_provider_name), null, 0
							)
							Unit
						}
						if (result == null && Logger2.loggerCount() > 0) {
							Logger2.d(null, "Context is null doing nothing")
						}
					}
				}
			}
			5 -> {
				val fragment = target as DeveloperPanelSettingsFragment
				val powerOk = ((fragment.requireActivity().application as SocietyApplication)
					.powerReceiverLazy.value as PowerReceiver).powerOk
				var handler = fragment.subscriptionHandler

				// Store the selected policy override; on failure, clear it and decide the policy again
				try {
					// An index outside ConnectivityMode's range throws here, as does a failed
					// login check; both reach the catch block, which clears the stored override
					// and lets decidePolicy choose from the power state.
					val mode = ConnectivityMode.values()[which]
					handler.interactor.miviVia.checkLoggedIn()
					val key = "navigator_debug"
					val entry = CacheStore.open(key)
					entry.put(mode.toString())
					entry.commit()
					handler.applyPolicy(mode)
				} catch (exception: Exception) {
					val miviVia = handler.interactor.miviVia
					miviVia.checkLoggedIn()
					val entry = CacheStore.open("navigator_debug")
					miviVia.checkLoggedIn()
					entry.clear()
					handler.decidePolicy(powerOk, true)
				}

				// Shows the policy flow's current value after either path; a null preference is
				// skipped.
				val navigatorPreference = fragment.overrideNavigatorPreference
				navigatorPreference?.setSummary(
					fragment.subscriptionHandler.policyStateFlow.value
				)
			}
			else -> {
				val passwordDialog = target as ZeroizationPasswordDialog
				// A valid listener dismisses the dialog; a missing or invalid one cancels it,
				// which also fires the dialog's cancel listener.
				if (passwordDialog.listener != null && passwordDialog.listener?.isValid() == true) {
					dialog.dismiss()
				} else {
					dialog.cancel()
				}
			}
		}
	}
}
