package ru.zenrara.valsavo.intercom.ui.activity.face.add.photo

import android.app.Activity
import kotlin.reflect.KProperty
import ru.zenrara.valsavo.intercom.utils.LazyProvider

internal class IntentExtraProvider(private val key: String?) : LazyProvider<Any?, Int?> {
    override operator fun provideDelegate(
        thisRef: Any?,
        prop: KProperty<*>,
    ): Lazy<Int?> =
        lazy { (thisRef as Activity).intent?.extras?.get(key ?: prop.name) as Int? }
}
