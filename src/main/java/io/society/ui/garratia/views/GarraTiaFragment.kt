package io.society.ui.garratia.views

import android.Manifest
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.view.View
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.work.Worker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.callbacks2.CallbackHolder
import app.navigation2.NavigationFragment
import garratia.GarraTiaArchive.exportFiles
import garratia.GarraTiaArchive.importFiles
import garratia.GarraTiaObserver
import garratia.GarraTiaResultHandler
import io.society.BR
import io.society.R
import io.society.common.navigation.NavigationViewModel
import io.society.ui.garratia.viewmodels.GarraTiaViewModel
import kotlinx.coroutines.launch
import java.io.File

/**
 * Force-migrate screen: exports the app's files to a zip (ws flavour) or imports them from one
 * (google flavour). Up to Android 10 the zip sits in the public download directory behind the
 * storage permission; from Android 11 the user picks it through the document picker.
 */
class GarraTiaFragment : NavigationFragment<ViewDataBinding>(R.layout.fragment_force_migrate),
    GarraTiaViewModel.Listener {

    val garraTiaViewModel: GarraTiaViewModel by viewModels()
    override val viewModel: NavigationViewModel
        get() = garraTiaViewModel

    @JvmField
    var workManager: WorkManager? = null

    private val importPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        GarraTiaResultHandler(this, 0).onActivityResult(it)
    }
    private val importDocument = registerForActivityResult(ActivityResultContracts.OpenDocument()) {
        if (it != null) GarraTiaResultHandler(this, 1).onActivityResult(it)
    }
    private val exportPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        GarraTiaResultHandler(this, 2).onActivityResult(it)
    }
    private val exportDocument = registerForActivityResult(ActivityResultContracts.CreateDocument("application/zip")) {
        if (it != null) GarraTiaResultHandler(this, 3).onActivityResult(it)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.setVariable(BR.garraTiaViewModel, garraTiaViewModel)
        garraTiaViewModel.listener = this
        val manager = WorkManager.getInstance(requireContext())
        workManager = manager
        manager.getWorkInfosByTagLiveData("EXPORT_TAG").observe(viewLifecycleOwner, GarraTiaObserver(this, 0))
        manager.getWorkInfosByTagLiveData("IMPORT_TAG").observe(viewLifecycleOwner, GarraTiaObserver(this, 1))
    }

    override fun startWsMigration() {
        if (Build.VERSION.SDK_INT >= STORAGE_MODE) exportDocument.launch(ZIP_NAME)
        else exportPermission.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    override fun startGoogleMigration() {
        if (Build.VERSION.SDK_INT >= STORAGE_MODE) importDocument.launch(arrayOf("application/zip"))
        else importPermission.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    override fun onSkip() {
        val model = garraTiaViewModel
        model.viewModelScope.launch { model.events.emit(CallbackHolder.callback(false)) }
    }

    class ExportWorker10AndBelow(context: Context, params: WorkerParameters) : Worker(context, params) {
        override fun doWork(): Result {
            File(getDownloadDirPath()).mkdirs()
            return copyResult { exportFiles(applicationContext, File(getZipFilePath()).outputStream()) }
        }
    }

    class ExportWorker11AndAbove(context: Context, params: WorkerParameters) : Worker(context, params) {
        override fun doWork(): Result {
            val uri = Uri.parse(inputData.getString("EXPORT_DESTINATION_URI") ?: return Result.failure())
            return copyResult { exportFiles(applicationContext, applicationContext.contentResolver.openOutputStream(uri)!!) }
        }
    }

    class ImportWorker10AndBelow(context: Context, params: WorkerParameters) : Worker(context, params) {
        override fun doWork(): Result =
            copyResult { importFiles(applicationContext, File(getZipFilePath()).inputStream()) }
    }

    class ImportWorker11AndAbove(context: Context, params: WorkerParameters) : Worker(context, params) {
        override fun doWork(): Result {
            val uri = Uri.parse(inputData.getString("IMPORT_DESTINATION_URI") ?: return Result.failure())
            return copyResult { importFiles(applicationContext, applicationContext.contentResolver.openInputStream(uri)!!) }
        }
    }

    companion object {
        /** From this API level (Android 11) the zip goes through the document picker. */
        const val STORAGE_MODE = Build.VERSION_CODES.R
        const val ZIP_NAME = "society_migration.zip"

        @JvmStatic
        fun getDownloadDirPath(): String =
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Society").path

        @JvmStatic
        fun getZipFilePath(): String = File(getDownloadDirPath(), ZIP_NAME).path

        private fun copyResult(block: () -> Unit): androidx.work.ListenableWorker.Result =
            try {
                block()
                androidx.work.ListenableWorker.Result.success()
            } catch (e: Exception) {
                androidx.work.ListenableWorker.Result.failure()
            }
    }
}
