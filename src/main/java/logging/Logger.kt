package logging

import timber.log.Timber

/** The second logging facade, under the names its callers use; like [Logger2] it hands on to Timber. */
object Logger {

    @JvmStatic fun getLevel(): Int = Timber.treeCount
    @JvmStatic fun level(): Int = getLevel()
    @JvmStatic fun count(): Int = getLevel()
    @JvmStatic fun activeCount(): Int = getLevel()
    @JvmStatic fun treeCount(): Int = getLevel()
    @JvmStatic fun loggerCount(): Int = getLevel()
    @JvmStatic fun handlerCount(): Int = getLevel()

    val Level: Int
        @JvmName("levelValue") get() = getLevel()

    @JvmStatic fun log(t: Throwable?, message: String?, vararg args: Any?) = Timber.d(t, message, *args)
    @JvmStatic fun logInfo(t: Throwable?, message: String?, vararg args: Any?) = Timber.i(t, message, *args)
    @JvmStatic fun logWarning(t: Throwable?, message: String?, vararg args: Any?) = Timber.w(t, message, *args)
    @JvmStatic fun logError(t: Throwable?, message: String?, vararg args: Any?) = Timber.e(t, message, *args)
    @JvmStatic fun debug(t: Throwable?, message: String?, vararg args: Any?) = Timber.d(t, message, *args)
}
