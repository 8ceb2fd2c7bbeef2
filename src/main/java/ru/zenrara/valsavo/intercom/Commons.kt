/*
 * Shared UI helpers. The extension function runs a block inside a fragment transaction and commits
 * it, and each span opens a document URL in an external viewer.
 */
package ru.zenrara.valsavo.intercom

import android.content.Intent
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.net.toUri
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

fun FragmentManager.inTransaction(func: FragmentTransaction.() -> Unit) {
    val fragmentTransaction = this.beginTransaction()
    fragmentTransaction.func()
    // commit throws if the FragmentManager has already saved its state.
    fragmentTransaction.commit()
}

val termsOfUseSpan: ClickableSpan = object : ClickableSpan() {
    override fun onClick(textView: View) {
        val intent = Intent(Intent.ACTION_VIEW, "https://docs.example/static/documents/user_agreement.pdf".toUri())
        // NEW_TASK is needed because the activity is started from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        App.mContext.startActivity(intent)
    }
}

val privacyPolicySpan: ClickableSpan = object : ClickableSpan() {
    override fun onClick(textView: View) {
        val intent = Intent(
            Intent.ACTION_VIEW,
            "https://docs.example/media/personal_data-NewLogo.pdf".toUri()
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        App.mContext.startActivity(intent)
    }
}
