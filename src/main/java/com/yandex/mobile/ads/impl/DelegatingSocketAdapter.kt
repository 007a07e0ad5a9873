/*
 * Defers TLS protocol handling to a platform adapter that the factory creates the first time it
 * supports a socket. Until then, protocol queries return null and configuration does nothing.
 * After that, the same delegate serves all later sockets.
 */
package com.yandex.mobile.ads.impl

import javax.net.ssl.SSLSocket

class DelegatingSocketAdapter(
    socketAdapterFactory: SslSocketAdapterFactory
) : TlsSocketAdapter {

    private val socketAdapterFactory: AdapterFactory = socketAdapterFactory

    private var delegate: TlsSocketAdapter? = null

    /**
     * Always reports support; per-socket support is checked by the overload below.
     */
    override fun isSupported() = true

    override fun isSupported(sslSocket: SSLSocket): Boolean {
        return socketAdapterFactory.isSupported(sslSocket)
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        return getCurrentDelegate(sslSocket)?.getSelectedProtocol(sslSocket)
    }

    override fun configureProtocols(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<ConnectionProtocol>
    ) {
        getCurrentDelegate(sslSocket)?.configureProtocols(sslSocket, hostname, protocols)
    }

    // Creates the delegate lazily once the factory supports the socket
    @Synchronized
    private fun getCurrentDelegate(sslSocket: SSLSocket): TlsSocketAdapter? {
        // Synchronized so that concurrent callers create at most one delegate. A rejected socket
        // leaves the delegate null, so a later supported socket can still create it.
        if (delegate == null && socketAdapterFactory.isSupported(sslSocket)) {
            delegate = socketAdapterFactory.createAdapter(sslSocket)
        }
        return delegate
    }

    interface AdapterFactory {
        fun isSupported(sslSocket: SSLSocket): Boolean

        fun createAdapter(sslSocket: SSLSocket): PlatformSocketAdapter
    }
}
