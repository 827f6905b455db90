/*
 * Hosts the password-recovery steps in one activity and shows one step fragment at a time in the
 * content container. On a fresh start it shows the six-digit step. After recreation,
 * onRestoreInstanceState re-shows the saved fragment instead. The close and attempt buttons each
 * get a PasswordRecoveryClickListener built with this activity and a code: DEFAULT_CODE for close
 * and 1 for attempt. The view callbacks show or hide the full-screen loading view and set the
 * attempt button's label. showFragment must have run before onSaveInstanceState, since that method
 * reads currentFragment.
 */
package io.society.ui.passwordrecovery

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import app.keystore.SecurityManager
import app.media2.BaseMediaFragment
import app.util3.setGone
import app.util3.setVisible
import io.society.R
import io.society.customviews.SocietyToolbar
import io.society.ui.common.SocietyActivity
import io.society.miviVia.android.sdk.customviews.FullScreenLoading
import passwordrecovery.PasswordRecoveryClickListener
import passwordrecovery.PasswordRecoverySixDigitsFragment
import passwordrecovery.PasswordRecoveryView

class PasswordRecoveryActivity : SocietyActivity(R.layout.activity_password_recovery),
  PasswordRecoveryView {

  /**
   * Set only in showFragment. Before the first call, reading it throws, so onSaveInstanceState
   * relies on onCreate or onRestoreInstanceState having shown a step.
   */
  lateinit var currentFragment: BaseMediaFragment

  /**
   * The recovery under way: the six-digit step puts the engine in recovery mode
   * (generateRecoveryPassword); the close button clears it before the app starts over.
   */
  @JvmField val session = RecoverySession()

  class RecoverySession {
    /** Leaves recovery mode: a login is a plain one again (no unlock key read, no new password asked). */
    fun clear() = SecurityManager.getInstance().setLockFile(false)
  }

  @Override
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    findViewById<ImageView>(R.id.btnClose).setOnClickListener(PasswordRecoveryClickListener(this, DEFAULT_CODE))
    // Runs only when there is no saved state. On recreation, the step comes back through
    // onRestoreInstanceState, which avoids adding a second fresh six-digit step.
    savedInstanceState ?: PasswordRecoverySixDigitsFragment()
      .apply {
        arguments = Bundle()
        showFragment(this)
      }

    findViewById<Button>(R.id.btnAttemptRecovery).setOnClickListener(PasswordRecoveryClickListener(this, 1))
  }

  /** Shows the next step of the recovery. */
  fun showFragment(fragment: BaseMediaFragment) {
    currentFragment = fragment
    val transaction = supportFragmentManager.beginTransaction()
    // replace removes whatever step the container held, so only the newest step stays attached.
    transaction.replace(R.id.contentPasswordRecovery, currentFragment, null)
    transaction.commit()
  }


  companion object {
    /**
     * Code given to the close button's listener; the attempt button's listener gets 1.
     */
    const val DEFAULT_CODE = 0
  }

  override fun onContentCreated() {
    setSupportActionBar(findViewById<SocietyToolbar>(R.id.passwordRecoveryToolbar))
  }

  override fun dismiss() {
    findViewById<FullScreenLoading>(R.id.lsPasswordRecovery).setGone()
  }

  /**
   * The code argument is not used; any selection only shows the loading view, which dismiss hides
   * again.
   */
  override fun onSelected(code: String?) {
    findViewById<FullScreenLoading>(R.id.lsPasswordRecovery).setVisible()
  }

  override fun showPassword(message: String?) {
    findViewById<Button>(R.id.btnAttemptRecovery).text = message
  }

  @Override
  override fun onRestoreInstanceState(savedInstanceState: Bundle) {
    super.onRestoreInstanceState(savedInstanceState)
    // The key must match the one written in onSaveInstanceState so the saved step is found and
    // becomes currentFragment again.
    showFragment(
      supportFragmentManager
        .getFragment(savedInstanceState, "io.society.ui.activity.passwordrecovery.PasswordRecoveryActivity_Key") as BaseMediaFragment
    )
  }

  @Override
  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    supportFragmentManager
      .putFragment(
        outState,
        "io.society.ui.activity.passwordrecovery.PasswordRecoveryActivity_Key",
        currentFragment
      )
  }

}
