/*
 * Callback that LocaleState calls on each registered object with the new locale after every
 * change.
 */
package fr.melvonor.translation;

import java.util.EventListener;
import java.util.Locale;

public interface LocaleListener extends EventListener {
	public void localeChanged(Locale locale);

}
