/*
 * Shows a static face ID overview screen, picking the dark or light theme from the user setting
 * before inflating the layout.
 */
package ru.zenrara.valsavo.intercom.ui.activity.face

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.ActivityFaceIdOverviewBinding
import ru.zenrara.valsavo.intercom.module.user.UserRepository

class FaceIdOverviewActivity : AppCompatActivity() {

    private val binding: ActivityFaceIdOverviewBinding by viewBinding(CreateMethod.BIND)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme has to be set before setContentView so that the inflated views pick up its
        // attributes.
        if (UserRepository.isDarkTheme()) setTheme(R.style.MidnightTheme) else setTheme(R.style.AzureTheme)
        setContentView(R.layout.activity_face_id_overview)
    }
}
