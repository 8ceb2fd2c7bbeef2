package ru.zenrara.valsavo.intercom.module.intercom

import ru.zenrara.valsavo.intercom.module.intercom.api.da.entity.IntercomModel

/**
 * Only the first and last entries of relays are used; each gives a copy whose renamed_name is the
 * relay name and mode is its key.
 */
private fun List<IntercomModel>.replaceRacsRelays(): List<IntercomModel> {
    val intercomsR1 = this
        .filter { it.relays.isNotEmpty() }
        .map {
            val intercomR1 = it.copy(
                renamed_name = it.relays.values.first(),
                mode = it.relays.keys.first().toString()
            )
            intercomR1
        }
        .toMutableList()
    // R1 copies keep the full relays map, so size > 1 still sees every relay.
    val intercomsR2 = intercomsR1
        .filter { it.relays.size > 1 }
        .toMutableList()
        .map {
            val intercomR2 = it.copy(
                renamed_name = it.relays.values.last(),
                mode = it.relays.keys.last().toString()
            )
            intercomR2
        }
    // intercoms without relays are first, then goes R1, and R2 at the end
    return filter { it.relays.isEmpty() } + intercomsR1 + intercomsR2
}
