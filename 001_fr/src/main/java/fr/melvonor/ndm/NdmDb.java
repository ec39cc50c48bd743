/*
 * Manages one lazily created SQLite database handle, opened under the name "ndm" through the
 * inherited init and connect, and exposes its shared Statement as st. getInstance must succeed
 * before any other call; when the driver or the connection fails it shows a warning dialog and
 * returns null. createSchema reads the stored schema version from ndmconfig and either builds
 * every table or applies the upgrade steps in order. begin, commit and rollback switch autocommit
 * on the shared connection, and the static helpers lock on the instance so their queries do not
 * interleave on st.
 */
package fr.melvonor.ndm;

import fr.melvonor.snmp.Oid;
import fr.melvonor.translation.TranslateEnum;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class NdmDb extends Sgbd {
	/**
	 * createSchema stores this number after building or upgrading, so raising it needs a matching
	 * upgrade branch there; the branches for stored versions 1 and 2 are the ones in place now.
	 */
	private static final int versionSchema = 3;	// Internal version for the NDM database schema
	private static final boolean debugDbCreation = false;

	/**
	 * The ordinal is the cfg_code key in ndmconfig (0 for SCHEMA_VERSION), so inserting a constant
	 * before it would change the key read from existing databases.
	 */
	private static enum CfgType { SCHEMA_VERSION };

	private static NdmDb singleton = null;
	/**
	 * Both flags stay false after a failed attempt, so the next getInstance call retries that
	 * step.
	 */
	private static boolean inited = false;
	private static boolean connected = false;

	/**
	 * Alias of the inherited stmt, set only after a successful connect; every method here runs its
	 * SQL on this one Statement.
	 */
	public Statement st;

	private NdmDb() {
	};

	/**
	 * Classe singleton : récupération de l'instance unique 
	 */
	public static NdmDb getInstance() {
		if (singleton == null) {
			singleton = new NdmDb();
		}
		if (!inited) {			// Initialisation de SQLite
			if (!singleton.init()) {
				JOptionPane.showMessageDialog(null,TranslateEnum.NO_JDBC.get(),TranslateEnum.ERROR.get(),JOptionPane.WARNING_MESSAGE);
				return null;
			}
			inited = true;
		}
		if (!connected) {		// Ouvre une connexion à la base
			String errStr = singleton.connect("ndm");
			if (errStr != null) {
				JOptionPane.showMessageDialog(null,errStr,TranslateEnum.DB_CONNECT_ERROR.get(),JOptionPane.WARNING_MESSAGE);
				return null;
			}
			singleton.st = singleton.stmt;
			connected = true;
		}
		return singleton;
	}

	/**
	 * Returns null instead of throwing when preparation fails, so callers must check the result.
	 */
	public PreparedStatement prepare(String SqlString) {
		try {
			return conn.prepareStatement(SqlString);
		} catch (SQLException e) {
			return null;
		}
	}
	
	/**
	 * Must be followed by commit or rollback, which restore autocommit; any SQLException is
	 * ignored, so a failed begin gives no sign.
	 */
	public void begin() {
		try {
			conn.setAutoCommit(false);
			st.execute("begin transaction;");	
		} catch (SQLException e) {
		}		
	}

	public void commit() {
		try {
			st.execute("commit;");	
			conn.setAutoCommit(true);
		} catch (SQLException e) {
		}		
	}

	public void rollback() {
		try {
			st.execute("rollback;");
			conn.setAutoCommit(true);
		} catch (SQLException e) {
		}		
	}

	/**
	 * Uses the instance monitor, which getStringsList and Vacuum also take, and reports failure as
	 * false rather than an exception.
	 */
	public synchronized boolean executeSynchronizedSqlChange(String sqlString) {
		try {
			st.execute(sqlString);
		} catch (SQLException e) {			
			return false;
		}
		return true;
	}

	/**
	 * Binds values to placeholders 1..n in order, all as strings; e.g. ("... values (?,?)", "a",
	 * "b") sets 1="a" and 2="b". try-with-resources closes the statement.
	 */
	public synchronized boolean executeSynchronizedSqlChange(String sqlString, String... values) {
		try (PreparedStatement prep = conn.prepareStatement(sqlString)) {
			for (int i = 0; i < values.length; i++) prep.setString(i + 1, values[i]);
			prep.execute();
		} catch (SQLException e) {
			return false;
		}
		return true;
	}

	/**
	 * The null pf_code lets SQLite assign the key to the '<new>' profile. pf_name is unique, so
	 * this runs only where the profiles table is absent or just dropped; a second '<new>' insert
	 * would raise SQLException.
	 */
	private void createProfilesElements() throws SQLException {
		st.execute("create table if not exists profiles (pf_code integer primary key, pf_name text unique, pf_reset integer);");
		st.execute("insert into profiles (pf_code,pf_name,pf_reset) values (null,'<new>',1);");
		st.execute("create table if not exists pf_crits (pfc_profile integer references profiles(pf_code),pfc_group integer,pfc_oid integer references oids(oid_code),pfc_comp integer,pfc_val text,primary key(pfc_profile,pfc_oid,pfc_comp));");
		st.execute("create table if not exists pf_vals (pfv_profile integer references profiles(pf_code),pfv_index integer,pfv_oid integer references oids(oid_code),pfv_val text,primary key(pfv_profile,pfv_index,pfv_oid));");
	}

	/**
	 * Crée les tables et autres objets dans la base
	 * @return null en cas de succès, sinon le message d'erreur
	 */
	public synchronized String createSchema() {
		// The instance is connected here; the rest of the method uses st directly.
		NdmDb db = getInstance();
		if (db == null) return "cannot connect to database";
		try {
			ResultSet query;
			int versionDb = 0;
			// Looks for ndmconfig first so a fresh database reads as version 0 instead of failing
			// on a missing table.
			if (st.executeQuery("select name from sqlite_master where name='ndmconfig';").next()) {
				query = st.executeQuery(String.format("select cfg_value from ndmconfig where cfg_code=%d;",CfgType.SCHEMA_VERSION.ordinal()));
				if (query.next()) {
					versionDb = Integer.parseInt(query.getString(1));
				}
				query.close();
			}
			if (versionDb <= 0) {
				st.execute("create table if not exists oids (oid_code integer primary key, oid_str text unique);");
				createProfilesElements();
				st.execute("create table if not exists products (p_mac text primary key,p_code integer,p_sysdescr text,p_ip text,p_type text,p_snmp_r text,p_snmp_w text,p_password text);");
				// The known OIDs go in as one batch inside a single transaction. A setString
				// failure in the callback is only printed, so that OID is skipped.
				db.begin();
				db.st.execute("delete from oids;");
				final PreparedStatement prep = db.prepare("insert into oids (oid_code,oid_str) values (null,?);");
				Oid.iterateKnownOids(new NdmCallback() {
					public void callback(Object ob) {
						Oid oid = (Oid) ob;
						try {
							prep.setString(1, oid.getOid());
							prep.addBatch();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				});
				prep.executeBatch();
				db.commit();
				// ndmconfig is created last; if an earlier step throws, the next run still finds
				// no version and rebuilds from scratch.
				st.execute("create table if not exists ndmconfig (cfg_code integer,cfg_value text);");
				st.execute(String.format("insert into ndmconfig (cfg_code,cfg_value) values (%d,'%d');",CfgType.SCHEMA_VERSION.ordinal(),versionSchema));
			} else { // This is an upgrade
				// A version 1 database keeps its existing OID rows and codes; only known OIDs
				// missing from the table are added.
				if (versionDb <= 1) { // Add the known Oids missing from the table
					final ArrayList<String> existingOidsList = getStringsList("select oid_str from oids;");
					db.begin();
					final PreparedStatement prep = db.prepare("insert into oids (oid_code,oid_str) values (null,?);");
					Oid.iterateKnownOids(new NdmCallback() {
						public void callback(Object ob) {
							Oid oid = (Oid) ob;
							try {
								if (!existingOidsList.contains(oid.getOid())) {
									prep.setString(1, oid.getOid());
									prep.addBatch();
								}
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
					});
					prep.executeBatch();
					db.commit();
				}
				// Stored versions up to 2 lose all profile data: the three profile tables are
				// dropped and recreated empty.
				if (versionDb <= 2) {
					st.execute("drop table if exists pf_crits;");
					st.execute("drop table if exists pf_vals;");
					st.execute("drop table if exists profiles;");
					createProfilesElements();
				}
				// E.g. stored version 1 runs both steps and becomes 3; a stored 3 skips both steps
				// and just rewrites 3.
				st.execute(String.format("update ndmconfig set cfg_value='%d' where cfg_code=%d",versionSchema,CfgType.SCHEMA_VERSION.ordinal()));
			}
		} catch (SQLException e) {
			// Statements already executed stay applied; only the error text is returned.
			return e.getLocalizedMessage();
		}
		return null;
	}

	/**
	 * Collects column 1 of each row; on SQLException the error is printed and the rows read so far
	 * are returned.
	 */
	public static ArrayList<String> getStringsList(String select) {
		ArrayList<String> list = new ArrayList<String>();
		NdmDb db = getInstance();
		synchronized (db) {
			try {
				ResultSet query = db.st.executeQuery(select);
				while (query.next()) {
					String s = query.getString(1);
					list.add(s);
				}
				query.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public static List<String> getProfilesList() {
		return getStringsList("select pf_name from profiles;");
	}

	public static List<String> getProductsMacList(String family) {
		// Quotes are doubled so the value stays inside the SQL literal
		return getStringsList("select p_mac from products where p_type='" + String.valueOf(family).replace("'", "''") + "';");
	}

	/**
	 * Exits with status 1 whatever button the user picks.
	 */
	public static void Fatal(TranslateEnum msg) {
		JOptionPane.showConfirmDialog(null,msg.get(), TranslateEnum.DB_FATAL.get(),JOptionPane.YES_NO_OPTION,JOptionPane.ERROR_MESSAGE);
		System.exit(1);
	}

	public static void Vacuum() {
		NdmDb db = getInstance();
		synchronized (db) {
			try {
				db.st.execute("vacuum;");
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
