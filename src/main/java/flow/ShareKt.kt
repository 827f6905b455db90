package flow

import app.listener2.asyncCoroutine
import coroutines.CoroutineScope2
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import flow.ChannelFlow
import flowops.collect
import flowops.collectLatest
import flowops.first
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import sharing.ShareConfig

internal fun <T> Flow<T>.fuse(
		capacity: Int
): ShareConfig {
	// Extra buffer on top of the replayed values, so that the total is at least the default channel capacity
	var newCapacity = capacity.coerceAtLeast(Channel.CHANNEL_DEFAULT_CAPACITY) - capacity
	// Try to fuse
	if (this is ChannelFlow) {
		val flow = dropChannelOperators()
		if (flow != null) {
			val flowCapacity: Int = this.capacity
			// An explicit buffer size on the fused flow is kept unchanged.
			if (flowCapacity != Channel.OPTIONAL_CHANNEL && flowCapacity != Channel.BUFFERED && flowCapacity != Channel.RENDEZVOUS) {
				newCapacity = flowCapacity
			} else if (this.onBufferOverflow === BufferOverflow.SUSPEND) {
				// A rendezvous flow that suspends on overflow gets no extra buffer.
				if (flowCapacity == Channel.RENDEZVOUS) newCapacity = 0
			} else if (capacity == 0) {
				// With no replay and a non-suspending overflow policy, one buffer slot is needed
				// to hold a value.
				newCapacity = 1
			} else {
				newCapacity = 0
			}
			return ShareConfig(flow, newCapacity, this.onBufferOverflow, this.context)
		}
	}
	// Otherwise, share this flow itself with the default parameters
	return ShareConfig(this, newCapacity, BufferOverflow.SUSPEND, EmptyCoroutineContext)
}

internal fun <T> CoroutineScope2.launchSharing(
		context: CoroutineContext,
		upstream: Flow<T>,
		shared: FlowEmitter<T>,
		started: SharingStarted,
		initialValue: T
): Job =	asyncCoroutine(this, context,	if (started == SharingStarted.Eagerly) CoroutineStart.DEFAULT else CoroutineStart.UNDISPATCHED) {
	when (started) {
		SharingStarted.Eagerly  ->	upstream.collect(shared) // directly collect
		SharingStarted.Lazily   -> {
			// start collecting on first subscriber
			shared.subscriptionCount.first { count -> count > 0 } // wait for the first subscriber
			upstream.collect(shared)
		}
		else     -> {
			// other strategies
			started.command(shared.subscriptionCount)
				.let { commands ->
					if (commands is LiveValue) commands
					else if (commands is DistinctFlowImpl && commands.keySelector === defaultKeySelector && commands.areEquivalent === defaultAreEquivalent) commands
					else DistinctFlowImpl(commands, defaultKeySelector, defaultAreEquivalent)
				}
				.collectLatest { command ->
					when (command) {
						// A new command cancels the upstream collection started by the previous
						// command.
						SharingCommand.START       -> upstream.collect(shared)
						SharingCommand.STOP        -> {
							// nothing to do
						}
						// With no initial value the replay cache is cleared; otherwise the initial
						// value is emitted again.
						SharingCommand.SUBSCRIBERS -> if (initialValue === NO_VALUE) shared.resetReplayCache() else shared.tryEmit(initialValue)
					}
				}
		}
	}
}
