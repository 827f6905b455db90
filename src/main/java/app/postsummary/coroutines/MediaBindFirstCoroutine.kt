package app.postsummary.coroutines

import app.feed.CellItem

class MediaBindFirstCoroutine(
	private val `$owner`: PostMediaAdapter2,
	private val `$item`: CellItem,
) {
	/**
	 * Suspends until the event channel accepts the item, so it needs a coroutine.
	 */
	suspend fun bind() {
		`$owner`.eventChannel.emit(`$item`)
	}
}
