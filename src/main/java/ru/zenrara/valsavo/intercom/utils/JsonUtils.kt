/*
 * Converts between JSON strings and Kotlin objects through one shared Jackson mapper with Kotlin
 * support. Each helper sets features on that shared mapper before using it. These settings stay on
 * the mapper for every later call, whichever helper made it.
 */
package ru.zenrara.valsavo.intercom.utils

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper

val mapper: ObjectMapper = jacksonObjectMapper()

inline fun <reified T : Any> String.fromJson(): T =
        mapper
        .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
        .readValue(this, T::class.java)

/**
 * Builds an ArrayList type with element class T, so Jackson creates elements of T rather than
 * generic maps.
 */
inline fun <reified T> String.arrayFromJson(): List<T> =
        mapper
                .typeFactory
                .let { typeFactory -> typeFactory.constructCollectionType(ArrayList::class.java, T::class.java) }
                .let { type ->  mapper
                        .configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true)
                        .configure(JsonGenerator.Feature.ESCAPE_NON_ASCII, true)
                        .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                        .readValue<List<T>>(this, type) }

fun Any.toJson(): String {
    return mapper
            .configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true)
            .configure(JsonGenerator.Feature.ESCAPE_NON_ASCII, true)
            .writer()
            .writeValueAsString(this)
}
