/*
 * Lists the easing curves for animations, each paired with a fixed integer code from 0 to 18,
 * which getValue returns.
 */
package com.zentatec.ngx.map.animation;

/**
 * The easing types for animations.
 */
public enum SKEasingType {
	EASE_LINEAR(0),
	EASE_IN_QUAD(1),
	EASE_OUT_QUAD(2),
	EASE_IN_OUT_QUAD(3),
	EASE_IN_CUBIC(4),
	EASE_OUT_CUBIC(5),
	EASE_IN_OUT_CUBIC(6),
	EASE_IN_QUART(7),
	EASE_OUT_QUART(8),
	EASE_IN_OUT_QUART(9),
	EASE_IN_QUINT(10),
	EASE_OUT_QUINT(11),
	EASE_IN_OUT_QUINT(12),
	EASE_IN_SINE(13),
	EASE_OUT_SINE(14),
	EASE_IN_OUT_SINE(15),
	EASE_IN_EXPO(16),
	EASE_OUT_EXPO(17),
	EASE_IN_OUT_EXPO(18);

	/**
	 * The code is stored explicitly rather than taken from ordinal(), so reordering the constants
	 * does not change what getValue returns.
	 */
	private final int value;
	
	SKEasingType(int value) {
		this.value = value;
	}

	/**
	 * 
	 * @return the easing type
	 */
	public final int getValue() {
		return value;
	}
}
