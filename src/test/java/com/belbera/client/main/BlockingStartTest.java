package com.belbera.client.main;

import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

public class BlockingStartTest {

	@Test(timeout = 30000)
	public void blockingStartOnTheCallersThreadTradesAndStops() throws Exception {
		try (GatewayStubProcess oGateway = new GatewayStubProcess()) {
			GatewayClient oClient = GatewayClient.getInstance();
			oGateway.bootstrap(oClient);
			Thread oStart = new Thread(oClient::start);
			// Daemon, so a start that never returns cannot keep the JVM running after the timeout
			// fails the test.
			oStart.setDaemon(true);
			oStart.start();

			String sReply = oGateway.tradeWhenConnected(oClient, Collections.singletonMap("actionName", "sell"));

			assertTrue(sReply, sReply.endsWith("&actionName=sell"));
			oClient.stop();
			// stop ends start, which closes the connection and its threads.
			oStart.join();
		}
	}
}
