/*
 * Drives ProfileDialog through its private fields and checks the result against the devices
 * StandInDevices serves. Each test builds a fresh dialog on the Swing thread and stores it in the
 * instance field, which field(), matching() and the tests read. add() and click() post their
 * clicks with invokeLater and pause 300 ms, so a message the click opens does not block the test
 * thread. Profiles are saved to and deleted from the database. Apply changes the SSID of the
 * devices at .4 and .5, so those two are factory-reset after the class.
 */
package fr.melvonor.ndm.profiles;

import static fr.melvonor.ndm.StandInDevices.closeMessage;
import static fr.melvonor.ndm.StandInDevices.onSwing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import fr.melvonor.ndm.NdmDb;
import fr.melvonor.ndm.StandInDevices;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.snmp.Oid;
import fr.melvonor.translation.TranslateEnum;

/** Edit > Multi-configure: criteria, values, saved profiles and Apply against the stand-in */
public class ProfilesTest {
	/**
	 * The dialog built last; field() and matching() always read this one.
	 */
	private ProfileDialog dialog;

	@BeforeClass
	public static void start() throws Exception {
		StandInDevices.startProgram();
		StandInDevices.awaitAll();
	}

	@AfterClass
	public static void restoreTheStandIn() throws Exception {
		StandInDevices.factoryReset("127.0.0.4", "public");
		StandInDevices.factoryReset("127.0.0.5", "public");
	}

	private ProfileDialog dialog() throws Exception {
		onSwing(() -> dialog = new ProfileDialog(null));
		return dialog;
	}

	/**
	 * Reads a private field of the current dialog by reflection; the unchecked cast fails only
	 * where the caller uses the value as another type.
	 */
	private <T> T field(String name) throws Exception {
		Field field = ProfileDialog.class.getDeclaredField(name);
		field.setAccessible(true);
		@SuppressWarnings("unchecked")
		T value = (T) field.get(dialog);
		return value;
	}

	/** Picks the object, the comparator (null for a value) and the value in the dialog's combos, then Add */
	private void add(String oidCombo, Oid oid, String comparator, String valCombo, String value, String button) throws Exception {
		JComboBox<?> oids = field(oidCombo);
		JComboBox<?> values = field(valCombo);
		// With a null comparator, the value combos are used and cmpSel is not looked up.
		JComboBox<?> comparators = comparator == null ? null : field("cmpSel");
		AbstractButton add = field(button);
		onSwing(() -> {
			oids.setSelectedItem(oid.getShortDescription());
			if (comparators != null) comparators.setSelectedItem(comparator);
			values.setSelectedItem(value);
		});
		// invokeLater rather than onSwing, because Add may open a message that would block a
		// waiting caller; the 300 ms gives the click time to run.
		SwingUtilities.invokeLater(() -> add.doClick());
		Thread.sleep(300);
	}

	private Set<String> matching() throws Exception {
		Set<String> macs = new TreeSet<String>();
		onSwing(() -> {
			for (Product product : dialog.selectedProductsList) macs.add(product.getUniqueIdString());
		});
		return macs;
	}

	private void click(String button) throws Exception {
		AbstractButton target = field(button);
		SwingUtilities.invokeLater(() -> target.doClick());
		Thread.sleep(300);
	}

	@Test
	public void criteriaSelectExactlyTheMatchingProducts() throws Exception {
		dialog();
		// With no criteria, every product matches.
		assertEquals(StandInDevices.ALL.length, matching().size());
		add("oidSel", Oid.WIFI_SSID, "=", "valSel", "WLG-LAB", "addSel");
		assertEquals(Set.of(StandInDevices.WLG_AP, StandInDevices.WLG_STATION), matching());
		TitledBorder summary = field("selectedProductsCaption");
		// The caption is PF_SELECTED_INFO formatted with these counts; the first is the number of
		// products left out.
		assertEquals(String.format(TranslateEnum.PF_SELECTED_INFO.get(), StandInDevices.ALL.length - 2, 2, 2, 0, 0), summary.getTitle());
		add("oidSel", Oid.IP_ADDRESS, ">", "valSel", "127.0.0.4", "addSel");
		assertEquals(Set.of(StandInDevices.WLG_STATION), matching());
		JTable criteria = field("tableSel");
		// Deleting the second criterion brings back the two SSID matches, and clrSel brings back
		// all.
		onSwing(() -> criteria.setRowSelectionInterval(1, 1));
		click("delSel");
		assertEquals(2, matching().size());
		click("clrSel");
		assertEquals(StandInDevices.ALL.length, matching().size());

		assertTrue(new ProfileCriterion(Oid.IP_ADDRESS, ProfileCriterion.CMP_LT, "127.0.0.10").compare("127.0.0.9"));
		assertTrue(new ProfileCriterion(Oid.WIFI_SSID, ProfileCriterion.CMP_NC, "LAB").compare("OFFICE"));
		// The comparison also takes an Integer: 1 ≥ 6 is false.
		assertFalse(new ProfileCriterion(Oid.WIFI_AP_CHANNEL, ProfileCriterion.CMP_GE, "6").compare(1));
		// Region values 3 and 25 both display as PF_BAD_VALUE.
		assertEquals(TranslateEnum.PF_BAD_VALUE.get(), new ProfileCriterion(Oid.WIFI_REGION, "3").getDisplayValue());
		assertEquals(TranslateEnum.PF_BAD_VALUE.get(), new ProfileCriterion(Oid.WIFI_REGION, "25").getDisplayValue());
	}

