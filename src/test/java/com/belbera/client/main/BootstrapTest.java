package com.belbera.client.main;

import static org.junit.Assert.assertEquals;

import com.belbera.client.util.ClientConstants;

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
}
