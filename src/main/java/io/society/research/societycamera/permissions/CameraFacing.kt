package io.society.research.societycamera.permissions

/** The lens direction; the ordinal is the lens index the camera screens pass on (0 front, 1 back). */
enum class CameraFacing {
    FRONT,
    BACK
}
