package io.society.research.societycamera.imageCapture.fragments

import androidx.camera.view.PreviewView
import io.society.R

/**
 * Posted on the view finder once it is laid out: keeps the finder's display id for rotation
 * updates, then sets up CameraX and binds the use cases.
 */
class BindCameraTask(private val fragment: SocietyCameraFragment) : Runnable {
    override fun run() {
        val viewFinder = fragment.view?.findViewById<PreviewView>(R.id.viewFinder) ?: return
        fragment.displayId = viewFinder.display?.displayId ?: -1
        fragment.initCameraX()
    }
}
