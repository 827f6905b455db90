/*
 * Standalone helpers with no shared state: a permission check that also consults the permission's
 * app op, sRGB/linear conversions used by an ARGB colour interpolator, a formatter that appends a
 * class name and identity hash, thin wrappers over Paging, a NavController lookup that walks up
 * the fragment tree, and a ViewModel scope alias. Only interpolateColor depends on other helpers
 * here, calling srgbToLinear before blending and linearToSrgb after.
 */
@file:JvmName("UtilsKt")

package app.util

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.Navigation
import androidx.paging.PagingData
import androidx.paging.TerminalSeparatorType
import androidx.paging.map as pagingMap
import androidx.paging.insertSeparators as pagingInsertSeparators
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import androidx.lifecycle.viewModelScope as lifecycleViewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import java.util.Objects
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService
import kotlin.math.pow

// Result returned when the permission is granted but its app op is not allowed.
private const val PERMISSION_DENIED_APP_OP = -2

private const val JOB_KEY = "androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY"

/**
 * Returns PERMISSION_DENIED if the plain permission check fails, PERMISSION_GRANTED if the
 * permission has no app op or its op mode is allowed, and PERMISSION_DENIED_APP_OP (-2) otherwise.
 */
fun Context.checkPermissionOp(permission: String): Int {
	val pid = Process.myPid()
	val uid = Process.myUid()
	var opPackageName: String? = packageName
	val result = checkPermission(permission, pid, uid)
	if(result == PackageManager.PERMISSION_DENIED) {
		return PackageManager.PERMISSION_DENIED
	}
	// Permissions without an app op are granted once the runtime check has passed.
	val op = AppOpsManager.permissionToOp(permission) ?: return PackageManager.PERMISSION_GRANTED
	// Falls back to the first package of this uid; a uid with no packages is denied.
	if(opPackageName == null) {
		val packages = packageManager.getPackagesForUid(uid)
		if(packages.isNullOrEmpty()) return PackageManager.PERMISSION_DENIED
		opPackageName = packages[0]
	}
	// The uid always equals myUid here, so the branch depends only on whether packageName matches
	// opPackageName.
	val mode = if((Process.myUid() == uid) && Objects.equals(packageName, opPackageName)) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			val appOpsManager = getSystemService(AppOpsManager::class.java)!!
			// On Q and later, the op must be allowed for both the calling uid and this uid under
			// getOpPackageName; the second check runs only if the first passes.
			var mode = appOpsManager.checkOpNoThrow(op, Binder.getCallingUid(),
				opPackageName)
			if(mode == AppOpsManager.MODE_ALLOWED) {
				mode = appOpsManager.checkOpNoThrow(op, uid, getOpPackageName())
			}
			mode
		} else {
			// Before Q, the op is noted as a proxy operation and its mode is returned.
			@Suppress("DEPRECATION")
			getSystemService(AppOpsManager::class.java)!!
				.noteProxyOpNoThrow(op, opPackageName)
		}
	} else {
		@Suppress("DEPRECATION")
		getSystemService(AppOpsManager::class.java)!!
			.noteProxyOpNoThrow(op, opPackageName)
	}
	// Any mode other than MODE_ALLOWED, including ignored or default, maps to -2.
	return if(mode != AppOpsManager.MODE_ALLOWED) PERMISSION_DENIED_APP_OP else PackageManager.PERMISSION_GRANTED
}

// Lazily created shared instance (double-checked locking).
val BackgroundExecutor: Executor
	get() = CameraXExecutors.ioExecutor()

// Lazily created shared instance (double-checked locking).
fun auxiliaryExecutor(): Executor = CameraXExecutors.directExecutor()

// Lazily created scheduled executor that runs on the main thread.
fun mainThreadExecutor(): ScheduledExecutorService = CameraXExecutors.mainThreadExecutor()

/**
 * Expects a channel in 0..1, for example 0.5 gives ((0.5 + 0.055) / 1.055)^2.4 ≈ 0.214.
 */
fun srgbToLinear(srgbValue: Float): Float {
	if(srgbValue <= 0.04045f) {
		return srgbValue / 12.92f
	}
	return ((srgbValue + 0.055f) / 1.055f).pow(2.4f)
}

/**
 * Inverse of srgbToLinear, for example 0.214 gives 0.214^(1/2.4) * 1.055 - 0.055 ≈ 0.5; the power
 * is taken in double precision.
 */
fun linearToSrgb(linearValue: Float): Float {
	if(linearValue <= 0.0031308f) {
		return linearValue * 12.92f
	}
	return (linearValue.toDouble().pow((1 / 2.4f).toDouble()) * 1.055f - 0.055f).toFloat()
}

/**
 * Appends "null", or the class name, '{' and the hex identity hash, with no closing brace.
 */
