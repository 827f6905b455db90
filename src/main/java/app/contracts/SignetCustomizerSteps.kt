package app.contracts

import android.content.Context
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/** Labels the clear button and looks at the stored QR files (ClearCurrentSignetCoroutine). */
suspend fun SignetCustomizerContract.clearCurrentSignet(context: Context): Any? =
    suspendCoroutineUninterceptedOrReturn { continuation ->
        ClearCurrentSignetCoroutine(this, context, continuation).invoke(null, continuation)
    }

/** Shows the clear button only when a saved QR file exists (ShouldShowClearButtonCoroutine). */
suspend fun SignetCustomizerContract.shouldShowClearButton(): Any? =
    suspendCoroutineUninterceptedOrReturn { continuation ->
        ShouldShowClearButtonCoroutine(this, continuation).invoke(null, continuation)
    }
