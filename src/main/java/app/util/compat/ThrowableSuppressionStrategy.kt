/*
 * Chooses how a suppressed exception is attached to its cause, based on an Android SDK level that
 * is read once by reflection.
 */
package app.util.compat

import platform.PlatformSupport

open class ThrowableSuppressionStrategy : PlatformSupport() {

    // Uses the JDK's addSuppressed unless the SDK level is known to be below 19
    final override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (SdkIntHolder.sdkInt ?: 19 >= 19) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    object SdkIntHolder {
        /**
         * Reflection keeps this usable without Android classes; a missing class or field, a
         * non-Int value or a non-positive value leaves it null.
         */
        val sdkInt = try {
            Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT").get(null) as? Int
        } catch (t: Throwable) {
            null
        }.takeIf { it?.let { it > 0 } == true }
    }
}
