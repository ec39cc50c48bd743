/*
 * Holds the application-wide current locale, which starts as English. On each change it switches
 * TranslateEnum's language and then notifies the registered listeners in the order they were
 * added.
 */
package fr.melvonor.translation;

import java.util.ArrayList;
import java.util.Locale;

public class LocaleState {
	private static Locale locale = Locale.ENGLISH;
	private static LocaleState instance = null;
	private ArrayList<LocaleListener> listeners = new ArrayList<LocaleListener>();

	private LocaleState(){}

	public static LocaleState getInstance(){
		if (instance == null){
			instance = new LocaleState();
		}
		return instance;
	}

	public Locale getLocale(){
		return locale;		
	}
	
	/**
	 * The locale is stored before the lookup, so a locale outside AvailableLanguages is still
	 * kept, and null is then passed to TranslateEnum.setLanguage.
	 */
	public void setLocale(Locale loc){
		locale = loc;
		TranslateEnum.setLanguage(AvailableLanguages.get(loc));
		FireLocaleChanged();
	}
	
	@Override
	public String toString(){
		return AvailableLanguages.get(locale).toString();
	}

	public void addLocaleListener(LocaleListener l){
		listeners.add(l);
	}

	public void removeLocaleListener(LocaleListener l){
		listeners.remove(l);
	}

	/**
	 * Listeners run synchronously on the calling thread. One added twice is called twice, and a
	 * single remove drops only its first occurrence.
	 */
	private void FireLocaleChanged(){
		for (LocaleListener l : listeners){
			l.localeChanged(locale);
		}		
	}
}
