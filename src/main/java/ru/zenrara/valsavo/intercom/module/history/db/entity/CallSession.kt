/*
 * Holds one call session as mutable, nullable fields: a server history event, an intercom name, a
 * photo URL, the device ids that answered and a hangup flag. HistoryEventModel reads these fields
 * to build its display row.
 */
package ru.zenrara.valsavo.intercom.module.history.db.entity

import ru.zenrara.valsavo.intercom.module.api.da.models.HistoryEvent

class CallSession {

    var id: Int = 0

    var historyEvent: HistoryEvent? = null
    var intercomName: String? = null
    var photoUrl: String? = null
    var answeredCustomerDeviceIds: List<Int>? = null
    var hangup: Boolean? = null


    companion object {
        const val TABLE_NAME = "call_session"
        const val COLUMN_ID = "column_id"
        const val COLUMN_PHOTO_URL = "photo_url"
        const val COLUMN_DEVICE_IDS = "answered_customer_device_ids"
        const val COLUMN_HANGUP = "hangup"
    }
}
