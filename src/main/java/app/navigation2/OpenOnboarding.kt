package app.navigation2

/**
 * Leaves the current flow for the onboarding (OnboardingActivity), as the splash does while no vault
 * exists, instead of navigating inside the current graph.
 */
object OpenOnboarding : ContactFilterResult(0)
