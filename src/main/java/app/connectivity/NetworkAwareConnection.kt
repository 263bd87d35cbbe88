package app.connectivity

/**
 * The connection NetworkStateCallback kind 2 watches: its [delegate] is told when the default
 * network comes back or is unblocked, so it reconnects at once instead of waiting out its back-off.
 * app.network2.NetworkAwareStream (a gRPC channel wrapper) has this role; it stays out of the build
 * while gRPC is not on the class path.
 */
interface NetworkAwareConnection {
    val delegate: Delegate

    interface Delegate {
        fun onNetworkAvailable()
    }
}
