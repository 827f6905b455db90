package app.imageloader

import coil.intercept.Interceptor
import coil.request.ImageRequest

// Body of the coroutine that runs the interceptor chain for a request.
suspend fun executeChain(
	chain: Interceptor.Chain,
	request: ImageRequest,
): Any? {
	// This suspends until the chain returns its result for the request.
	return chain.proceed(request)
}
