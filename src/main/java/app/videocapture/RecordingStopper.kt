/*
 * Stops a recording by clearing the fragment's recording flag and timer callbacks, keeping the
 * recorder running until at least one second has passed since savedTime, then stopping it. The
 * output file is returned as an OK result to the hosting activity, which then finishes.
 */
package app.videocapture

import logging.Logger2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import io.society.research.societycamera.videoCapture.fragments.SocietyVideoCameraFragment
import kotlinx.coroutines.delay

class RecordingStopper(
    private val fragment: SocietyVideoCameraFragment,
) {

    suspend fun stop() {
        fragment.isRecording = false
        fragment.updateRecordButton(fragment)
        fragment.timerHandler.removeCallbacksAndMessages(null)

        /* 1 ▸ Wait until ≥ 1 s has passed since savedTime */
        val min = 1000L
        // For example, if savedTime was 400 ms ago the delay is 600 ms, and after 1000 ms or more
        // there is no delay.
        val elapsed = System.currentTimeMillis() - fragment.savedTime
        if (elapsed < min) delay(min - elapsed)

        /* 2 ▸ Stop recorder */
        if (Logger2.treeCount() > 0) {
            Logger2.log(null, "Recording stopped. Output file: ${fragment.outputFile}")
        }
        fragment.mediaRecorder.stop()

        /* 3 ▸ Return result */
        fragment.activity?.run {
            setResult(
                Activity.RESULT_OK,
                Intent().apply { data = Uri.fromFile(fragment.outputFile) }
            )
            finish()
        }
    }

}
