package app.postsummary.coroutines

import app.feed.CellItem

class MediaBindSecondCoroutine(
	private val `$owner`: PostMediaAdapter2,
	private val `$item`: CellItem,
) {
	/**
	 * Emits to the same event channel as MediaBindFirstCoroutine.
	 */
	suspend fun bind() {
		`$owner`.eventChannel.emit(`$item`)
	}
}
