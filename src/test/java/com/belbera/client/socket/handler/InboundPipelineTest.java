/*
 * Feeds framed bytes into an EmbeddedChannel and records, through a proxy client, which channel is
 * registered and which replies reach the client.
 */
package com.belbera.client.socket.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belbera.client.main.IGatewayClient;
import com.belbera.client.session.ResponseHolder;
import com.belbera.client.util.ClientConstants;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.embedded.EmbeddedChannel;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The inbound handlers joined in the order GatewayClient.start joins them.
 */
public class InboundPipelineTest {
	private final List<Channel> m_oRegistered = new ArrayList<>();
	private final List<ResponseHolder> m_oReplies = new ArrayList<>();
	private EmbeddedChannel m_oCh;

	@Before
	public void setUp() {
		// The body decoder reads this static charset.
		ClientConstants.encoding = "UTF-8";
		// Records the two callbacks that the handlers make.
		IGatewayClient oClient = (IGatewayClient) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IGatewayClient.class }, (p, m, a) -> {
					if (m.getName().equals("register")) {
						m_oRegistered.add((Channel) a[0]);
					} else if (m.getName().equals("processTradeResponse")) {
						m_oReplies.add((ResponseHolder) a[0]);
					}
					return null;
				});
		m_oCh = new EmbeddedChannel(new HandshakingDecoder(oClient), new ContentLengthDecoder(),
				new ByteToResponseHolderDecoder(), new IncomingMessageHandler(oClient));
	}

	private static ByteBuf frame(String sBody) {
		byte[] abBody = sBody.getBytes(StandardCharsets.UTF_8);
		// Writes the 4-byte big-endian length and then the body, so "Hello" becomes the length 5
		// followed by its five bytes.
		return Unpooled.buffer().writeInt(abBody.length).writeBytes(abBody);
	}

	@Test
	public void handshakeAndRepliesInOneRead() {
		// All three frames arrive in one buffer, so the handshake decoder must pass the bytes
		// after its frame on when it removes itself.
		m_oCh.writeInbound(Unpooled.wrappedBuffer(frame("Hello"), frame("seqNum=7&a=1"), frame("actionName=x")));

		assertEquals(1, m_oRegistered.size());
		assertSame(m_oCh, m_oRegistered.get(0));
		assertNull(m_oCh.pipeline().get(HandshakingDecoder.class));
		assertEquals(2, m_oReplies.size());
		assertEquals("7", m_oReplies.get(0).seqNum());
		assertEquals("seqNum=7&a=1", m_oReplies.get(0).result());
		// The third body has no seqNum pair, so its seqNum is null, while the whole text is still
		// the result.
		assertNull(m_oReplies.get(1).seqNum());
		assertEquals("actionName=x", m_oReplies.get(1).result());
	}

	@Test
	public void replySplitOverTwoReads() {
		ByteBuf oReply = frame("a=1&seqNum=9");
		// The slice takes the 4 length bytes and "a=", leaving oReply with the other 10 of its 12
		// body bytes; retaining keeps the shared memory alive after the first write.
		m_oCh.writeInbound(Unpooled.wrappedBuffer(frame("Hello"), oReply.readRetainedSlice(6)));
		assertEquals(1, m_oRegistered.size());
		assertTrue(m_oReplies.isEmpty());

		m_oCh.writeInbound(oReply);
		// There is still only one registration, because the handshake decoder is gone.
		assertEquals(1, m_oRegistered.size());
		assertEquals(1, m_oReplies.size());
		assertEquals("9", m_oReplies.get(0).seqNum());
		assertEquals("a=1&seqNum=9", m_oReplies.get(0).result());
	}
}
