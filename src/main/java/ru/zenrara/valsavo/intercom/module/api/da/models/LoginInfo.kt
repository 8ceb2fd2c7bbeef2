/*
 * Pairs one AccountInfo with a list of CustomerDevice entries; neither field may be null.
 */
package ru.zenrara.valsavo.intercom.module.api.da.models

import com.google.errorprone.annotations.Keep
import ru.zenrara.valsavo.intercom.module.customer_device.api.da.entity.CustomerDevice

@Keep
data class LoginInfo (
    val account: AccountInfo,
    val customer_devices: List<CustomerDevice>
)
