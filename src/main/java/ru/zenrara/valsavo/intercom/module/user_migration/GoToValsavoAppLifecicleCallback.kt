package ru.zenrara.valsavo.intercom.module.user_migration

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.ItemGoToValsavoAppBinding
import ru.zenrara.valsavo.intercom.ui.activity.main.MainActivity
import ru.zenrara.valsavo.intercom.utils.EmptyActivityLifecycleCallback
import ru.zenrara.valsavo.intercom.utils.dp

/**
 * Коллбэк, который показывает на главном экране плашку о переходе в приложение Valsavo
 * (item_go_to_valsavo_app). The banner sits above the bottom navigation; a tap on it hides it
 * until the main screen is created again.
 */
class GoToValsavoAppLifecicleCallback : EmptyActivityLifecycleCallback() {

    // onActivityCreated runs inside super.onCreate, before the activity sets its own layout,
    // which would drop a view added then; onActivityStarted comes after it.
    override fun onActivityStarted(activity: Activity) {
        if (activity !is MainActivity) return
        val content = activity.findViewById<FrameLayout>(android.R.id.content) ?: return
        // Added once per screen; a hidden banner stays hidden.
        if (content.findViewById<View>(R.id.go_to_home_app_container) != null) return

        val banner = ItemGoToValsavoAppBinding.inflate(activity.layoutInflater, content, false)
        banner.goToHomeAppContainer.setOnClickListener { it.visibility = View.GONE }

        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM
        )
        // 56dp is the height of the bottom navigation.
        params.bottomMargin = 56.dp
        content.addView(banner.root, params)
    }
}
