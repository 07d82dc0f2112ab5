package com.belbera.client.socket.handler;

import com.belbera.client.main.IGatewayClient;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

/**
 * Takes the gateway's first whole frame as the answer to "Hello" and drops it, registers the
 * channel with the client, and removes itself; bytes after that frame pass on down the pipeline.
 */
public class HandshakingDecoder extends ContentLengthDecoder {
	private final IGatewayClient m_oClient;

	public HandshakingDecoder(IGatewayClient oClient) {
		m_oClient = oClient;
	}

	@Override
	protected Object decode(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
		ByteBuf oFrame = (ByteBuf) super.decode(ctx, in);
		if (oFrame != null) {
			oFrame.release();
			m_oClient.register(ctx.channel());
			// Removal hands the bytes still held here to the next handler.
			ctx.pipeline().remove(this);
		}
		return null;
	}

}
