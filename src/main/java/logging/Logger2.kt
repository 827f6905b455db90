package logging

import timber.log.Timber

/**
 * The project's logging facade: every call hands on to Timber. The level checks that guard the log
 * calls all answer the number of planted trees, so nothing is formatted while no tree is planted.
 */
object Logger2 {

    /** A tree that logs through [Logger2]; planted with [plant]. */
    abstract class Tree : Timber.Tree()

    /** The trees planted through [plant]. */
    @JvmField
    @Volatile
    var trees: Array<Tree> = arrayOf()

    @JvmStatic
    @Synchronized
    fun plant(tree: Tree) {
        Timber.plant(tree)
        trees = trees + tree
    }

    // The level and count checks: all are the number of planted trees.
    @JvmStatic fun treeCount(): Int = Timber.treeCount
    @JvmStatic fun level(): Int = treeCount()
    @JvmStatic fun getLevel(): Int = treeCount()
    @JvmStatic fun logLevel(): Int = treeCount()
    @JvmStatic fun getLogLevel(): Int = treeCount()
    @JvmStatic fun loggerCount(): Int = treeCount()
    @JvmStatic fun getLoggerCount(): Int = treeCount()
    @JvmStatic fun count(): Int = treeCount()
    @JvmStatic fun outputCount(): Int = treeCount()
    @JvmStatic fun f(): Int = treeCount()

    val level: Int
        @JvmName("levelValue") get() = treeCount()
    val logLevel: Int
        @JvmName("logLevelValue") get() = treeCount()
    val treeCount: Int
        @JvmName("treeCountValue") get() = treeCount()
    val loggerCount: Int
        @JvmName("loggerCountValue") get() = treeCount()

    // Debug messages.
    @JvmStatic fun log(t: Throwable?, message: String?, vararg args: Any?) = Timber.d(t, message, *args)
    @JvmStatic @JvmName("logMessage") fun log(message: String, vararg args: Any?) = Timber.d(message, *args)
    @JvmStatic fun debug(t: Throwable?, message: String?, vararg args: Any?) = Timber.d(t, message, *args)
    @JvmStatic fun logDebug(t: Throwable?, message: String?, vararg args: Any?) = Timber.d(t, message, *args)
    @JvmStatic fun d(t: Throwable?, message: String?, vararg args: Any?) = Timber.d(t, message, *args)
    @JvmStatic fun b(t: Throwable?, message: String?, vararg args: Any?) = Timber.d(t, message, *args)

    // Information.
    @JvmStatic fun i(t: Throwable?, message: String?, vararg args: Any?) = Timber.i(t, message, *args)
    @JvmStatic fun info(message: String, vararg args: Any?) = Timber.i(message, *args)

    // Warnings.
    @JvmStatic fun warn(t: Throwable?, message: String?, vararg args: Any?) = Timber.w(t, message, *args)
    @JvmStatic fun logWarning(t: Throwable?, message: String?, vararg args: Any?) = Timber.w(t, message, *args)

    // Errors.
    @JvmStatic fun e(t: Throwable?, message: String?, vararg args: Any?) = Timber.e(t, message, *args)
    @JvmStatic fun error(t: Throwable?, message: String?, vararg args: Any?) = Timber.e(t, message, *args)
    @JvmStatic fun error(t: Throwable?) = Timber.e(t)
    @JvmStatic fun logError(t: Throwable?, message: String?, vararg args: Any?) = Timber.e(t, message, *args)
    @JvmStatic fun logError(t: Throwable?) = Timber.e(t)
    @JvmStatic fun logException(t: Throwable?) = Timber.e(t)
    @JvmStatic fun logWithException(t: Throwable?, message: String?, vararg args: Any?) = Timber.e(t, message, *args)
    @JvmStatic fun report(t: Throwable?) = Timber.e(t)
}
