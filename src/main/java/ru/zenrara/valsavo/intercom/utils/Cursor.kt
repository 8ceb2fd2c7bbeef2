/*
 * Reads Android Cursor rows: toList maps each row through a callback, and the reified getters pick
 * a typed accessor by the requested class.
 */
package ru.zenrara.valsavo.intercom.utils

import android.database.Cursor

/**
 * Calls moveToNext once per row before mapping, so the cursor must start before the first row;
 * zero rows give an empty list.
 */
fun <T> Cursor.toList(function: (Cursor) -> T) = (1..count).map {
    moveToNext()
    function(this)
}

inline fun <reified T : Any> Cursor.getColumnValue(columnName: String): T {
    val index = getColumnIndexOrThrow(columnName)
    return when (T::class) {
        Int::class -> getInt(index)
        Double::class -> getDouble(index)
        String::class -> getString(index)
        else -> throw IllegalArgumentException("Unsupported type ${T::class}")
    } as T
}

/**
 * Only Int, Double and String are supported; other types throw IllegalArgumentException, and SQL
 * NULL becomes null.
 */
inline fun <reified T : Any> Cursor.getColumnValueOrNull(columnName: String): T? {
    val index = getColumnIndexOrThrow(columnName)
    return when (T::class) {
        Int::class -> if (isNull(index)) null else getInt(index)
        Double::class -> if (isNull(index)) null else getDouble(index)
        String::class -> if (isNull(index)) null else getString(index)
        else -> throw IllegalArgumentException("Unsupported type ${T::class}")
    } as T?
}
