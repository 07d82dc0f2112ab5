/*
 * Drives SessionManager without a network: an EmbeddedChannel stands for the gateway connection,
 * and replies are fed in by hand through processTradeResponse.
 */
package com.belbera.client.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belbera.client.util.ClientConstants;
import com.belbera.client.util.ResponseCollector;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.channel.embedded.EmbeddedChannel;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

public class SessionManagerTest {
	private SessionManager m_oMgr;

	@Before
	public void setUp() {
		// These statics are set before the manager and its monitor start, so every test runs with
		// two workers and a 500 timeout.
		ClientConstants.responseWorker = 2;
		ClientConstants.responseTimeout = 500;
		m_oMgr = new SessionManager();
		m_oMgr.startResponseMonitor();
	}

	@Test(timeout = 10000)
	public void aReplyGoesOnlyToTheRequestWithItsSeqNum() {
		m_oMgr.registerChannel(new EmbeddedChannel());

		ResponseCollector oOther = m_oMgr.tradeRequest(new RequestHolder("a", Collections.emptyMap()));
		ResponseCollector oOwn = m_oMgr.tradeRequest(new RequestHolder("b", Collections.emptyMap()));
		m_oMgr.processTradeResponse(new ResponseHolder("b", "seqNum=b"));

		// Request a gets no reply, so its getResult is expected to give null once the response
		// timeout runs out.
		assertNull(oOther.getResult());
		assertEquals("seqNum=b", oOwn.getResult());
	}

	@Test(timeout = 10000)
	public void aReplyThatComesBeforeTheWriteReturnsReachesItsRequest() {
		// The reply is queued, and the worker takes it, while the write is still running.
		m_oMgr.registerChannel(new EmbeddedChannel(new ChannelOutboundHandlerAdapter() {
			@Override
			public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
				m_oMgr.processTradeResponse(new ResponseHolder("c", "seqNum=c"));
				Thread.sleep(200);
			}
		}));

		assertEquals("seqNum=c", m_oMgr.tradeRequest(new RequestHolder("c", Collections.emptyMap())).getResult());
	}

	@Test(timeout = 10000)
	public void stopReturnsWhenNoReplyComes() {
		m_oMgr.stopResponseMonitor();
	}
}
