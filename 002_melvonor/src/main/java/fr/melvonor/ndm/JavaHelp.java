package fr.melvonor.ndm;

import fr.melvonor.translation.TranslateEnum;

import java.net.URL;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JMenuItem;

/**
 * Class use for call the help file.
 * The JavaHelp helpset file (help.hs) needs to be available.
 */
public class JavaHelp {
	
	/**
	 * Returns null when the helpset cannot be loaded, so callers must handle a null item.
	 */
	public static JMenuItem getJavaHelp(){
		JMenuItem mi = null;
		try {
			URL url = ClassLoader.getSystemResource("fr/melvonor/help/help.hs");
			HelpSet hs = new HelpSet(null, url);
			HelpBroker hb = hs.createHelpBroker();
			mi = new JMenuItem(TranslateEnum.HELP.get());
			mi.addActionListener(new CSH.DisplayHelpFromSource(hb));		
		} catch (Exception e) {
			e.printStackTrace();		
		}
		return mi;	
	}
	
}
