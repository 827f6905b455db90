package app.postsummary.coroutines

import app.feed.CellItem

class MediaBindSecondCoroutine(
	private val `$owner`: PostMediaAdapter2,
	private val `$item`: CellItem,
) {
	/**
	 * Emits to the same mediaEvents stream as MediaBindFirstCoroutine.
	 */
	suspend fun bind() {
		`$owner`.mediaEvents.emit(`$item`)
	}
}
