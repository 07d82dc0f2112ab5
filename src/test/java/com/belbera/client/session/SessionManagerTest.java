package com.belbera.client.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belbera.client.util.ClientConstants;
import com.belbera.client.util.ResponseCollector;

import io.netty.channel.embedded.EmbeddedChannel;

import java.util.Collections;

import org.junit.Test;

public class SessionManagerTest {

	@Test(timeout = 10000)
	public void aReplyGoesOnlyToTheRequestWithItsSeqNum() {
		ClientConstants.responseWorker = 1;
		ClientConstants.responseTimeout = 500;
		SessionManager oMgr = new SessionManager();
		oMgr.startResponseMonitor();
		oMgr.registerChannel(new EmbeddedChannel());

		ResponseCollector oOther = oMgr.tradeRequest(new RequestHolder("a", Collections.emptyMap()));
		ResponseCollector oOwn = oMgr.tradeRequest(new RequestHolder("b", Collections.emptyMap()));
		oMgr.processTradeResponse(new ResponseHolder("b", "seqNum=b"));

		assertNull(oOther.getResult());
		assertEquals("seqNum=b", oOwn.getResult());
	}
}
