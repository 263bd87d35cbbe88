package com.zentatec.ngx.navigation;

/**
 * The languages in which the advices can be displayed.
 */
public enum SKAdvisorLanguage {

    /**
     * English
     */
	LANGUAGE_EN("en"),
    /**
     * US - English
     */
	LANGUAGE_EN_US("en_us");

	private final String language;
	
    private SKAdvisorLanguage(final String language)
    {
        this.language = language;
    }

    /**
     * 
     * @return the language as String representation
     */
	public final String getValue() {
		return language;
	}
	
	/**
	 * Matches ignoring case. Unknown text, and null (which equalsIgnoreCase never matches), both
	 * fall back to LANGUAGE_EN.
	 */
	public static SKAdvisorLanguage forString(String language) {
		for(SKAdvisorLanguage element: SKAdvisorLanguage.values()) {
			if(element.language.equalsIgnoreCase(language))
				return element;
		}

        return LANGUAGE_EN;
	}
}
