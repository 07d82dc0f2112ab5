package com.belbera.client.socket.handler;

import com.belbera.client.main.IGatewayClient;
import com.belbera.client.session.ResponseHolder;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

/**
 * Hands each decoded reply to the client, which queues it for the response workers.
 */
public class IncomingMessageHandler extends SimpleChannelInboundHandler<ResponseHolder> {
	private final IGatewayClient m_oClient;

	public IncomingMessageHandler(IGatewayClient oClient) {
		m_oClient = oClient;
	}

	@Override
	protected void channelRead0(ChannelHandlerContext ctx, ResponseHolder oRspHolder) throws Exception {
		m_oClient.processTradeResponse(oRspHolder);
	}

}
