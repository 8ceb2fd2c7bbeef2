/*
 * Bottom sheet offering three photo sources: gallery, camera and files. The caller supplies one
 * callback per source through create, and tapping a row runs the matching callback and then
 * dismisses the sheet.
 */
package ru.zenrara.valsavo.intercom.ui.activity.face

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.DialogPhotoSelectBinding

class PhotoSelectDialog : BottomSheetDialogFragment() {

    /**
     * These are nullable because they are assigned after construction in create. A null one is
     * skipped by the safe call, and the tap then only dismisses the sheet.
     */
    private var fromGallery: (() -> Unit)? = null
    private var fromCamera: (() -> Unit)? = null
    private var fromFiles: (() -> Unit)? = null

    private val binding: DialogPhotoSelectBinding by viewBinding(CreateMethod.BIND)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is inflated here, and the viewBinding delegate binds to this root when binding
        // is first read in onViewCreated.
        return inflater.inflate(R.layout.dialog_photo_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.fromGallery.setOnClickListener {
            fromGallery?.invoke()
            dismiss()
        }
        binding.fromCamera.setOnClickListener {
            fromCamera?.invoke()
            dismiss()
        }
        binding.fromFiles.setOnClickListener {
            fromFiles?.invoke()
            dismiss()
        }
    }

    companion object {

        /**
         * Builds the dialog and stores the three callbacks; showing it is left to the caller.
         */
        fun create(
            fromGallery: () -> Unit,
            fromCamera: () -> Unit,
            fromFiles: () -> Unit
        ): PhotoSelectDialog {
            val dialog = PhotoSelectDialog()
            dialog.fromGallery = fromGallery
            dialog.fromCamera = fromCamera
            dialog.fromFiles = fromFiles
            return dialog
        }
    }

}
