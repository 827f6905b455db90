package args

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of the assist-recovery code screen: the locked-out device's endpoint and the recovery
 * code that the buddy reads back to it, under the bundle keys "endpointID" and "code".
 */
class AssistRecoveryCodeFragmentArgs(endpointID: String, @JvmField val code: String) : NavArgs {
    @JvmField
    val endpointId: String = endpointID

    val endpointID: String
        get() = endpointId

    fun toBundle(): Bundle = Bundle().apply {
        putString("endpointID", endpointId)
        putString("code", code)
    }

    override fun equals(other: Any?): Boolean =
        other is AssistRecoveryCodeFragmentArgs && other.endpointId == endpointId && other.code == code

    override fun hashCode(): Int = 31 * endpointId.hashCode() + code.hashCode()

    override fun toString(): String = "AssistRecoveryCodeFragmentArgs(endpointID=$endpointId, code=$code)"

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AssistRecoveryCodeFragmentArgs {
            bundle.setClassLoader(AssistRecoveryCodeFragmentArgs::class.java.classLoader)
            val endpointID = requireString(bundle, "endpointID")
            return AssistRecoveryCodeFragmentArgs(endpointID, requireString(bundle, "code"))
        }

        private fun requireString(bundle: Bundle, key: String): String {
            require(bundle.containsKey(key)) { "Required argument \"$key\" is missing and does not have an android:defaultValue" }
            return requireNotNull(bundle.getString(key)) { "Argument \"$key\" is marked as non-null but was passed a null value." }
        }
    }
}
