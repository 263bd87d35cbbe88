/*
 * Turns connectivity callbacks into actions on one UI or stream object, chosen by `kind`. For
 * kinds 0, 1 and 3, network gain or loss reschedules a runnable on the target's handler 3 seconds
 * later. Removing it first means a burst of events runs it once, 3 s after the last event. Kind 2
 * instead forwards availability, including unblocking, to the stream's delegate. Kind 2 does not
 * react to loss.
 */
package app.connectivity

import android.net.ConnectivityManager
import android.net.Network
import app.chat.ChatFragment
import app.contacts.ContactsListDialog
import app.connectivity.NetworkAwareConnection as NetworkAwareStream

/**
 * target is cast by kind: 0 ThreadFragment, 1 ChatFragment, 2 NetworkAwareStream, 3
 * ContactsListDialog. A mismatched pair throws ClassCastException when a callback arrives.
 */
class NetworkStateCallback(
    val target: Any,
    val kind: Int
) : ConnectivityManager.NetworkCallback() {

    companion object {
        const val KIND_NONE = 0
    }

    // Reposts the pending runnable with a 3 second delay
    override fun onAvailable(network: Network) {
        // Kinds 0, 1 and 3 call `super` before acting. Kind 2 goes straight to its delegate.
        when(kind) {
            1 -> {
                super.onAvailable(network)
                val b = target as ChatFragment
                // When the flag is set, this availability only clears it and nothing is
                // rescheduled. Only a later availability, with the flag false, reposts the
                // runnable.
                if (b.isOnline)
                    b.isOnline = false
                else {
                    b.handler?.also {
                        // With a loss at t=0 s and an availability at t=2 s, the first posting is
                        // removed, so the runnable runs once, at t=5 s.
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
            // Kind 2 posts nothing and calls no `super`. It reports availability straight to the
            // stream's delegate.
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
            // Only a change to unblocked is forwarded. A block event for kind 2 does nothing, and
            // it does not reach `super` either.
            2 -> if (!blocked)
                (target as NetworkAwareStream).also {
                    it.delegate.onNetworkAvailable()
                }
            else -> super.onBlockedStatusChanged(network, blocked)
        }
    }


    // Reposts the pending runnable with a 3 second delay
    override fun onLost(network: Network) {
        val b = target
        // Unlike `onAvailable`, loss ignores the online and connected flags and always reschedules
        // for kinds 0, 1 and 3. Kind 2 falls to the default branch here.
        when(kind) {
            1 -> {
                super.onLost(network)
                val r = b as ChatFragment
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
              b as ThreadFragment
              b.handler?.also {
                  b.textWatcher?.let { r ->
                      it.removeCallbacks(r)
                      it.postDelayed(r, 3000L)
                  }
              }
            }
            else -> super.onLost(network)
        }
    }
}
