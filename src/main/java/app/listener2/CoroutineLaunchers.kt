@file:JvmName("CoroutineLaunchersKt")

package app.listener2

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The Kotlin callers' names for launching a coroutine in a scope (kotlinx launch), with the
 * scope as receiver or as first argument, and the block as a suspend lambda or as a coroutine
 * object (a SuspendLambda implementing Function2).
 */
fun asyncCoroutine(
    scope: CoroutineScope,
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): Job = scope.launch(context, start, block)

@JvmName("asyncCoroutineIn")
fun CoroutineScope.asyncCoroutine(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): Job = launch(context, start, block)

fun asyncCoroutineWithDefaults(
    scope: CoroutineScope,
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit
): Job = scope.launch(context, block = block)

@JvmName("asyncCoroutineWithDefaultsOf")
fun asyncCoroutineWithDefaults(
    scope: CoroutineScope,
    context: CoroutineContext = EmptyCoroutineContext,
    block: Function2<CoroutineScope, Continuation<Unit>, Any?>
): Job = scope.launch(context, block = block.asSuspend())

@JvmName("asyncCoroutineWithDefaultsIn")
fun CoroutineScope.asyncCoroutineWithDefaults(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit
): Job = launch(context, block = block)

@JvmName("asyncCoroutineWithDefaultsInOf")
fun CoroutineScope.asyncCoroutineWithDefaults(
    context: CoroutineContext = EmptyCoroutineContext,
    block: Function2<CoroutineScope, Continuation<Unit>, Any?>
): Job = launch(context, block = block.asSuspend())

/** A coroutine object is the compiled form of a suspend lambda: the same Function2. */
@Suppress("UNCHECKED_CAST")
private fun Function2<CoroutineScope, Continuation<Unit>, Any?>.asSuspend(): suspend CoroutineScope.() -> Unit =
    this as suspend CoroutineScope.() -> Unit
