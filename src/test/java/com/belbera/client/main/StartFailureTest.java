/*
 * Checks that start returns on its own when nothing listens, after its reconnect attempts, and
 * that tradeRequest then gives null.
 */
package com.belbera.client.main;

import static org.junit.Assert.assertNull;

import com.belbera.client.util.ClientConstants;

import java.util.Collections;

import org.junit.Test;

public class StartFailureTest {

	@Test(timeout = 20000)
	public void startGivesUpAfterReconnTimesAndTradeRequestHasNoChannel() throws Exception {
		GatewayClient oClient = GatewayClient.getInstance();
		oClient.bootstrap(null);
		// Nothing listens on this port.
		ClientConstants.gatewayPort = GatewayStubProcess.freePort();

		oClient.start();

		assertNull(oClient.tradeRequest(Collections.singletonMap("actionName", "buy")));
	}
}
