/*
 * Turns a stream of post edit states into a stream that is true whenever the state is not Idle.
 */
package app.community.postsummary

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedBooleanFlow(val upstream: Flow<PostEditState>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect { value ->
            collector.emit(value != PostEditState.Idle.INSTANCE)
        }
    }
}
