package ru.zenrara.valsavo.intercom.utils

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Emits 0 at once and then 1, 2, ... every [period] [unit], until the collector stops.
 */
fun intervalFlow(period: Long, unit: TimeUnit): Flow<Long> = flow {
    var tick = 0L
    while (true) {
        emit(tick++)
        delay(unit.toMillis(period))
    }
}
