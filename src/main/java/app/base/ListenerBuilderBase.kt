package app.base

/**
 * Holds the one instance of a listener or SDK object per process, built from its arguments by
 * the given constructor on first use.
 */
open class ListenerBuilderBase<A, T>(private val creator: (A) -> T) {
    @Volatile
    private var instance: T? = null

    /** The instance, built from args on the first call; later calls ignore args. */
    fun getInstance(args: A): T =
        instance ?: synchronized(this) { instance ?: creator(args).also { instance = it } }

    /** Builds a new instance from args, which later getInstance calls return. */
    fun create(args: A): T = synchronized(this) { creator(args).also { instance = it } }
}
