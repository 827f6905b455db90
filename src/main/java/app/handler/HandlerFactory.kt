/*
 * Builds Android Handlers on a given Looper, preferring asynchronous ones whose messages skip sync
 * barriers. On first access the object also tries to make such a handler for the main looper and
 * wrap it as a coroutine dispatcher.
 */
package app.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher
import java.lang.reflect.Method

object HandlerFactory {

    @Volatile
    private var choreographer: Choreographer? = null

    init {
        // runCatching turns any reflection or construction failure into null, so initialising the
        // object does not throw from here.
        val mainThreadHandler: HandlerDispatcher? = runCatching {
            val handler = createHandler(
                looper = Looper.getMainLooper(),
                async = true
            )
            handler.asCoroutineDispatcher()
        }.getOrNull()
    }

    fun createHandler(
        looper: Looper,
        async: Boolean
    ): Handler {

        if (!async) {
            return Handler(looper)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val method: Method = Handler::class.java.getDeclaredMethod(
                "createAsync",
                Looper::class.java
            )
            // createAsync is static, so invoke gets null as its receiver.
            return method.invoke(null, looper) as Handler
        }

        // Before API 28 the async constructor is only reachable through reflection
        return try {
            Handler::class.java
                .getDeclaredConstructor(
                    Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType
                )
                .newInstance(looper, null, true)

        } catch (_: NoSuchMethodException) {

            // Only a missing constructor falls back to a plain synchronous handler; other
            // reflection exceptions still propagate.
            Handler(looper)
        }
    }

}
