/*
 * Asks the user to accept the face ID privacy policy. One button opens the policy document in a
 * browser, accepting clears the show-policy flag and moves on to FaceIdActivity, and declining
 * just closes the screen.
 */
package ru.zenrara.valsavo.intercom.ui.activity.face

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.ActivityFaceIdPrivacyPolicyBinding
import ru.zenrara.valsavo.intercom.module.user.FaceIdPreferencesRepository
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.ui.activity.face.main.FaceIdActivity

class FaceIdPrivacyPolicy : AppCompatActivity() {

    private val binding: ActivityFaceIdPrivacyPolicyBinding by viewBinding(CreateMethod.BIND)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (UserRepository.isDarkTheme()) setTheme(R.style.MidnightTheme) else setTheme(R.style.AzureTheme)
        setContentView(R.layout.activity_face_id_privacy_policy)
        binding.faceIdPiracyPolicy.setOnClickListener {
            val browserIntent =
                Intent(Intent.ACTION_VIEW, Uri.parse("https://new-api.company.example/media/personal_data-NewLogo.pdf"))
            // The browser is started through the application context rather than this activity,
            // and a non-activity context requires NEW_TASK.
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            App.mContext.startActivity(browserIntent)
        }
        val policy = this
        binding.faceIdAcceptPolicyButton.setOnClickListener {
            // The flag is cleared before navigating so the policy is not asked for again once
            // accepted.
            FaceIdPreferencesRepository.needShowPrivacyPolicy = false
            startActivity(Intent(policy, FaceIdActivity::class.java).also {
                // setPackage limits the intent to this app's own package.
                it.setPackage(policy.packageName)
            })
            // Finishing removes the policy screen from the back stack, so going back from
            // FaceIdActivity does not return here.
            finish()
        }
        binding.faceIdDeclinePolicyButton.setOnClickListener {
            finish()
        }
    }
}
