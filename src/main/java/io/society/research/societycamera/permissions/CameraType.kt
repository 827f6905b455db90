package io.society.research.societycamera.permissions

/**
 * What SocietyCameraActivity is opened for, passed as a Serializable intent extra: a picture, a
 * video, a conference call, or UNKNOWN when the extra is missing.
 */
enum class CameraType {
    IMAGE,
    VIDEO,
    CONFERENCE,
    UNKNOWN
}
