/*
 * Supplies a screen with the list of public icons, built from a fixed table of drawable resources
 * and the numbers parsed from their names. On creation the view model registers itself as a
 * session listener and an endpoint listener. It then builds the list in viewModelScope and
 * publishes Loading, then Loaded or Failed, through one state flow. An endpoint update for the
 * local owner can push a Refreshing state, but only after the iconsChanged flag has been set.
 * onCleared undoes the registration made in init, and the nested Factory builds instances for a
 * ViewModelProvider.
 */
package io.society.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.endpoint.EndpointListener
import app.endpoint.EndpointManager
import app.endpoint.NodeSettings
import app.icons.PublicIcon
import app.icons.PublicIconsState
import io.society.R
import io.society.miviVia.android.sdk.MiviViaViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import logging.Logger2
import app.model2.ActionType
import app.model2.ItemType

/**
 * Implements EndpointListener so that EndpointManager can call it, and is also added to
 * miviVia.sessionListeners, which is why both lists must be cleaned up in onCleared.
 */
class PublicIconListViewModel :
	MiviViaViewModel(), EndpointListener {
	/**
	 * Starts as Loading, so collectors see a value before the icon list is built. The init
	 * coroutine and the endpoint callback are the only code here that emits into it.
	 */
	val mutableState = MutableStateFlow<PublicIconsState>(PublicIconsState.Loading.INSTANCE)
	/**
	 * Exposes the same flow as a read-only StateFlow, so observers can collect it without holding
	 * the mutable type.
	 */
	val state: StateFlow<PublicIconsState> = mutableState

	/**
	 * Arms a single Refreshing emission. The endpoint callback reads this flag inside its
	 * coroutine rather than when the event arrives, and clears it before emitting.
	 */
	var iconsChanged = false

	init {

		// Called before the session listener list is touched, here and again in onCleared, so the
		// same call always comes before each access to miviVia.
		miviVia.checkStarted()
		miviVia.sessionListeners.addIfAbsent(this)
		// Registration happens before the load starts, so endpoint events that arrive during
		// loading already reach onEndpointChangeDetail.
		EndpointManager.listeners.addIfAbsent(this)

		// Runs in viewModelScope, so the load is cancelled together with the view model when it is
		// cleared.
		viewModelScope.launch {
			// Any Exception thrown while building the list or emitting it ends in Failed carrying
			// that exception. Bad entries are already dropped one by one inside fetchAllIcons.
			try {
				mutableState.emit(PublicIconsState.Loaded(fetchAllIcons()))
			}
			catch (e: Exception) {
				// Writes the error only when Logger2.count() returns a positive value; otherwise
				// the failure reaches observers only through the Failed state.
				if (Logger2.count() > 0) {
					Logger2.error(null, "PublicIconListViewModel $e")
				}
				mutableState.emit(PublicIconsState.Failed(e))
			}

		}

	}

	/**
	 * Removes this instance from both listener lists that init added it to, so neither list keeps
	 * calling a cleared view model.
	 */
	override fun onCleared() {
		miviVia.checkStarted()
		miviVia.sessionListeners.remove(this)
		EndpointManager.listeners.remove(this)
	}

	/**
	 * Only the detail callback reacts to endpoint changes; changeTarget is ignored, so an update
	 * of any item type on the local owner's endpoint qualifies.
	 */
	override fun onEndpointChangeDetail(
		endpoint: NodeSettings,
		changeType: ActionType,
		changeTarget: ItemType
	) {
		// Both conditions must hold. An update on another federation's endpoint, or any action
		// type other than update on the local owner, is ignored.
		if (endpoint.identity.federationId == miviVia.localOwner && changeType == ActionType.update) {
			viewModelScope.launch {
				// If the flag is false, the launched coroutine does nothing, so repeated update
				// events emit Refreshing at most once per time the flag is set to true.
				if (iconsChanged) {
					// The flag is cleared before the suspending emit, so a second event that runs
					// while the emit is pending sees false and does not emit a second time.
					iconsChanged = false
					// Replaces any earlier state, including Loaded, with Refreshing.
					mutableState.emit(PublicIconsState.Refreshing.INSTANCE)
				}
			}

		}

	}

	/**
	 * Change notifications without an action type are ignored; all handling lives in
	 * onEndpointChangeDetail.
	 */
	override fun onEndpointChanged(endpoint: NodeSettings, changeTarget: ItemType) = Unit

	// The icon number is the part of the drawable name after its last underscore.
	private fun fetchAllIcons(): List<PublicIcon> =
		publicIconMap.mapNotNull { (drawableRef, iconSrcName) ->
			val iconNumberText = iconSrcName.substringAfterLast("_", iconSrcName)
			// Each map entry is parsed on its own, so one bad name drops only that icon. For
			// example, "ic_public_icon_1000001" yields "1000001", which becomes 1000001L. A name
			// with no underscore is used whole, so a name like "abc" fails toLong and its entry is
			// skipped. Because mapOf keeps insertion order, the list follows the order of the
			// entries in publicIconMap.
			try {
				PublicIcon(drawableRef, iconNumberText.toLong())
			} catch (e: Exception) {
				if (Logger2.count() > 0) {
					Logger2.error(null, "fetchAllIcons: Map to Public Icon: Icon Number of $iconNumberText not a valid number.")
				}
				// Returning null lets mapNotNull leave this entry out, so the result can be
				// shorter than publicIconMap, or empty, without throwing.
				null
			}
		}.toList()


	/**
	 * create ignores modelClass and always builds a new PublicIconListViewModel, so the factory
	 * should only be used to request this class.
	 */
	class Factory : ViewModelProvider.Factory {
		// The cast to T cannot be checked at runtime because of erasure. Asking for another class
		// would fail only where the caller uses the result as that type.
		@Suppress("UNCHECKED_CAST")
		override fun <T : ViewModel> create(modelClass: Class<T>): T {
			return PublicIconListViewModel() as T
		}
	}

	companion object {

		/**
		 * Maps each drawable resource id to the name that fetchAllIcons parses. The part of the
		 * name after the last underscore must be a valid Long, or that icon is dropped. If a key
		 * were repeated, mapOf would keep only its last pair.
		 */
		val publicIconMap = mapOf(
			R.drawable.ic_public_icon_1000001 to "ic_public_icon_1000001",
			R.drawable.ic_public_icon_1000002 to "ic_public_icon_1000002",
			R.drawable.ic_public_icon_1000003 to "ic_public_icon_1000003",
			R.drawable.ic_public_icon_1000004 to "ic_public_icon_1000004",
			R.drawable.ic_public_icon_1000005 to "ic_public_icon_1000005",
			R.drawable.ic_public_icon_1000006 to "ic_public_icon_1000006",
			R.drawable.ic_public_icon_1000007 to "ic_public_icon_1000007",
			R.drawable.ic_public_icon_1000008 to "ic_public_icon_1000008",
			R.drawable.ic_public_icon_1000009 to "ic_public_icon_1000009",
			R.drawable.ic_public_icon_1000010 to "ic_public_icon_1000010",
			R.drawable.ic_public_icon_1000011 to "ic_public_icon_1000011",
			R.drawable.ic_public_icon_1000012 to "ic_public_icon_1000012",
			R.drawable.ic_public_icon_1000013 to "ic_public_icon_1000013",
			R.drawable.ic_public_icon_1000014 to "ic_public_icon_1000014",
			R.drawable.ic_public_icon_1000015 to "ic_public_icon_1000015",
			R.drawable.ic_public_icon_1000016 to "ic_public_icon_1000016",
			R.drawable.ic_public_icon_1000017 to "ic_public_icon_1000017",
			R.drawable.ic_public_icon_1000018 to "ic_public_icon_1000018",
			R.drawable.ic_public_icon_1000019 to "ic_public_icon_1000019",
			R.drawable.ic_public_icon_1000020 to "ic_public_icon_1000020",
			R.drawable.ic_public_icon_1000021 to "ic_public_icon_1000021",
			R.drawable.ic_public_icon_1000022 to "ic_public_icon_1000022",
			R.drawable.ic_public_icon_1000023 to "ic_public_icon_1000023",
			R.drawable.ic_public_icon_1000024 to "ic_public_icon_1000024",
			R.drawable.ic_public_icon_1000025 to "ic_public_icon_1000025",
			R.drawable.ic_public_icon_1000026 to "ic_public_icon_1000026",
			R.drawable.ic_public_icon_1000027 to "ic_public_icon_1000027",
			R.drawable.ic_public_icon_1000028 to "ic_public_icon_1000028",
			R.drawable.ic_public_icon_1000029 to "ic_public_icon_1000029",
			R.drawable.ic_public_icon_1000030 to "ic_public_icon_1000030",
			R.drawable.ic_public_icon_1000031 to "ic_public_icon_1000031",
			R.drawable.ic_public_icon_1000032 to "ic_public_icon_1000032",
			R.drawable.ic_public_icon_1000033 to "ic_public_icon_1000033",
			R.drawable.ic_public_icon_1000034 to "ic_public_icon_1000034",
			R.drawable.ic_public_icon_1000035 to "ic_public_icon_1000035",
			R.drawable.ic_public_icon_1000036 to "ic_public_icon_1000036",
			R.drawable.ic_public_icon_1000037 to "ic_public_icon_1000037",
			R.drawable.ic_public_icon_1000038 to "ic_public_icon_1000038",
			R.drawable.ic_public_icon_1000039 to "ic_public_icon_1000039",
			R.drawable.ic_public_icon_1000040 to "ic_public_icon_1000040",
			R.drawable.ic_public_icon_1000041 to "ic_public_icon_1000041",
			R.drawable.ic_public_icon_1000042 to "ic_public_icon_1000042",
			R.drawable.ic_public_icon_1000043 to "ic_public_icon_1000043",
			R.drawable.ic_public_icon_1000044 to "ic_public_icon_1000044",
			R.drawable.ic_public_icon_1000045 to "ic_public_icon_1000045",
			R.drawable.ic_public_icon_1000046 to "ic_public_icon_1000046",
			R.drawable.ic_public_icon_1000047 to "ic_public_icon_1000047",
			R.drawable.ic_public_icon_1000048 to "ic_public_icon_1000048",
			R.drawable.ic_public_icon_1000049 to "ic_public_icon_1000049",
			R.drawable.ic_public_icon_1000050 to "ic_public_icon_1000050",
			R.drawable.ic_public_icon_1000051 to "ic_public_icon_1000051",
			R.drawable.ic_public_icon_1000052 to "ic_public_icon_1000052",
			R.drawable.ic_public_icon_1000053 to "ic_public_icon_1000053",
			R.drawable.ic_public_icon_1000054 to "ic_public_icon_1000054",
			R.drawable.ic_public_icon_1000055 to "ic_public_icon_1000055",
			R.drawable.ic_public_icon_1000056 to "ic_public_icon_1000056",
			R.drawable.ic_public_icon_1000057 to "ic_public_icon_1000057",
			R.drawable.ic_public_icon_1000058 to "ic_public_icon_1000058",
			R.drawable.ic_public_icon_1000059 to "ic_public_icon_1000059",
			R.drawable.ic_public_icon_1000060 to "ic_public_icon_1000060",
			R.drawable.ic_public_icon_1000061 to "ic_public_icon_1000061",
			R.drawable.ic_public_icon_1000062 to "ic_public_icon_1000062",
			R.drawable.ic_public_icon_1000063 to "ic_public_icon_1000063",
			R.drawable.ic_public_icon_1000064 to "ic_public_icon_1000064",
			R.drawable.ic_public_icon_1000065 to "ic_public_icon_1000065",
			R.drawable.ic_public_icon_1000066 to "ic_public_icon_1000066",
			R.drawable.ic_public_icon_1000067 to "ic_public_icon_1000067",
			R.drawable.ic_public_icon_1000068 to "ic_public_icon_1000068",
			R.drawable.ic_public_icon_1000069 to "ic_public_icon_1000069",
			R.drawable.ic_public_icon_1000070 to "ic_public_icon_1000070",
			R.drawable.ic_public_icon_1000071 to "ic_public_icon_1000071",
			R.drawable.ic_public_icon_1000072 to "ic_public_icon_1000072",
			R.drawable.ic_public_icon_1000073 to "ic_public_icon_1000073",
			R.drawable.ic_public_icon_1000074 to "ic_public_icon_1000074",
			R.drawable.ic_public_icon_1000075 to "ic_public_icon_1000075",
			R.drawable.ic_public_icon_1000076 to "ic_public_icon_1000076",
			R.drawable.ic_public_icon_1000077 to "ic_public_icon_1000077",
			R.drawable.ic_public_icon_1000078 to "ic_public_icon_1000078",
			R.drawable.ic_public_icon_1000079 to "ic_public_icon_1000079",
			R.drawable.ic_public_icon_1000080 to "ic_public_icon_1000080",
			R.drawable.ic_public_icon_1000081 to "ic_public_icon_1000081",
			R.drawable.ic_public_icon_1000082 to "ic_public_icon_1000082",
			R.drawable.ic_public_icon_1000083 to "ic_public_icon_1000083",
			R.drawable.ic_public_icon_1000084 to "ic_public_icon_1000084",
			R.drawable.ic_public_icon_1000085 to "ic_public_icon_1000085",
			R.drawable.ic_public_icon_1000086 to "ic_public_icon_1000086",
			R.drawable.ic_public_icon_1000087 to "ic_public_icon_1000087",
			R.drawable.ic_public_icon_1000088 to "ic_public_icon_1000088",
			R.drawable.ic_public_icon_1000089 to "ic_public_icon_1000089",
			R.drawable.ic_public_icon_1000090 to "ic_public_icon_1000090",
			R.drawable.ic_public_icon_1000091 to "ic_public_icon_1000091",
			R.drawable.ic_public_icon_1000092 to "ic_public_icon_1000092",
			R.drawable.ic_public_icon_1000093 to "ic_public_icon_1000093",
			R.drawable.ic_public_icon_1000094 to "ic_public_icon_1000094",
			R.drawable.ic_public_icon_1000095 to "ic_public_icon_1000095",
			R.drawable.ic_public_icon_1000096 to "ic_public_icon_1000096",
			R.drawable.ic_public_icon_1000097 to "ic_public_icon_1000097",
			R.drawable.ic_public_icon_1000098 to "ic_public_icon_1000098",
			R.drawable.ic_public_icon_1000099 to "ic_public_icon_1000099",
			R.drawable.ic_public_icon_1000100 to "ic_public_icon_1000100",
			R.drawable.ic_public_icon_1000101 to "ic_public_icon_1000101",
			R.drawable.ic_public_icon_1000102 to "ic_public_icon_1000102",
			R.drawable.ic_public_icon_1000103 to "ic_public_icon_1000103",
			R.drawable.ic_public_icon_1000104 to "ic_public_icon_1000104",
			R.drawable.ic_public_icon_1000105 to "ic_public_icon_1000105",
			R.drawable.ic_public_icon_1000106 to "ic_public_icon_1000106",
			R.drawable.ic_public_icon_1000107 to "ic_public_icon_1000107",
			R.drawable.ic_public_icon_1000108 to "ic_public_icon_1000108",
			R.drawable.ic_public_icon_1000109 to "ic_public_icon_1000109",
			R.drawable.ic_public_icon_1000110 to "ic_public_icon_1000110",
			R.drawable.ic_public_icon_1000111 to "ic_public_icon_1000111",
			R.drawable.ic_public_icon_1000112 to "ic_public_icon_1000112",
			R.drawable.ic_public_icon_1000113 to "ic_public_icon_1000113",
			R.drawable.ic_public_icon_1000114 to "ic_public_icon_1000114",
			R.drawable.ic_public_icon_1000115 to "ic_public_icon_1000115",
			R.drawable.ic_public_icon_1000116 to "ic_public_icon_1000116",
			R.drawable.ic_public_icon_1000117 to "ic_public_icon_1000117",
			R.drawable.ic_public_icon_1000118 to "ic_public_icon_1000118",
			R.drawable.ic_public_icon_1000119 to "ic_public_icon_1000119",
			R.drawable.ic_public_icon_1000120 to "ic_public_icon_1000120",
			R.drawable.ic_public_icon_1000121 to "ic_public_icon_1000121",
			R.drawable.ic_public_icon_1000122 to "ic_public_icon_1000122",
			R.drawable.ic_public_icon_1000123 to "ic_public_icon_1000123",
			R.drawable.ic_public_icon_1000124 to "ic_public_icon_1000124",
			R.drawable.ic_public_icon_1000125 to "ic_public_icon_1000125",
			R.drawable.ic_public_icon_1000126 to "ic_public_icon_1000126",
			R.drawable.ic_public_icon_1000127 to "ic_public_icon_1000127",
			R.drawable.ic_public_icon_1000128 to "ic_public_icon_1000128",
			R.drawable.ic_public_icon_1000129 to "ic_public_icon_1000129",
			R.drawable.ic_public_icon_1000130 to "ic_public_icon_1000130",
			R.drawable.ic_public_icon_1000131 to "ic_public_icon_1000131",
			R.drawable.ic_public_icon_1000132 to "ic_public_icon_1000132",
			R.drawable.ic_public_icon_1000133 to "ic_public_icon_1000133",
			R.drawable.ic_public_icon_1000134 to "ic_public_icon_1000134",
			R.drawable.ic_public_icon_1000135 to "ic_public_icon_1000135",
			R.drawable.ic_public_icon_1000136 to "ic_public_icon_1000136",
			R.drawable.ic_public_icon_1000137 to "ic_public_icon_1000137",
			R.drawable.ic_public_icon_1000138 to "ic_public_icon_1000138",
			R.drawable.ic_public_icon_1000139 to "ic_public_icon_1000139",
			R.drawable.ic_public_icon_1000140 to "ic_public_icon_1000140",
			R.drawable.ic_public_icon_1000141 to "ic_public_icon_1000141",
			R.drawable.ic_public_icon_1000142 to "ic_public_icon_1000142",
			R.drawable.ic_public_icon_1000143 to "ic_public_icon_1000143",
			R.drawable.ic_public_icon_1000144 to "ic_public_icon_1000144",
			R.drawable.ic_public_icon_1000145 to "ic_public_icon_1000145",
			R.drawable.ic_public_icon_1000147 to "ic_public_icon_1000147",
			R.drawable.ic_public_icon_1000148 to "ic_public_icon_1000148",
			R.drawable.ic_public_icon_1000149 to "ic_public_icon_1000149",
			R.drawable.ic_public_icon_1000150 to "ic_public_icon_1000150",
			R.drawable.ic_public_icon_1000151 to "ic_public_icon_1000151",
			R.drawable.ic_public_icon_1000152 to "ic_public_icon_1000152",
			R.drawable.ic_public_icon_1000153 to "ic_public_icon_1000153",
			R.drawable.ic_public_icon_1000154 to "ic_public_icon_1000154",
			R.drawable.ic_public_icon_1000155 to "ic_public_icon_1000155",
			R.drawable.ic_public_icon_1000156 to "ic_public_icon_1000156",
			R.drawable.ic_public_icon_1000157 to "ic_public_icon_1000157",
			R.drawable.ic_public_icon_1000158 to "ic_public_icon_1000158",
			R.drawable.ic_public_icon_1000159 to "ic_public_icon_1000159",
			R.drawable.ic_public_icon_1000160 to "ic_public_icon_1000160",
			R.drawable.ic_public_icon_1000166 to "ic_public_icon_1000166",
		)
	}
}
