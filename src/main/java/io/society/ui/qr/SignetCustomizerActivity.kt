/*
 * Hosts the signet customizer fragment in either view or full mode and acts as its listener. The
 * mode comes from the launching intent or, after recreation, from the saved state. It is passed to
 * the fragment as an argument and also picks the toolbar title. The fragment instance is saved
 * with putFragment and restored in onCreate so it is added only once. Fragment callbacks for
 * loading, errors and cancelling are answered with the full-screen loader, an error message or
 * closing the screen, while camera permission requests use code 1337.
 */
package io.society.ui.qr

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.snackbar.Snackbar
import io.society.R
import io.society.customviews.SocietyToolbar
import io.society.ui.common.SocietyPermissionsActivity
import io.society.miviVia.android.sdk.customviews.FullScreenLoading
import signet2.SignetCustomizerFragment
import app.ui.ContextUtils

internal class SignetCustomizerActivity
    : SocietyPermissionsActivity(R.layout.activity_signet_customizer),
    SignetCustomizerFragment.SignetCustomizerListener {
    lateinit var state: QrViewMode
    private var qrFragment: SignetCustomizerFragment? = null
    private val cameraPermissions = arrayOf(
        Manifest.permission.CAMERA
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        // A fresh launch reads the mode from the intent extra, and a recreation reads it from the
        // saved bundle so the mode survives. If the key is missing, casting null to the non-null
        // QrViewMode throws.
        state =
            (if (savedInstanceState == null) intent.getSerializableExtra("SCREEN_STATE_TYPE")
            else savedInstanceState.getSerializable("SCREEN_STATE_TYPE")) as QrViewMode
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            qrFragment = supportFragmentManager.getFragment(
                savedInstanceState,
                "QR_FRAG_TAG"
            ) as SignetCustomizerFragment?
        }
        if (qrFragment == null) {
            qrFragment = SignetCustomizerFragment().also {
                it.arguments = Bundle().apply {
                    putSerializable("SCREEN_STATE_TYPE", state)
                }
            }
        }

        // After recreation the restored fragment is usually already added, so this check keeps a
        // second copy from being added under the same tag.
        if (!qrFragment!!.isAdded) with(supportFragmentManager.beginTransaction()) {
            add(R.id.contentQr, qrFragment!!, "QR_FRAG_TAG")
            commit()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // 1337 is the request code passed to requestMissingPermissions in canCancel. Other
            // codes are ignored here. When the camera permission is refused, an indefinite
            // snackbar offers a Settings action instead.
            1337 -> {
                if (allGranted(grantResults)) {
                    qrFragment?.showImageSourceDialog(this)
                } else {
                    ContextUtils.makeSnackbar(
                        window.decorView.rootView,
                        getString(
                            R.string.error_with_arg,
                            getString(
                                R.string.permission_is_needed,
                                getString(R.string.camera)
                            )
                        ),
                        getString(R.string.settings),
                        Snackbar.LENGTH_INDEFINITE
                    ) {
                        // Opens the system settings page of this app
                        val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                            // Settings expects a package-scheme URI holding this app's package
                            // name to open its details page.
                            data = Uri.fromParts(
                                "package",
                                packageName, null
                            )
                        }
                        startActivity(intent)
                    }.show()
                }
            }
        }
    }

    // The body is empty and super is not called, so the back button does not close this screen;
    // onCancel is what finishes it.
    override fun onBackPressed() {
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable("SCREEN_STATE_TYPE", state)
        if (qrFragment != null) {
            supportFragmentManager.putFragment(outState, "QR_FRAG_TAG", qrFragment!!)
        } else finish()
        super.onSaveInstanceState(outState)
    }

    override fun onContentCreated() {
        val toolBarTitle = findViewById<SocietyToolbar>(R.id.toolbarQrCreator)
            .findViewById<AppCompatTextView>(R.id.tvToolbarTitle)
        toolBarTitle.text = getString(
            when (state) {
                QrViewMode.VIEW -> R.string.signet_view_title
                QrViewMode.FULL -> R.string.signet_creator_title
            }
        )
    }

    override fun hideLoading() {
        findViewById<FullScreenLoading>(R.id.fslSaveQr).hide()
    }

    // A null message keeps whatever text the loader already shows.
    override fun showLoading(message: String?) {
        if (message != null) {
            findViewById<FullScreenLoading>(R.id.fslSaveQr).setLoadingMessage(message)
        }
        findViewById<FullScreenLoading>(R.id.fslSaveQr).show()
    }

    /** The customizer was left without saving: the screen closes. */
    override fun onCancel() {
        finish()
    }

    override fun onError(error: String) {
        ContextUtils.showError(this) { error }
    }

    // Returns the result of requestMissingPermissions for the camera, with request code 1337,
    // which onRequestPermissionsResult handles.
    override fun canCancel(): Boolean =
        requestMissingPermissions(cameraPermissions, true, 1337)
}
