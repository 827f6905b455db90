package app.navigation2

/**
 * Leaves the current flow for MainActivity, opened in a new task on the area viewId (the
 * "Open_with_view" extra), instead of navigating inside the current graph.
 */
open class OpenMainView(@JvmField val viewId: Int) : ContactFilterResult(0)
