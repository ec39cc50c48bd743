/*
 * Swing helpers: run code on the event dispatch thread, right away when the caller is already on
 * it and queued otherwise, and give a window the shared application icon.
 */
package fr.melvonor.ndm.ig;

import java.awt.Window;

import javax.swing.SwingUtilities;

public class IgUtils {

	public static void ExecuteOnSwingThread(Runnable runnable) {
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			SwingUtilities.invokeLater(runnable);
		}
	}

	public static void SetIconImage(Window window) {
		window.setIconImage(ImageManager.ICON.getImage());
	}
}
