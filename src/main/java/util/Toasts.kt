package util

import android.content.Context
import android.widget.Toast

/**
 * A short toast.
 */
fun toast(context: Context, text: String) {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}

fun showToast(context: Context, text: String) = toast(context, text)

@JvmName("showToastOn")
fun Context.showToast(text: String) = toast(this, text)