fun appendSimpleNameAndHash(
	`object`: Any?,
	builder: StringBuilder,
) {
	val text = if(`object` == null) "null" else {
		var simpleName = `object`::class.java.simpleName
		// Anonymous classes have an empty simple name, so the text after the last dot of the full
		// name is used.
		if(simpleName.isEmpty()) {
			simpleName = `object`::class.java.name
			val separator = simpleName.lastIndexOf('.')
			if(separator > 0) {
				simpleName = simpleName.substring(separator + 1)
			}
		}
		builder.append(simpleName)
		builder.append('{')
		Integer.toHexString(System.identityHashCode(`object`))
	}
	builder.append(text)
}

fun clamp(value: Int, min: Int, max: Int): Int = if(value < min) min else if(value > max) max else value

/**
 * Blends packed ARGB colours, interpolating alpha directly and RGB in linear light; fraction 0.5
 * between opaque black and white gives 0xFFBCBCBC, since linearToSrgb(0.5) * 255 ≈ 187.5 rounds to
 * 188.
 */
fun interpolateColor(fraction: Float, fromColor: Int, toColor: Int): Int {
	if(fromColor == toColor) {
		return fromColor
	}
	val startA = ((fromColor shr 24 and 0xff) / 255.0f)
	val startR = srgbToLinear(((fromColor shr 16 and 0xff) / 255.0f))
	val startG = srgbToLinear(((fromColor shr 8 and 0xff) / 255.0f))
	val startB = srgbToLinear(((fromColor and 0xff) / 255.0f))

	val endA = ((toColor shr 24 and 0xff) / 255.0f)
	val endR = srgbToLinear(((toColor shr 16 and 0xff) / 255.0f))
	val endG = srgbToLinear(((toColor shr 8 and 0xff) / 255.0f))
	val endB = srgbToLinear(((toColor and 0xff) / 255.0f))

	// interpolate each channel
	var a = ((endA - startA) * fraction + startA)
	var r = ((endR - startR) * fraction + startR)
	val g = ((endG - startG) * fraction + startG)
	val b = ((endB - startB) * fraction + startB)

	// convert the colour channels back to sRGB; scale everything to the [0..255] range
	a = a * 255.0f
	r = linearToSrgb(r) * 255.0f
	val gC = linearToSrgb(g) * 255.0f
	val bC = linearToSrgb(b) * 255.0f

	return (Math.round(a) shl 24) or (Math.round(r) shl 16) or (Math.round(gC) shl 8) or Math.round(bC)
}

/**
 * Delegates to Paging's map; the suspend transform runs for each item as pages load.
 */
fun <T : Any, R : Any> PagingData<T>.mapPagingData(transform: suspend (T) -> R): PagingData<R> {
	return pagingMap(transform)
}

fun <T : Any, R : Any> PagingData<T>.transformPagingData(transform: suspend (T) -> R): PagingData<R> {
	return pagingMap(transform)
}

/**
 * The generator receives the items before and after each gap, with null at either end;
 * FULLY_COMPLETE adds end separators only once loading in that direction has finished.
 */
fun <T : R, R : Any> PagingData<T>.insertSeparators(
	terminalSeparatorType: TerminalSeparatorType = TerminalSeparatorType.FULLY_COMPLETE,
	generator: suspend (T?, T?) -> R?,
): PagingData<R> {
	return pagingInsertSeparators(terminalSeparatorType, generator)
}

/**
 * Searches ancestor NavHostFragments and primary navigation fragments first, then this fragment's
 * view, then a DialogFragment's window, throwing if none applies.
 */
fun Fragment.findNavController(): NavController {
	var parent: Fragment? = this
	while(parent != null) {
		// a NavHostFragment holds its own NavController
		if(parent is NavHostFragment) return parent.navController
		// otherwise, check the primary navigation fragment of its fragment manager
		val nHF = parent.parentFragmentManager.primaryNavigationFragment
		if(nHF is NavHostFragment) return nHF.navController
		// still not found? Then, let's continue this loop upwards
		parent = parent.parentFragment
	}
	// finally, let's try through the view and see if any suitable NavController was set
	val view = this.view
	if(view != null) {
		return Navigation.findNavController(view)
	}
	// at this point, let's try to retrieve a NavController from a possible DialogFragment dialog
	val decorView = (this as? DialogFragment)?.dialog?.window?.decorView
		?: throw IllegalStateException("Fragment $this does not have a NavController set")
	// A dialog's window has its own view hierarchy, so the lookup starts from its decor view.
	return Navigation.findNavController(decorView)
}

/**
 * Alias for the lifecycle library's viewModelScope, which is cancelled when the ViewModel is
 * cleared.
 */
val ViewModel.viewModelScope: CoroutineScope
	get() = lifecycleViewModelScope
