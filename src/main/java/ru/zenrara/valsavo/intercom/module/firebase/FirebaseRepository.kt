/*
 * Reports whether any FirebaseApp has been created for the application context.
 */
package ru.zenrara.valsavo.intercom.module.firebase

import com.google.firebase.FirebaseApp
import ru.zenrara.valsavo.intercom.App

object FirebaseRepository {

    fun isFirebaseInitialized(): Boolean{
        return FirebaseApp.getApps(App.mContext).isNotEmpty()
    }
}
