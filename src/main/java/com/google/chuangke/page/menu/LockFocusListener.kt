/*
 * Saves a four-character lock PIN when a view gains focus, but only on a device that TvDeviceUtil
 * does not report as a TV. It reads the typed buffer, the old buffer and the current password
 * straight from MenuLockFragment's fields. It writes the new PIN to the "lock" key of the
 * "traveler_cfg_data" preferences and also stores it in mLockPassword. Each outcome shows a toast:
 * saved, old PIN mismatch, or wrong length.
 */
package com.google.chuangke.page.menu

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.core.content.edit
import com.google.chuangke.util.TvDeviceUtil
import com.ifibrego.supertv.R

class LockFocusListener(val lockFragment: MenuLockFragment) :
    View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus) {
            return
        }
        // On a device reported as a TV, gaining focus never saves anything and shows no toast.
        if (TvDeviceUtil.isTvDevice(lockFragment.requireContext())) {
            return
        }
        val buffer = lockFragment.mInputBuffer
        // A PIN must be exactly 4 characters. It is saved only when no lock password exists or
        // mOldBuffer matches the current one.
        if (buffer.length == 4) {
            if (TextUtils.isEmpty(lockFragment.mLockPassword)
                || lockFragment.mLockPassword == lockFragment.mOldBuffer.toString()
            ) {
                // commit = true writes synchronously, so the PIN is on disk before this method
                // returns.
                lockFragment.requireActivity()
                    .getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
                    .edit(commit = true) {
                        putString(
                            "lock",
                            buffer.toString()
                        )
                    }
                // The in-memory copy is updated too, so a later change in the same fragment must
                // then match this new PIN through mOldBuffer.
                lockFragment.mLockPassword = buffer.toString()
                Toast.makeText(
                    lockFragment.context,
                    lockFragment.getString(R.string.menu_lock_alert2),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    lockFragment.context,
                    lockFragment.getString(R.string.menu_lock_alert3),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            Toast.makeText(
                lockFragment.context,
                lockFragment.getString(R.string.menu_lock_alert),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
