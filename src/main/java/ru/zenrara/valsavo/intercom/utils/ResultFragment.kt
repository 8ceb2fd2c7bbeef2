/*
 * Launches an activity for a result through a helper fragment: onResult stores the callback, the
 * caller launches with resultLauncherNotif, and the result goes to the callback once before the
 * fragment removes itself.
 */
package ru.zenrara.valsavo.intercom.utils

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

class ResultFragment : Fragment() {

    companion object {
        fun onResult(block: (resultCode: Int, data: Intent?) -> Unit): ResultFragment {
            val fragment = ResultFragment()
            fragment.block = block
            return fragment
        }
    }

    /**
     * Null until onResult sets it; the result handler skips the call while it is null.
     */
    private var block: ((resultCode: Int, data: Intent?) -> Unit)? = null

    // Delivers the result to the callback and then removes this helper fragment
    val resultLauncherNotif: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        block?.invoke(result.resultCode, result.data)
        requireActivity().supportFragmentManager.beginTransaction().remove(this).commit()
    }
}
