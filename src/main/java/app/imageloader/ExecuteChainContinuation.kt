package app.imageloader

import i3.c_2
import m3.i_2

// Body of the coroutine that runs the interceptor chain for a request.
suspend fun executeChain(
	chain: c_2,
	request: i_2,
): Any? {
	// This suspends until the chain returns its result for the request.
	return chain.c(request)
}
