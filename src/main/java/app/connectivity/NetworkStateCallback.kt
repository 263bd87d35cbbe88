package app.connectivity

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import app.chat.ChatFragment
import androidx.work.impl.constraints.ConstraintsState.ConstraintsMet as NetworkAvailable
import androidx.work.impl.constraints.NetworkState
import androidx.work.impl.constraints.ConstraintsState.ConstraintsNotMet as NetworkUnavailable
import app.contacts.ContactsListDialog
import app.listeners.NetworkStateListener
import app.network2.NetworkAwareStream
import app.state.CacheRequest
import app.state.SubjectData
import app.trip.util.ListenerRegistration2
import app.util.CharTable

/**
 * target is cast by kind: 0 ThreadFragment, 1 ChatFragment, 2 NetworkAwareStream, 3
 * ContactsListDialog, 4 NetworkStateListener, 5 CacheRequest. A mismatched pair throws
 * ClassCastException when a callback arrives.
 */
class NetworkStateCallback(
    val target: Any,
    val kind: Int
) : ConnectivityManager.NetworkCallback() {

    /**
     * A bare listener is always kind 4, notified on capability change and on loss.
     */
    constructor(listener: NetworkStateListener) : this(listener, 4)

    companion object {
        const val KIND_NONE = 0
    }

    // Reposts the pending runnable with a 3 second delay
    override fun onAvailable(network: Network) {
        when(kind) {
            1 -> {
                super.onAvailable(network)
                val b = target as ChatFragment
                // While isOnline is set, one onAvailable only clears it and skips the repost.
                if (b.isOnline)
                    b.isOnline = false
                else {
                    b.handler?.also {
                        b.keyboardListener?.let { r ->
                            it.removeCallbacks(r)
                            it.postDelayed(r, 3000L)
                        }
                    }
                }
            }
            3 -> {
                super.onAvailable(network)
                val b = target as ContactsListDialog
                b.handler?.also {
                    b.scrollTask?.let { r ->
                        it.removeCallbacks(r)
                        it.postDelayed(r, 3000L)
                    }
                }
            }
            0 -> {
                super.onAvailable(network)
                val b = target as ThreadFragment
                if (b.connected)
                    b.connected = false
                else {
                    b.handler?.also {
                        b.textWatcher?.let { r ->
                            it.removeCallbacks(r)
                            it.postDelayed(r, 3000L)
                        }
                    }
                }
            }
            // Kind 6 posts to CharTable's handler with true here and false in onLost.
            6 -> CharTable.handler().post(androidx.media3.ui.b_2(5, this, true))
            2 -> (target as NetworkAwareStream).also {
                it.delegate.onNetworkAvailable()
            }
            else -> super.onAvailable(network)
        }
    }

    /**
     * Called when access to the specified network is blocked or unblocked.
     */
    override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
        when(kind) {
            // Only the unblocking edge is reported; becoming blocked is ignored.
            2 -> if (!blocked)
                (target as NetworkAwareStream).also {
                    it.delegate.onNetworkAvailable()
                }
            else -> super.onBlockedStatusChanged(network, blocked)
        }
    }


    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        when(kind) {
            5 -> {
                ListenerRegistration2.getInstance()
                (target as CacheRequest).also {
                    // NET_CAPABILITY_NOT_ROAMING exists from API 28; earlier versions read the
                    // state from the connectivity manager. Metered is the negation of NOT_METERED.
                    it.setState(if (Build.VERSION.SDK_INT >= 28)
                        NetworkState(
                            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET),
                            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED),
                            !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED),
                            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING)
                        ) else SubjectData.currentState(it.connectivityManager))
                }
            }
            // Any capability change is reported as available; no capability is checked.
            4 -> {
                ListenerRegistration2.getInstance()
                (target as NetworkStateListener).invoke(NetworkAvailable)
            }
            else -> super.onCapabilitiesChanged(network, networkCapabilities)
        }
    }

    // Reposts the pending runnable with a 3 second delay
    override fun onLost(network: Network) {
        val b = target
        when(kind) {
            1 -> {
                super.onLost(network)
                val r = b as ChatFragment
                // Unlike onAvailable, loss always reposts regardless of isOnline.
                b.handler?.also {
                    r.keyboardListener?.let { r ->
                        it.removeCallbacks(r)
                        it.postDelayed(r, 3000L)
                    }
                }
            }
            3 -> {
                super.onLost(network)
                val r = target as ContactsListDialog
                r.handler?.also {
                    r.scrollTask?.let { r ->
                        it.removeCallbacks(r)
                        it.postDelayed(r, 3000L)
                    }
                }
            }
            0 -> {
              super.onLost(network)
              // The bare cast smart-casts b for the lines below.
              b as ThreadFragment
              b.handler?.also {
                  b.textWatcher?.let { r ->
                      it.removeCallbacks(r)
                      it.postDelayed(r, 3000L)
                  }
              }
            }
            6 -> CharTable.handler().post(androidx.media3.ui.b_2(5, this, false))
            4 -> {
                ListenerRegistration2.getInstance()
                (b as NetworkStateListener).invoke(NetworkUnavailable(7))
            }
            5 -> {
                ListenerRegistration2.getInstance()
                (b as CacheRequest).also {
                    // On loss the state is recomputed from the connectivity manager instead of
                    // from the lost network's capabilities.
                    it.setState(SubjectData.currentState(it.connectivityManager))
                }
            }
            else -> super.onLost(network)
        }
    }
}
