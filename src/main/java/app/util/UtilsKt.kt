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
import androidx.navigation.y_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import w1.i2_2
import w1.j2_2
import w1.k2_2
import w1.r1_2
import w1.s2_2
import w1.w1_2
import w1.y1_2
import java.util.Objects
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService
import kotlin.math.pow

// Result returned when the permission is granted but its app op is not allowed.
private const val PERMISSION_DENIED_APP_OP = -2

private const val JOB_KEY = "androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY"

fun Context.checkPermissionOp(permission: String): Int {
	val pid = Process.myPid()
	val uid = Process.myUid()
	var opPackageName: String? = packageName
	val result = checkPermission(permission, pid, uid)
	// The grant check runs first, so the app op is only consulted for permissions already granted.
	if(result == PackageManager.PERMISSION_DENIED) {
		return PackageManager.PERMISSION_DENIED
	}
	// Permissions with no associated app op need only the grant check.
	val op = AppOpsManager.permissionToOp(permission) ?: return PackageManager.PERMISSION_GRANTED
	if(opPackageName == null) {
		val packages = packageManager.getPackagesForUid(uid)
		// With no package for the uid there is nothing to check the op against, so this is treated
		// as a denial.
		if(packages.isNullOrEmpty()) return PackageManager.PERMISSION_DENIED
		opPackageName = packages[0]
	}
	// For this app's own uid and package on Q and later, the op must be allowed for both the
	// calling uid and this uid. The second check is skipped once the first fails.
	val mode = if((Process.myUid() == uid) && Objects.equals(packageName, opPackageName)) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			val appOpsManager = s0.e_2.c(this)
			var mode = s0.e_2.a(appOpsManager, op, Binder.getCallingUid(),
				opPackageName)
			if(mode == AppOpsManager.MODE_ALLOWED) {
				mode = s0.e_2.a(appOpsManager, op, uid, s0.e_2.b(this))
			}
			mode
		} else {
			@Suppress("DEPRECATION")
			getSystemService(AppOpsManager::class.java)
				.noteProxyOpNoThrow(op, opPackageName)
		}
	} else {
		@Suppress("DEPRECATION")
		getSystemService(AppOpsManager::class.java)
			.noteProxyOpNoThrow(op, opPackageName)
	}
	// Any mode other than MODE_ALLOWED yields -2, which keeps it distinct from a plain denial
	// (-1).
	return if(mode != AppOpsManager.MODE_ALLOWED) PERMISSION_DENIED_APP_OP else PackageManager.PERMISSION_GRANTED
}

// Lazily created shared instance (double-checked locking).
val BackgroundExecutor: Executor
	get() {
		if(z.a_2.f == null) {
			synchronized(z.a_2::class.java) {
				if(z.a_2.f == null) {
					z.a_2.f = z.a_2()
				}
			}
		}
		return z.a_2.f
	}

// Lazily created shared instance (double-checked locking).
fun auxiliaryExecutor(): Executor {
	if(z.c_2.z == null) {
		synchronized(z.c_2::class.java) {
			if(z.c_2.z == null) {
				z.c_2.z = z.c_2()
			}
		}
	}
	return z.c_2.z
}

// Lazily created scheduled executor that runs on the main thread.
fun mainThreadExecutor(): ScheduledExecutorService {
	if(z.d_2.a == null) {
		synchronized(z.d_2::class.java) {
			if(z.d_2.a == null) {
				z.d_2.a = z.b_2(Handler(Looper.getMainLooper()))
			}
		}
	}
	return z.d_2.a
}

fun srgbToLinear(srgbValue: Float): Float {
	// Up to 0.04045 the sRGB curve is linear. Above it, 0.5 maps to ((0.5 + 0.055) / 1.055)^2.4 ≈
	// 0.214.
	if(srgbValue <= 0.04045f) {
		return srgbValue / 12.92f
	}
	return ((srgbValue + 0.055f) / 1.055f).pow(2.4f)
}

fun linearToSrgb(linearValue: Float): Float {
	// This is the inverse of srgbToLinear: 0.214 maps back to about 0.5, and inputs up to
	// 0.0031308 use the linear segment.
	if(linearValue <= 0.0031308f) {
		return linearValue * 12.92f
	}
	return (linearValue.toDouble().pow((1 / 2.4f).toDouble()) * 1.055f - 0.055f).toFloat()
}

