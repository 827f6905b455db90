package state

/** What a community content list shows: nothing yet, loading, or content of a given kind. */
sealed class CommunityListState

object IdleState : CommunityListState()

object LoadingState : CommunityListState()

/** Loaded content; [type] tells what kind of children the list holds. */
class CommunityContentState<T>(val type: T) : CommunityListState()
