/*
 * A callable that recursively deletes the directory returned by
 * GarraTiaFragment.getDownloadDirPath, with everything in it.
 */
package io.society.ui.common.viewmodels

import io.society.ui.garratia.views.GarraTiaFragment
import java.io.File

internal object GarraTiaFileDeleter : (() -> Unit) {
  override fun invoke() {
    File(GarraTiaFragment.getDownloadDirPath()).deleteRecursively()
  }

}
