/*
 * Holds one JDBC connection to an SQLite database file in the user's home directory, plus one
 * shared Statement created on it. Callers call init to load the SQLite driver before connect, and
 * call finish or close afterwards. main runs that sequence and shows a warning dialog if the
 * driver or the connection fails.
 */
package fr.melvonor.ndm;

import fr.melvonor.translation.TranslateEnum;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JOptionPane;

public class Sgbd {
	Connection conn;
	public Statement stmt;

	/**
	 * constructeur
	 */
	Sgbd() {
	}

	/**
	 * initialisation
	 *
	 * @return status
	 */
	public boolean init() {
		try {
			// Loading the driver class by name registers it with DriverManager; false means the
			// SQLite JDBC library is not on the classpath.
			Class.forName("org.sqlite.JDBC");
		} catch (ClassNotFoundException e) {
			return false;
		}
		return true;
	}

	/**
	 * libère les ressources
	 *
	 * @return status
	 */
	public boolean finish() {
		try {
			// Requires a prior successful connect, because conn is only assigned there.
			conn.close();
		} catch (SQLException e) {
			return false;
		}
		return true;
	}

	/**
	 * connecte a une base
	 *
	 * @param db
	 * @return status
	 */
	public String connect(String db) {
		try {
			// For db "test" the URL points at test.sqlite directly inside user.home.
			conn = DriverManager.getConnection("jdbc:sqlite:"
					+ System.getProperty("user.home")
					+ System.getProperty("file.separator") + db + ".sqlite");
			stmt = conn.createStatement();
			// null signals success; on failure the driver's localized message is returned rather
			// than thrown, so callers test for non-null.
			return null;
		} catch (SQLException e) {
			return e.getLocalizedMessage();
		}
	}

	/**
	 * ferme la base
	 */
	public void close() {
		try {
			// Unlike finish, this reports nothing, and a close failure is ignored.
			conn.close();
		} catch (SQLException e) {
		}
	}

	/**
	 * test de la class
	 *
	 * @param args
	 */
	public static void main(String[] args) {
		String errStr;
		Sgbd disk = new Sgbd();

		if (disk.init() == false) {
			JOptionPane.showMessageDialog(null, TranslateEnum.NO_JDBC.get(),
					TranslateEnum.ERROR.get(), JOptionPane.WARNING_MESSAGE);
			return;
		}
		if ((errStr = disk.connect("test")) != null) {
			JOptionPane.showMessageDialog(null, errStr,
					TranslateEnum.DB_CONNECT_ERROR.get(),
					JOptionPane.WARNING_MESSAGE);
			return;
		}
	}
}
