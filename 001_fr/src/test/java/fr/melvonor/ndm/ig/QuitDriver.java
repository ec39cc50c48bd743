package fr.melvonor.ndm.ig;

import javax.swing.JMenuItem;
import javax.swing.JTable;

import fr.melvonor.ndm.StandInDevices;
import fr.melvonor.translation.TranslateEnum;

/** Test helper run in a JVM of its own: starts the program, changes the window and the columns, then File > Quit */
public class QuitDriver {

	/**
	 * args[0] is the home directory whose settings file Quit writes.
	 */
	public static void main(String[] args) throws Exception {
		final MainFrame frame = StandInDevices.startMain(args[0]);
		StandInDevices.onSwing(() -> {
			frame.setBounds(40, 30, 900, 650);
			StandInDevices.find(frame, JTable.class, null).getColumnModel().moveColumn(0, 3);
		});
		// The pause lets the resize and the column move be taken in before Quit saves the layout.
		Thread.sleep(500);
		StandInDevices.onSwing(() -> StandInDevices.find(frame, JMenuItem.class, TranslateEnum.MENU_QUIT.get()).doClick());
	}
}
