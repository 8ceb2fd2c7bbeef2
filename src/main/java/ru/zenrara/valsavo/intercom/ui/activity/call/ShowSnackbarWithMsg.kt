/*
 * Shows msg in an error or success Snack on the call screen root, anchored to the viewSnack view.
 */
package ru.zenrara.valsavo.intercom.ui.activity.call

import ru.zenrara.valsavo.intercom.ui.view.Snack

class ShowSnackbarWithMsg(
    private val isError: Boolean,
    private val activity: CallActivity,
    private val msg: String,
) {
    operator fun invoke() {
        // isError only picks the style; both branches pass the same anchor and duration argument.
        if (isError) {
            Snack.error(activity.binding.intercomActivityRoot, msg, -1)
                .setAnchorView(activity.binding.viewSnack)
                .show()
        } else {
            Snack.success(activity.binding.intercomActivityRoot, msg, -1)
                .setAnchorView(activity.binding.viewSnack)
                .show()
        }
    }
}
