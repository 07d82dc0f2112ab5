package com.belbera.client.main;

import static org.junit.Assert.assertTrue;

import com.belbera.client.util.ClientConstants;

import java.util.Collections;

import org.junit.Test;

public class BlockingStartTest {

	@Test(timeout = 30000)
	public void blockingStartOnTheCallersThreadTradesAndStops() throws Exception {
		try (GatewayStubProcess oGateway = new GatewayStubProcess()) {
			GatewayClient oClient = GatewayClient.getInstance();
			oClient.bootstrap(null);
			ClientConstants.gatewayPort = oGateway.port();
			Thread oStart = new Thread(oClient::start);
			oStart.setDaemon(true);
			oStart.start();

			String sReply = oGateway.tradeWhenConnected(oClient, Collections.singletonMap("actionName", "sell"));

			assertTrue(sReply, sReply.endsWith("&actionName=sell"));
			oClient.stop();
		}
	}
}
