/*
 * Reads and writes whole files, turning any I/O exception into false or null, and checks that an
 * "address:port" string is a literal IPv4 or bracketed IPv6 address. checkIpPort splits the string
 * at the last colon and hands the host to one of the two private checkers.
 */
package com.valsavo.android.voip.baresip

import java.io.File

object Utils {

    fun putFileContents(filePath: String, contents: ByteArray): Boolean {
        return runCatching { File(filePath).writeBytes(contents) }.isSuccess
    }

    /**
     * Null when the file is missing or cannot be read.
     */
    fun getFileContents(filePath: String): ByteArray? {
        return runCatching { File(filePath).readBytes() }.getOrNull()
    }

    /**
     * True for "a.b.c.d:port" and "[ipv6]:port" with a port in 1..65535; no name lookup is done.
     */
    fun checkIpPort(ipPort: String): Boolean {
        val host = ipPort.substringBeforeLast(":", "")
        val port = ipPort.substringAfterLast(":", "").toIntOrNull() ?: return false
        if (port !in 1..65535) return false
        return if (host.startsWith("[") && host.endsWith("]")) {
            // For "[::1]:5060" the host is "[::1]", and "::1" splits into "", "", "1": one "::"
            // and three groups, so the result is true.
            checkIpV6(host.substring(1, host.length - 1))
        } else {
            checkIpV4(host)
        }
    }

    private fun checkIpV4(ip: String): Boolean {
        val parts = ip.split(".")
        return parts.size == 4 && parts.all { part ->
            part.isNotEmpty() && part.length <= 3 && part.all(Char::isDigit) && part.toInt() <= 255
        }
    }

    private fun checkIpV6(ip: String): Boolean {
        val groups = ip.split(":")
        return ip.contains(":") && ip.indexOf("::") == ip.lastIndexOf("::") && groups.size in 3..8 &&
            groups.all { group -> group.length <= 4 && group.all { it.isDigit() || it.lowercaseChar() in 'a'..'f' } } &&
            (groups.size == 8 || ip.contains("::"))
    }
}
