/*
 * Holds two static shared instances, created once when the class is first initialized.
 */
package defaults;

import region.OfflineRegion;

/**
 * 클래스명 : SharedDefaults.java
 */


public final class SharedDefaults {
	public static final DefaultHandler first = new DefaultHandler(0);
	public static final OfflineRegion second = new OfflineRegion(3);
}
