package app.community.postsummary

import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

// The create/edit post screen is busy (isBusy) from the first save or upload step until its
// state is Idle again.
class MappedBooleanFlowTest {

    @Test
    fun busyWhileSavingOrUploading() = runBlocking {
        val states = flowOf(
            PostEditState.Idle.INSTANCE,
            PostEditState.Saving(0),
            PostEditState.Progress(40),
            PostEditState.Updated(HashMap()),
            PostEditState.Idle.INSTANCE,
        )
        assertEquals(listOf(false, true, true, true, false), MappedBooleanFlow(states).toList())
    }
}
