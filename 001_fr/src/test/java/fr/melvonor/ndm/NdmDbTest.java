/*
 * Checks that creating the schema in an empty home builds exactly the six tables, with a non-empty
 * oids table. It also checks that a second call adds nothing: the same oids count and a single
 * ndmconfig row holding 3.
 */
package fr.melvonor.ndm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class NdmDbTest {

	@Test
	public void createsSchemaOnceThenFindsItUpToDate() throws Exception {
		// The new temporary home is set before the first getInstance call, so the schema is built
		// from nothing.
		System.setProperty("user.home", Files.createTempDirectory("ndm").toString());
		NdmDb db = NdmDb.getInstance();
		// A null result is the success case that the test requires.
		assertNull(db.createSchema());
		List<String> tables = new ArrayList<String>();
		ResultSet rs = db.st.executeQuery("select name from sqlite_master where type='table' order by name;");
		while (rs.next()) tables.add(rs.getString(1));
		assertEquals(List.of("ndmconfig", "oids", "pf_crits", "pf_vals", "products", "profiles"), tables);
		int oids = db.st.executeQuery("select count(*) from oids;").getInt(1);
		assertTrue(oids > 0);

		// On an existing schema the second call must not add oids or ndmconfig rows.
		assertNull(db.createSchema());
		assertEquals(oids, db.st.executeQuery("select count(*) from oids;").getInt(1));
		assertEquals("3", db.st.executeQuery("select cfg_value from ndmconfig;").getString(1));
		assertEquals(1, db.st.executeQuery("select count(*) from ndmconfig;").getInt(1));
	}
}
