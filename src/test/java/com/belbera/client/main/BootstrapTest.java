/*
 * Checks that bootstrap with no properties fills ClientConstants from the cfwxsdk-config.xml found
 * on the class path, both in the usual way and when the file sits in a folder whose path holds a
 * space.
 */
package com.belbera.client.main;

import static org.junit.Assert.assertEquals;

import com.belbera.client.util.ClientConstants;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

public class BootstrapTest {

	@Test
	public void bootstrapCopiesTheShippedConfigIntoClientConstants() {
		GatewayClient.getInstance().bootstrap(null);

		assertEquals("127.0.0.1", ClientConstants.gatewayAddress);
		assertEquals(17900, ClientConstants.gatewayPort);
		assertEquals("UTF-8", ClientConstants.encoding);
		assertEquals(1000, ClientConstants.heartbeatTime);
		assertEquals(3000, ClientConstants.connTimeout);
		assertEquals(3, ClientConstants.reconnTimes);
		assertEquals(3000, ClientConstants.responseTimeout);
		assertEquals(2, ClientConstants.responseWorker);
		assertEquals(65536, ClientConstants.receiveBuffer);
		assertEquals(65536, ClientConstants.sendBuffer);
	}

	@Test
	public void bootstrapReadsTheConfigFromAFolderWithASpaceInItsPath() throws Exception {
		// The folder name holds a space, which the folder's file URL carries escaped as %20.
		Path oDir = Files.createTempDirectory("config dir");
		Files.copy(Paths.get("target/classes/cfwxsdk-config.xml"), oDir.resolve("cfwxsdk-config.xml"));
		// A loader of its own, which finds the config in that folder first.
		List<URL> oUrls = new ArrayList<>(List.of(oDir.toUri().toURL()));
		for (String sPath : System.getProperty("java.class.path").split(File.pathSeparator)) {
			oUrls.add(Paths.get(sPath).toUri().toURL());
		}
		// With the platform loader as parent, the application loader is skipped, so GatewayClient
		// and ClientConstants load afresh from these URLs and the test's own copies stay
		// untouched.
		try (URLClassLoader oLoader = new URLClassLoader(oUrls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
			Class<?> oClient = oLoader.loadClass(GatewayClient.class.getName());
			// Reflection is needed because these classes differ from the ones the test compiles
			// against; the cast makes null the single argument instead of the varargs array.
			oClient.getMethod("bootstrap", Properties.class).invoke(oClient.getMethod("getInstance").invoke(null), (Object) null);

			assertEquals(17900, oLoader.loadClass(ClientConstants.class.getName()).getField("gatewayPort").get(null));
		}
	}
}
