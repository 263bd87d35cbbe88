package com.zentatec.ngx.map.animation;

/**
 * The animation types.
 */
public enum SKAnimationType {
	/**
	 * No animation.
	 */
	NONE(0),
	/**
	 * Pin drop animation.
	 */
	PIN_DROP(1),
	/**
	 * Pin pop out animation.
	 */
	POP_OUT(2),
	PULSE_CCP(3),
	ANIMATION_VIEW_MODE_CHANGE(4),
	ANIMATION_POI_SELECT(5),
	ANIMATION_OTHER(6);
	
	/**
	 * The code read through getValue. Use it rather than ordinal().
	 */
	private final int value;
	
	SKAnimationType(int value) {
		this.value = value;
	}

	/** 
	 * 
	 * @return the animation type
	 */
	public final int getValue() {
		return this.value;
	}
}
