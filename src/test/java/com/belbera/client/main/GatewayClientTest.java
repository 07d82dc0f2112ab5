package com.belbera.client.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class GatewayClientTest {

	@Test(timeout = 30000)
	public void asyncStartTradesWithTheGatewayAndStops() throws Exception {
		try (GatewayStubProcess oGateway = new GatewayStubProcess()) {
			GatewayClient oClient = GatewayClient.getInstance();
			oGateway.bootstrap(oClient);
			oClient.asyncStart();

			Map<String, String> hParams = new LinkedHashMap<>();
			hParams.put("actionName", "buy");
			hParams.put("qty", "5");
			String sReply = oGateway.tradeWhenConnected(oClient, hParams);

			// The gateway echoes each frame, so the reply is the request frame with its own seqNum.
			assertTrue(sReply, sReply.matches("seqNum=[0-9a-f-]{36}&actionName=buy&qty=5"));
			assertTrue(oGateway.received().contains(sReply));
			oGateway.awaitReceived("actionName=heartBeat&seqNum=1");
			// The handshake body is the first line kept after the listening line.
			assertEquals("Hello", oGateway.received().get(0));

			oClient.stop();
		}
	}
}
