package com.valsavo.android.voip.baresip

import android.content.Context
import java.nio.charset.StandardCharsets

/**
 * The engine's config file, "config" under SipService.filesPath: one "name value" line per
 * variable. Changes stay in memory until save().
 */
object Config {
    private var lines = mutableListOf<String>()

    private val path: String
        get() = "${SipService.filesPath}/config"

    /**
     * Loads the file written by an earlier save, or starts empty when there is none yet.
     */
    fun initialize(context: Context) {
        if (SipService.filesPath.isEmpty()) SipService.filesPath = context.filesDir.absolutePath
        val contents = Utils.getFileContents(path)?.let { String(it, StandardCharsets.UTF_8) } ?: ""
        lines = contents.lines().filter { it.isNotBlank() }.toMutableList()
    }

    fun addVariable(name: String, value: String) {
        lines.add("$name $value".trim())
    }

    fun removeVariable(name: String) {
        lines.removeAll { it.substringBefore(" ") == name }
    }

    fun replaceVariable(name: String, value: String) {
        removeVariable(name)
        addVariable(name, value)
    }

    fun save() {
        Utils.putFileContents(path, lines.joinToString("\n", postfix = "\n").toByteArray())
    }
}
