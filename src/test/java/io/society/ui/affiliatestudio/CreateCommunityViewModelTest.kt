package io.society.ui.affiliatestudio

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.action.CommunityEvent
import app.action.Outcome
import app.action.ResultEvent
import app.createcommunity.StartCreateCheckCoroutine
import app.dispatch.TestReplicator
import app.messaging.ConversationId
import app.messaging.ConversationManager
import app.messaging.ForumPolicy
import app.messaging.ProductArea
import app.wire.ChatEngine
import app.wire.OSAdapter
import io.society.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The community editor ("affiliate studio"): a community the user creates is published through the
 * core, kept and listed; an edit replaces it; a change made elsewhere while editing is reported.
 */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class CreateCommunityViewModelTest {

    private lateinit var engine: OSAdapter

    private val screen = object : LifecycleOwner {
        override val lifecycle: Lifecycle = LifecycleRegistry.createUnsafe(this)
    }

    @Before
    fun startEngine() {
        engine = ChatEngine.start()
    }

    /** The editor as CreateCommunityFragment opens it (its lifecycle observer created). */
    private fun editor(edited: ConversationId?): CreateCommunityViewModel {
        val model = CreateCommunityViewModel.Factory(null, edited).create(CreateCommunityViewModel::class.java)
        model.viewLifecycleObserver.onCreate(screen)
        return model
    }

    /** The save button (CreateCommunityFragment → StartCreateCheckCoroutine), up to the next event the screen shows. */
    private fun save(model: CreateCommunityViewModel): Any? {
        @Suppress("UNCHECKED_CAST")
        model.viewModelScope.launch(block = StartCreateCheckCoroutine(model, null) as suspend CoroutineScope.() -> Unit)
        return awaitEvent(model)
    }

    private fun awaitEvent(model: CreateCommunityViewModel): Any? {
        val end = System.currentTimeMillis() + 5_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val event = model.uiState.value
            if (event is CommunityEvent || event is ResultEvent) return event
            Thread.sleep(10)
        }
        return model.uiState.value
    }

    @Test
    fun aCommunityTheUserCreatesIsKeptAndListedAndAnEditReplacesIt() {
        val create = editor(null)
        create.titleLiveData.value = "Cats"
        create.nameLiveData.value = "All about cats"
        create.savingLiveData.value = true // anyone can post
        val created = TestReplicator(true).use { save(create) }
        val id = (created as CommunityEvent).communityId
        val community = engine.getConversation(id)
        assertEquals("Cats", community.title)
        assertEquals(ProductArea.community, community.getType())
        assertTrue(community.permissions.contains(ForumPolicy.anyoneCanPost))
        assertTrue(engine.getConversationsByType(ProductArea.community).any { it.id == id })

        val edit = editor(id)
        edit.titleLiveData.value = "Cats and kittens"
        edit.savingLiveData.value = false
        val edited = TestReplicator(true).use { save(edit) }
        assertEquals(id, (edited as CommunityEvent).communityId)
        assertEquals("Cats and kittens", ConversationManager.loadConversation(id).title)
        assertTrue(!engine.getConversation(id).permissions.contains(ForumPolicy.anyoneCanPost))
    }

    @Test
    fun aChangeMadeElsewhereWhileEditingIsReported() {
        val create = editor(null)
        create.titleLiveData.value = "Dogs"
        val id = (TestReplicator(true).use { save(create) } as CommunityEvent).communityId

        val edit = editor(id)
        // the same community, changed on another device of the user and handed over by the core
        val changed = engine.getConversation(id).deepCopy()
        changed.setTitle("Dogs and puppies")
        ConversationManager.updateConversation(changed, app.endpoint.EndpointID())

        val event = awaitEvent(edit) as ResultEvent
        assertEquals(R.string.publishing_issue, (event.result as Outcome.Success).code)
    }
}
