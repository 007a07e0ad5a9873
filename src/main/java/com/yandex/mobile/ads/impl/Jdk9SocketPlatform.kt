/*
 * Negotiates ALPN application protocols through the standard SSLSocket parameters API and reads
 * back the protocol the handshake selected.
 */
package com.yandex.mobile.ads.impl

import javax.net.ssl.SSLSocket

class Jdk9SocketPlatform : SslPlatform() {

    override fun setProtocols(sslSocket: SSLSocket, host: String?, protocols: List<ConnectionProtocol>) {
        // The parameters are copied, modified and assigned back, because changes to the returned
        // copy do not reach the socket until they are set.
        sslSocket.sslParameters = sslSocket.sslParameters.apply {
            applicationProtocols = SslPlatform.getProtocolNames(protocols).toTypedArray()
        }
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        return try {
            // A null or empty selection, or an UnsupportedOperationException, yields null, meaning
            // no protocol was negotiated.
            sslSocket.applicationProtocol.takeUnless { selected ->
                selected.isNullOrEmpty()
            }
        } catch (e: UnsupportedOperationException) {
            null
        }
    }

    companion object {
        // ALPN is available on Java 9+ or when SSLSocket exposes getApplicationProtocol
        @JvmStatic
        val isAlpnSupported = System.getProperty("java.specification.version")?.toIntOrNull()?.let {
            it >= 9
        } ?: try {
            SSLSocket::class.java.getMethod("getApplicationProtocol")
            true
        } catch (e: NoSuchMethodException) {
            false
        }
    }
}
