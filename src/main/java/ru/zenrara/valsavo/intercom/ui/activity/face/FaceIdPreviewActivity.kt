/*
 * Shows the face ID preview screen, records that it has been seen, and closes when the OK button
 * is pressed.
 */
package ru.zenrara.valsavo.intercom.ui.activity.face

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.ActivityFaceIdPreviewBinding
import ru.zenrara.valsavo.intercom.module.user.FaceIdPreferencesRepository
import ru.zenrara.valsavo.intercom.module.user.UserRepository

class FaceIdPreviewActivity : AppCompatActivity() {

    private val binding: ActivityFaceIdPreviewBinding by viewBinding(CreateMethod.BIND)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is chosen before layout inflation, as in the other face ID screens.
        if (UserRepository.isDarkTheme()) setTheme(R.style.MidnightTheme) else setTheme(R.style.AzureTheme)
        setContentView(R.layout.activity_face_id_preview)
        // The flag is set as soon as the screen is created, so previewShown becomes true even if
        // the user leaves without pressing OK.
        FaceIdPreferencesRepository.previewShown = true
        binding.faceIdOkButton.setOnClickListener {
            finish()
        }
    }
}
