package state

import app.action.UiEvent

/**
 * What a community content list shows: nothing yet, loading, or content of a given kind. It is a UI
 * state like app.action's, so the list's binding gives it to the same enabled-state adapter.
 */
sealed class CommunityListState : UiEvent()

object IdleState : CommunityListState()

object LoadingState : CommunityListState()

/** Loaded content; [type] tells what kind of children the list holds. */
class CommunityContentState<T>(val type: T) : CommunityListState()
