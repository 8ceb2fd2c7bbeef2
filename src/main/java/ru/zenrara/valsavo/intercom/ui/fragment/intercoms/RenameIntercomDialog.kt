package ru.zenrara.valsavo.intercom.ui.fragment.intercoms

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatDialog
import kotlin.LazyThreadSafetyMode
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.DialogIntercomRenameBinding
import ru.zenrara.valsavo.intercom.module.intercom.db.entity.Intercom

/**
 * Asks for a new intercom name. The field starts with the current name. Rename hands the intercom
 * with the new name to the builder's action and closes; a blank name shakes the field instead.
 */
class RenameIntercomDialog(context: Context, val builder: Builder) : AppCompatDialog(context) {

    private val binding by lazy(LazyThreadSafetyMode.NONE) { DialogIntercomRenameBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        setContentView(binding.root)
        init()
    }

    private fun init() {
        binding.etIntercomName.setText(builder.intercom.name)
        binding.etIntercomName.setSelection(builder.intercom.name.length)
        binding.etIntercomName.requestFocus()

        binding.cancelButton.setOnClickListener { cancel() }
        binding.renameButton.setOnClickListener {
            val newName = binding.etIntercomName.text.toString().trim()
            if (newName.isEmpty()) {
                binding.etIntercomName.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_edittext))
                return@setOnClickListener
            }
            // An unchanged name is not sent again.
            if (newName != builder.intercom.name) {
                builder.renameButtonAction?.invoke(builder.intercom.copy(name = newName))
            }
            dismiss()
        }
    }

    class Builder(val context: Context, val intercom: Intercom) {
        var renameButtonAction: ((Intercom) -> Unit)? = null

        fun onRenameButtonAction(action: (Intercom) -> Unit) = apply {
            this.renameButtonAction = action
        }

        fun build() = RenameIntercomDialog(context, this)
    }
}
