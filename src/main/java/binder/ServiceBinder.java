package binder;

import android.os.Binder;

/**
 * The local binder a bound service hands to its clients (every bind gets the same one).
 */
public class ServiceBinder extends Binder {
}
