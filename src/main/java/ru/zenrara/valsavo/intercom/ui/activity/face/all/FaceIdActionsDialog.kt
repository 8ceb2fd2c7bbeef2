/*
 * Shows a bottom sheet with edit and delete actions for a face. The callbacks are passed to create
 * and kept in fields, and each button runs its callback and then dismisses the sheet.
 */
package ru.zenrara.valsavo.intercom.ui.activity.face.all

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.DialogFaceIdActionsBinding

class FaceIdActionsDialog : BottomSheetDialogFragment() {

    /**
     * BIND mode binds to the view inflated in onCreateView instead of inflating a layout of its
     * own.
     */
    private val binding: DialogFaceIdActionsBinding by viewBinding(CreateMethod.BIND)

    /**
     * These stay null unless create sets them, and a null callback leaves the button doing nothing
     * but dismissing.
     */
    private var edit: (() -> Unit)? = null
    private var delete: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_face_id_actions, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.faceIdEdit.setOnClickListener {
            edit?.invoke()
            dismiss()
        }
        binding.faceIdDelete.setOnClickListener {
            delete?.invoke()
            dismiss()
        }
    }

    companion object {
        fun create(edit: () -> Unit, delete: () -> Unit) = FaceIdActionsDialog().also {
            it.edit = edit
            it.delete = delete
        }
    }
}
