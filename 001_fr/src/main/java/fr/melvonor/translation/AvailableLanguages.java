/*
 * Maps the two supported languages to Java locales in both directions and gives each one a display
 * name taken from its TranslateEnum entry. Two static maps, filled when the class loads, serve
 * lookups by locale and by constant.
 */
package fr.melvonor.translation;

import java.util.HashMap;
import java.util.Locale;

public enum AvailableLanguages {


	EN {
		public TranslateEnum getTranslateEnum() {
			return TranslateEnum.ENGLISH;
		}

	},
	FR {
		public TranslateEnum getTranslateEnum() {	
			return TranslateEnum.FRENCH;
		}
	};



	@Override
	public String toString() {
		return this.getTranslateEnum().get();
	}

	abstract public TranslateEnum getTranslateEnum();	

	private static HashMap<Locale, AvailableLanguages> al = new HashMap<Locale, AvailableLanguages>();
	private static HashMap<AvailableLanguages, Locale> locales = new HashMap<AvailableLanguages, Locale>();
	
	static {
		al.put(Locale.ENGLISH, EN);
		locales.put(EN, Locale.ENGLISH);
		al.put(Locale.FRENCH, FR);
		locales.put(FR, Locale.FRENCH);
	};

	/**
	 * The lookup uses exact Locale equality, so a locale with a country such as en_US returns
	 * null, as does any language that is not listed.
	 */
	public static AvailableLanguages get(Locale locale){
		return al.get(locale);
	}
	
	public Locale getLocale(){
		return locales.get(this);
	}
}
