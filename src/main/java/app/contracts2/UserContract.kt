/*
 * Shows one federation endpoint and the user's password-recovery status on a view, and keeps the
 * view current from endpoint, session and conversation change callbacks. registerListeners
 * attaches this object to the conversation, session, endpoint and navigation listener lists, and
 * unregisterListeners detaches it, so the two bracket the view's lifetime. setUi picks the
 * endpoint to show according to mode and stores it in currentEndpoint. Later endpoint callbacks
 * compare incoming endpoints against it by endpoint or federation ID before touching the view. The
 * connection and endpoint-change handlers do their work in coroutines launched on scope, while
 * conversation changes call refreshState directly.
 */
package app.contracts2

import app.messaging.ConversationListener
import app.dispatch.ConnectionRole
import app.dispatch.EventListener
import app.endpoint.EndpointListener
import app.endpoint.EndpointManager
import app.endpoint.FederationID
import app.endpoint.NodeSettings
import app.interactors2.FederationInteractor
import app.interactors2.RemoveRecoveryBuddyContinuation
import app.interactors2.SecureQrFileInteractor
import app.intent.SharedPrefs
import app.keystore.SecurityManager
import logging.Logger2
import app.messaging.Conversation
import app.messaging.ConversationId
import app.messaging.ConversationManager
import app.model2.ItemType as ChangeTarget
import app.model2.ActionType as ChangeType
import app.transfer.ChunkRecord
import app.transfer.MessageKey
import app.events.EventListener as UserView
import app.wire.ValidationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserContract(view: UserView,
                  var federationId: FederationID, private var mode: Mode,
                  private val dialogStore: SharedPrefs) :
	BaseViewModel2<FederationInteractor>(FederationInteractor(federationId)),
	EndpointListener, EventListener, ConversationListener {

	@JvmField val changeQueue = SecureQrFileInteractor()

	/**
	 * Set only by setUi and null until then, or when the lookup finds nothing; while it is null,
	 * the ID checks in the callbacks compare against null.
	 */
	@JvmField var currentEndpoint: NodeSettings? = null
	/**
	 * Receives every UI callback from this class; being a var, it can be swapped without
	 * re-registering listeners.
	 */
	@JvmField var userView: UserView = view

	/**
	 * Order: session conversation listeners, the global ConversationManager list, session
	 * listeners, EndpointManager, then navigation; checkLoggedIn runs before the session lists are
	 * touched.
	 */
	fun registerListeners() {
		interactor.miviVia.checkLoggedIn()
		val cnv = interactor.miviVia.conversationListeners
		cnv.addIfAbsent( this)

		ConversationManager.listeners.addIfAbsent(this)

		interactor.miviVia.checkLoggedIn()
		interactor.miviVia.sessionListeners.addIfAbsent( this)
		EndpointManager.listeners.addIfAbsent( this)
		interactor.miviVia.addNavigationListener(this)
	}

	/**
	 * Always reports the provider flag through onQuery first; only a provider goes further.
	 * Example: provider, own federation not among the jump gate's otherParticipants, no recovery
	 * file, so isInvited is false and onBackoff is called.
	 */
	fun refreshState() {

		// Check recovery state
		val isRecoveryProvider = interactor.isPasswordRecoveryProvider
		userView.onQuery(isRecoveryProvider)
		if (isRecoveryProvider) {
			// Figure out if I am a recovery provider or not
			val correctState = interactor.federationID
			interactor.miviVia.checkLoggedIn()
			val currentTarget = ConversationManager.getOrCreateJumpGate().otherParticipants
			// Being already a participant wins over any invitation, giving onKill.
			if (currentTarget.contains(correctState)) {
				userView.onKill()
			}
			else {
				// Without a recovery file the invitedUsers list is never consulted and the result
				// is false.
				val isInvited = if (interactor.miviVia.hasRecoveryFile()) {

					// I am not a recovery provider. Do I have a recovery file?
					interactor.miviVia.checkLoggedIn()
					ConversationManager.getOrCreateJumpGate().invitedUsers.contains(correctState)
				} else {
					false
				}

				if (isInvited) {
					userView.onZeroed()
				} else {
					userView.onBackoff()
				}
			}
		}
	}

    /**
     * Runs only the onQuery step of refreshState, without recomputing the participant or
     * invitation state.
     */
    fun updateVisibility() {

		// Check recovery state
		val isRecoveryProvider = interactor.isPasswordRecoveryProvider
		userView.onQuery(isRecoveryProvider)
	}

	/**
	 * The session-side removals run only when a vault exists; a ValidationException is logged and
	 * swallowed so the remaining steps still run.
	 */
	fun unregisterListeners() {
		if (interactor.miviVia.hasVault()) {
			try {
				interactor.miviVia.checkLoggedIn()
				val registered = interactor.miviVia.conversationListeners
				registered.remove( this)
				ConversationManager.listeners.remove( this)
			} catch (e: ValidationException) {
				if (Logger2.level > 0) {
					Logger2.log(e, "Ignoring MiviViaException")
				}
			}
		}

		// Runs whether or not a vault exists.
		interactor.removeListener( this)
		if (interactor.miviVia.hasVault()) {
			try {
				interactor.miviVia.removeNavigationListener(this)
			} catch (e: ValidationException) {
				if (Logger2.level > 0) {
					Logger2.log(e, "Ignoring MiviViaException")
				}
			}
		}
	}

	/**
	 * Runs the removal on Dispatchers.IO inside a coroutine on scope; the returned Job lets the
	 * caller wait for it or cancel it.
	 */
	fun removeRecoveryBuddy(): Job = scope.launch {
				withContext(Dispatchers.IO) { RemoveRecoveryBuddyContinuation(interactor, null).invoke(this, null) }
		}

	/**
	 * key names a SharedPrefs flag recording whether the information dialog has already been
	 * offered for this screen.
	 */
	fun setUi(key: String) {

		// A failure to launch the clear job is ignored so that the endpoint lookup below still
		// happens.
		try {
			scope.launch(block = ClearTempSignetJob(this, null) as suspend CoroutineScope.() -> Unit)
		} catch (e: Exception) {
			// ignore
		}

		if (Logger2.level > 0) {
			Logger2.log(null,
				"setUi: FederationID = $federationId" )
		}
        // ME and ME_PREVIEW show this device's own endpoint; GUEST and GUEST_PREVIEW look one up
        // with findEndpoint.
        currentEndpoint = when (mode) {
            Mode.ME, Mode.ME_PREVIEW -> interactor.getMyEndpoint()
            else -> interactor.findEndpoint()
        }

        if (currentEndpoint != null) {
            if (Logger2.level > 0) {
                Logger2.log(null,
                    "setUi: Current Endpoint Name = ${currentEndpoint?.label ?: "No Name for endpoint"}, EndpointId = ${currentEndpoint?.identity?.endpointId} , Federation = ${currentEndpoint?.identity?.federationId} is Editable = $mode" )
            }

			scope.launch(block = UpdateAllEndpointUiJob(this, currentEndpoint!!, null) as suspend CoroutineScope.() -> Unit)

            if (Mode.ME == mode || Mode.ME_PREVIEW == mode) {
                userView.onXfer("My Device", interactor.getMyEndpoint())
				val endpointsid = currentEndpoint?.identity?.federationId
				// First call with a given key: the flag reads false, is stored as true, and the
				// dialog is shown only if the endpoint belongs to our own federation; later calls
				// with that key never show it, even if it was skipped the first time.
				val shown = dialogStore.getBoolean(key, false)
				if (shown) {
					if (Logger2.level > 0) {
						Logger2.log(null,
							"setUi: Already shown information dialog")
					}
				} else {
					dialogStore.putValue(key, true, true)
					if (endpointsid == interactor.getMyFederationID()) {
						userView.onFetch(key)
					}
				}
            } else {
                // Guests get the endpoint returned for federationId as a "Most Recent" entry,
                // which is skipped when the lookup returns null.
                val mostRecent = interactor.getEndpoint(federationId)
                if (mostRecent != null) {
                     userView.onXfer("Most Recent", mostRecent)
                }
            }

			// EditableViewSetup gets the mode and this object in its own coroutine, after the
			// endpoint UI job has been launched.
			scope.launch { EditableViewSetup(mode, this@UserContract).run() }
        } else {
            if (Logger2.level > 0) {
                Logger2.log(null, "setUi: Current Endpoint is null")
            }
            // Tells the view there is nothing to show.
            userView.onFlushed()
        }

    }

    /**
     * Logs a change of the backlog of an endpoint.
     *
     * @param endpoint The NodeSettings that just updated.
     * @param isConnected The Connection State of the endpoint.
     * @param backlog The backlog of the endpoint.
     * @param connectionType The type of connection used in communication.
     */
    override fun onBacklogChanged(endpoint: NodeSettings, isConnected: Boolean,
                                  backlog: Double, connectionType: ConnectionRole) {
        // Logging only; backlog is not used and the view is not updated.
        if (Logger2.level > 0) {
            Logger2.log(null,
                "endpointBacklogChanged: ${endpoint.label} isConnected = $isConnected type = $connectionType" )
        }
    }

    /**
     * Updates the connection type shown for the current endpoint.
     *
     * @param endpoint The endpoint that just updated.
     * @param isConnected The Connection State of the endpoint.
     * @param connectionType The type of connection used in communication.
     */
    override fun onConnected(endpoint: NodeSettings, isConnected: Boolean,
                             connectionType: ConnectionRole) {

			// Only a transient endpoint with the same endpoint ID as the one on screen updates the
			// view.
			scope.launch {
				if (Logger2.level > 0) {
					Logger2.log(null, "endpointConnected: ${endpoint.label} isConnected: $isConnected type: $connectionType" )
				}

				if (endpoint.isTransient && endpoint.identity.endpointId == currentEndpoint?.identity?.endpointId) {
					val predecessor = endpoint.identity.federationId
					// Shadows the parameter: the view gets the best connection type for the whole
					// federation, and always true, regardless of isConnected.
					val connectionType = interactor.getBestConnectionTypeForFederation(predecessor )
					userView.onListen(true, connectionType)
				}
			}
    }

    /**
     * Notification that the settings have just changed for an endpoint.
     *
     * @param endpoint The endpoint object that just updated.
     * @param changeType The ChangeType of the item.
     * @param changeTarget The ChangeTarget that just updated,
     */
    override fun onEndpointChangeDetail(endpoint: NodeSettings?, changeType: ChangeType,
                                        changeTarget: ChangeTarget
    ) {
		// A null endpoint is ignored, as is any endpoint that is not transient.
		if (endpoint != null) {

			if (Logger2.level > 0) {
				Logger2.log(null,
					"endpointChanged: Endpoint: ${endpoint.label}" +
							"EPID = ${endpoint.identity.endpointId} from fed = ${endpoint.identity.federationId} " +
							"type = $changeType target = $changeTarget")
			}

			if (endpoint.isTransient) {

				scope.launch {

					// Only changes within the federation of the current endpoint are handled
					if (endpoint.identity.federationId == currentEndpoint?.identity?.federationId) {
						when (changeTarget) {
							ChangeTarget.endpoint, ChangeTarget.signet -> {

								// hit only selects the log message; it does not change what the
								// view receives.
								var hit = false
								val epImage = endpoint.secondaryLocation
								// The image is reloaded only when the endpoint has a
								// secondaryLocation and is the one on screen.
								if (epImage != null && endpoint.identity.endpointId == currentEndpoint?.identity?.endpointId) {
									if (Logger2.level > 0) {
										Logger2.log(null, "endpointChanged: UPDATING IMAGE")
									}
									userView.onLoad(endpoint)
									hit = true
								}
								if (!hit && Logger2.level > 0) {
									Logger2.log(null, "endpointChanged: Image is the same?")
								}
								if (Logger2.level > 0) {
									// The NullPointerException is caught here only so that
									// building the log text cannot abort the handler.
									try {
										val validImage = (endpoint.secondaryLocation?.parts?.joinToString(",") {
												it?.headers?.toString() ?: "Body Part is null."
												})
										Logger2.log(null, "endpointChanged: Image EPImage : $validImage ")

									} catch (e: NullPointerException) {
										Logger2.log(null, "endpointChanged: Image EPImage : had a NPE when attempting to create this log. Probably does not have an image.")
									}
								}

								if (Logger2.level > 0) {
									val viewImage  = (currentEndpoint?.secondaryLocation?.parts?.joinToString(",", transform = {
											it.headers.toString()
									}))
									Logger2.log(null, "endpointChanged: Image VEPImage : $viewImage ")
								}
								// onInsert fires for every endpoint or signet change on the shown
								// endpoint, with or without an image.
								if (endpoint.identity.endpointId == currentEndpoint?.identity?.endpointId) {
									userView.onInsert( endpoint)
								}
							}
							ChangeTarget.federation -> when (changeType) {
								ChangeType.update -> {
									// federationId is overwritten on every federation update,
									// before the check, even when the update is not for our own
									// federation.
									federationId = endpoint.identity.federationId
									if (endpoint.identity.federationId == interactor.federationID) {
										if (Logger2.level > 0) {
											Logger2.log(null, "endpointChanged: Updating federation with ${endpoint.label}" +
													" FedID: ${endpoint.identity.federationId}" )
										}
										scope.launch(block = UpdateEndpointUiCoroutine( this@UserContract, endpoint, null) as suspend CoroutineScope.() -> Unit)
									}
								}
								else -> if (Logger2.level > 0) {
									Logger2.log(null,
										"endpointChanged: Unsupported ChangeType $changeType for ChangeTarget = $changeTarget")
								}
							}
							ChangeTarget.endpoint -> updateVisibility()

							else -> if (Logger2.level > 0) {
								Logger2.log(null,
									"endpointChanged: Unsupported ChangeTarget = $changeTarget")
							}
						}
					} else {
						if (Logger2.level > 0) {
							Logger2.log(null, "endpointChanged: Ids != ${endpoint.identity.endpointId}, ${currentEndpoint?.identity?.endpointId}")
						}
					}
				}
			}
		}
    }

	/**
	 * Acts only on transient endpoints matching the shown endpoint ID, and only the endpoint
	 * target refreshes visibility.
	 */
	override fun onEndpointChanged(endpoint: NodeSettings,
	                               changeTarget: ChangeTarget) {

		scope.launch {

			if (endpoint.isTransient && endpoint.identity.endpointId ==
					currentEndpoint?.identity?.endpointId) {

				when (changeTarget) {
					ChangeTarget.endpoint -> updateVisibility()

					else -> if (Logger2.level > 0) {
						Logger2.log(null,
							"endpointDeleted: Unsupported ChangeTarget = $changeTarget")
					}
				}
			}
		}
	}

	/**
	 * refreshState runs on the caller's thread, not on scope.
	 */
	override fun onConversationChanged(
		conversation: Conversation,
		changeType: ChangeType,
		changeTarget: ChangeTarget,
		messageKeys: List<MessageKey>?
	) {

		// A subscriber change on the password recovery conversation may change the recovery state.
		if (conversation.creator == interactor.passwordRecoveryConversationId) {
			if (changeTarget == ChangeTarget.subscriber) {
				refreshState()
			}
		}
	}

	/**
	 * chunkRecords and messageKeys are not read; only the conversation creator and target matter.
	 */
	override fun onConversationDeleted(
		conversation: Conversation,
		changeTarget: ChangeTarget,
		chunkRecords: List<ChunkRecord>?,
		messageKeys: List<MessageKey>?
	) {
		// A subscriber change on the password recovery conversation may change the recovery state.
		if (conversation.creator == interactor.passwordRecoveryConversationId) {
			if (changeTarget == ChangeTarget.subscriber) {
				refreshState()
			}
		}
	}

	/**
	 * Vault changes do not touch the recovery state or the endpoint on screen.
	 */
	override fun onVaultChanged(
		nodePath: ConversationId,
		action: ChangeTarget,
		updatedMessages: List<ChunkRecord>?,
		updatedMessageFIs: List<MessageKey>?
	) {
	}

	/**
	 * setUi treats ME and ME_PREVIEW as the own-device path with the information dialog, and the
	 * guest modes as the lookup path.
	 */
	enum class Mode {
		ME,

		GUEST,

		GUEST_PREVIEW,

		ME_PREVIEW

	}

	enum class DeviceType {
		ANDROID,
		IOS,
		COMPUTER,
		UNKNOWN
	}
}
