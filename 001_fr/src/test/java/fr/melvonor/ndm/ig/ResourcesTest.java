/*
 * Checks that every image in ImageManager's map loads with a positive width and that the tray
 * image is on the classpath. It also checks that the JavaHelp help set resolves its home page and
 * has a TOC view.
 */
package fr.melvonor.ndm.ig;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.Map;

import javax.help.HelpSet;

import org.junit.Test;

public class ResourcesTest {

	@Test
	public void everyImageLoads() {
		// The map is filled here and is read through getInstance.
		ImageManager.initMapImage();
		Map<String, ImageNdm> images = ImageManager.getInstance();
		// More than 60 entries are required, so an empty map cannot pass the loop.
		assertTrue(images.size() > 60);
		for (Map.Entry<String, ImageNdm> image : images.entrySet()) {
			// The image key is the message, naming the image that failed.
			assertNotNull(image.getKey(), image.getValue().getImageIcon());
			assertTrue(image.getKey(), image.getValue().getImageIcon().getIconWidth() > 0);
		}
		assertNotNull(ClassLoader.getSystemResource("fr/melvonor/img/tray.gif"));
	}

	@Test
	public void helpSetBuildsWithItsHomePage() throws Exception {
		URL url = ClassLoader.getSystemResource("fr/melvonor/help/help.hs");
		HelpSet hs = new HelpSet(null, url);
		// openStream throws if the home ID's page cannot be reached.
		assertNotNull(hs.getCombinedMap().getURLFromID(hs.getHomeID()).openStream());
		assertNotNull(hs.getNavigatorView("TOC"));
	}
}