	@Test
	public void theRoleIsNeverCombinedWithOtherValues() throws Exception {
		dialog();
		// Role first or other value first, the second Add must raise PF_ROLE_PARAM_CONFLICT;
		// clrVal empties the values between the two orders.
		add("oidVal", Oid.WIFI_SSID, null, "valVal", "X", "addVal");
		add("oidVal", Oid.WIFI_MODE, null, "valVal", Oid.WIFI_MODE.getEnumLabels().get(0), "addVal");
		assertEquals(TranslateEnum.PF_ROLE_PARAM_CONFLICT.get(), closeMessage(3000));
		click("clrVal");
		add("oidVal", Oid.WIFI_MODE, null, "valVal", Oid.WIFI_MODE.getEnumLabels().get(0), "addVal");
		add("oidVal", Oid.WIFI_SSID, null, "valVal", "X", "addVal");
		assertEquals(TranslateEnum.PF_ROLE_PARAM_CONFLICT.get(), closeMessage(3000));
	}

	@Test
	public void aSavedProfileComesBackAndIsDeleted() throws Exception {
		dialog();
		add("oidSel", Oid.WIFI_SSID, "=", "valSel", "WLG-LAB", "addSel");
		add("oidVal", Oid.WIFI_SSID, null, "valVal", "LAB-2", "addVal");
		// Saving the profile "lab" writes one criterion row and the value LAB-2 to the database.
		onSwing(() -> assertTrue(dialog.confirmProfileSave("lab")));
		assertEquals(1, NdmDb.getStringsList("select pfc_val from pf_crits;").size());
		assertEquals("LAB-2", NdmDb.getStringsList("select pfv_val from pf_vals;").get(0));

		dialog();	// as after a restart
		JComboBox<?> profiles = field("pfList");
		// Choosing the saved profile in a new dialog restores both the criterion's matches and its
		// single value row.
		onSwing(() -> profiles.setSelectedItem("lab"));
		assertEquals(Set.of(StandInDevices.WLG_AP, StandInDevices.WLG_STATION), matching());
		JTable values = field("tableVal");
		assertEquals(1, values.getRowCount());

		click("deleteButton");
		// Deleting asks first; closing that message answers it, and the pause lets the deletion
		// run.
		assertNotNull(closeMessage(3000));	// confirmed
		Thread.sleep(300);
		assertFalse(NdmDb.getProfilesList().contains("lab"));
		assertEquals(0, NdmDb.getStringsList("select pfv_val from pf_vals;").size());
	}

	@Test
	public void closingWithUnsavedChangesOffersToSave() throws Exception {
		dialog();
		add("oidSel", Oid.WIFI_SSID, "=", "valSel", "WLG-LAB", "addSel");
		// Cancelling with a criterion not saved opens SaveProfileDialog, which the test then
		// disposes.
		click("cancelButton");
		SaveProfileDialog shown = StandInDevices.awaitWindow(SaveProfileDialog.class);
		onSwing(() -> shown.dispose());
	}

	@Test
	public void applySendsTheValuesToTheMatchingProducts() throws Exception {
		dialog();
		add("oidSel", Oid.WIFI_SSID, "=", "valSel", "WLG-LAB", "addSel");
		add("oidVal", Oid.WIFI_SSID, null, "valVal", "LAB-APPLIED", "addVal");
		AbstractButton reset = field("wantResetCheckbox");
		// The reset box is ticked before Apply.
		onSwing(() -> reset.setSelected(true));
		click("applyButton");
		// Polls up to 5 s for the new SSID at .5; .4 must then hold it too, and the station
		// product's own parameters must show it.
		for (int i = 0; i < 50 && !"LAB-APPLIED".equals(StandInDevices.snmpGet("127.0.0.5", "public", "1.3.6.1.4.1.28097.1.1.1.1.0")); i++) Thread.sleep(100);
		assertEquals("LAB-APPLIED", StandInDevices.snmpGet("127.0.0.4", "public", "1.3.6.1.4.1.28097.1.1.1.1.0"));
		assertEquals("LAB-APPLIED", StandInDevices.snmpGet("127.0.0.5", "public", "1.3.6.1.4.1.28097.1.1.1.1.0"));
		assertEquals("LAB-APPLIED", StandInDevices.await(StandInDevices.WLG_STATION).parameters.getStringValue(Oid.WIFI_SSID));
	}
}