fun appendSimpleNameAndHash(
	`object`: Any?,
	builder: StringBuilder,
) {
	// A null object appends only "null", with no name or brace.
	val text = if(`object` == null) "null" else {
		var simpleName = `object`::class.java.simpleName
		// Anonymous classes have an empty simple name, so the part of the full name after the last
		// dot is used instead, e.g. "Outer$1".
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

/**
 * This assumes min <= max. Otherwise values below min return min and all others return max.
 */
fun clamp(value: Int, min: Int, max: Int): Int = if(value < min) min else if(value > max) max else value

fun interpolateColor(fraction: Float, fromColor: Int, toColor: Int): Int {
	// Equal colours are returned unchanged, which skips the float round trip and its rounding.
	if(fromColor == toColor) {
		return fromColor
	}
	// Alpha is not converted. Only the colour channels are linearized, so they blend in linear
	// light.
	val startA = ((fromColor shr 24 and 0xff) / 255.0f)
	val startR = srgbToLinear(((fromColor shr 16 and 0xff) / 255.0f))
	val startG = srgbToLinear(((fromColor shr 8 and 0xff) / 255.0f))
	val startB = srgbToLinear(((fromColor and 0xff) / 255.0f))

	val endA = ((toColor shr 24 and 0xff) / 255.0f)
	val endR = srgbToLinear(((toColor shr 16 and 0xff) / 255.0f))
	val endG = srgbToLinear(((toColor shr 8 and 0xff) / 255.0f))
	val endB = srgbToLinear(((toColor and 0xff) / 255.0f))

	// interpolate each channel
	var a = (Config.blend(endA, startA, fraction, startA))
	var r = (Config.blend(endR, startR, fraction, startR))
	val g = (Config.blend(endG, startG, fraction, startG))
	val b = (Config.blend(endB, startB, fraction, startB))

	// convert the colour channels back to sRGB; scale everything to the [0..255] range
	a = a * 255.0f
	r = linearToSrgb(r) * 255.0f
	val gC = linearToSrgb(g) * 255.0f
	val bC = linearToSrgb(b) * 255.0f

	// Channels are packed as ARGB. An alpha of 128 or more makes the Int negative.
	return (Math.round(a) shl 24) or (Math.round(r) shl 16) or (Math.round(gC) shl 8) or Math.round(bC)
}

fun <T : Any, R : Any> r1_2<T>.mapPagingData(transform: suspend (T) -> R): r1_2<R> {
	return r1_2(w1_2(a, transform), b)
}

fun <T : Any, R : Any> r1_2<T>.transformPagingData(transform: suspend (T) -> R): r1_2<R> {
	return r1_2(y1_2(a, transform), b)
}

fun <T : R, R : Any> r1_2<T>.insertSeparators(
	terminalSeparatorType: s2_2 = s2_2.FULLY_COMPLETE,
	generator: suspend (T?, T?) -> R?,
): r1_2<R> {
	return r1_2(j2_2(a, i2_2(terminalSeparatorType, k2_2(generator, null))), b)
}

fun Fragment.findNavController(): NavController {
	// Walk up the parents. At each level, check the fragment itself, then its fragment manager's
	// primary navigation fragment.
	var parent: Fragment? = this
	while(parent != null) {
		// a NavHostFragment holds its own NavController
		if(parent is NavHostFragment) return parent.E2 as NavController
		// otherwise, check the primary navigation fragment of its fragment manager
		val nHF = parent.Q2().s
		if(nHF is NavHostFragment) return nHF.E2 as NavController
		// still not found? Then, let's continue this loop upwards
		parent = parent.a2
	}
	// finally, let's try through the view and see if any suitable NavController was set
	val view = m2
	// The view is consulted only after no ancestor yielded a NavHostFragment.
	if(view != null) {
		return y_2.b(view)
	}
	// at this point, let's try to retrieve a NavController from a possible DialogFragment dialog
	val decorView = (this as? DialogFragment)?.T3()?.window?.decorView
		?: throw IllegalStateException("Fragment $this does not have a NavController set")
	return y_2.b(decorView)
}

val ViewModel.viewModelScope: CoroutineScope
	get() {
		val scope: CoroutineScope? = getTag(JOB_KEY)
		if(scope != null) {
			return scope
		}
		// setTagIfAbsent keeps the first stored scope if callers race, so all share one.
		// SupervisorJob keeps one failed child from cancelling the others.
		return setTagIfAbsent(JOB_KEY, androidx.lifecycle.g_2(SupervisorJob() + Dispatchers.Main.immediate))
	}

@Throws(d4.b_2::class)
fun <T> parseList(reader: d4.c_2, composition: s3.f_2, parser: c4.g0_2<T>): List<f4.a_2<T>> {
	// A scale of 1.0f leaves parsed values unchanged.
	return c4.q_2.a(reader, composition, 1.0f, parser)
}

@Throws(d4.b_2::class)
fun parseUnscaledValue(reader: d4.c_2, composition: s3.f_2): y3.a_2 {
	return y3.a_2(parseList(reader, composition, c4.e_2.a), 0)
}

@Throws(d4.b_2::class)
fun parseScaledValue(reader: d4.c_2, composition: s3.f_2): y3.b_2 {
	return parseValue(reader, composition, true)
}

// Applies the display scale only when [scaled] is set.
@Throws(d4.b_2::class)
fun parseValue(reader: d4.c_2, composition: s3.f_2, scaled: Boolean): y3.b_2 {
	return y3.b_2(c4.q_2.a(reader, composition, if(scaled) e4.g_2.c() else 1.0f, c4.h_2.a))
}

@Throws(d4.b_2::class)
fun parseUnscaledSecondaryValue(reader: d4.c_2, composition: s3.f_2): y3.d_2 {
	return y3.d_2(parseList(reader, composition, c4.n_2.a), 0)
}

@Throws(d4.b_2::class)
fun parseScaledSecondaryValue(reader: d4.c_2, composition: s3.f_2): y3.e_2 {
	return y3.e_2(c4.q_2.a(reader, composition, e4.g_2.c(), c4.v_2.a))
}
