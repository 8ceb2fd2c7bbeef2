package ru.zenrara.valsavo.intercom.utils

import java.net.Inet4Address
import java.net.InetAddress

object IpUtils {

    /**
     * Resolves the host of a proxy address ("host" or "host:port") to its IPv4 address and keeps
     * the port. When the host has no IPv4 address or does not resolve, the address is returned
     * unchanged.
     */
    fun getIpFromAddress(address: String): String {
        val host = address.substringBefore(":")
        val port = address.substringAfter(":", "")
        val ip = runCatching {
            InetAddress.getAllByName(host).firstOrNull { it is Inet4Address }?.hostAddress
        }.getOrNull() ?: return address
        return if (port.isEmpty()) ip else "$ip:$port"
    }
}
