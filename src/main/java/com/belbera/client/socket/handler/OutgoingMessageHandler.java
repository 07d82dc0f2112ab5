/*
 * Logs each outgoing object at info level, then passes it on unchanged down the outbound pipeline.
 */
package com.belbera.client.socket.handler;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;

import org.apache.log4j.Logger;

public class OutgoingMessageHandler extends ChannelOutboundHandlerAdapter {
	protected final Logger L = Logger.getLogger(OutgoingMessageHandler.class);

	@Override
	public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
		L.info("Outgoing message : " + msg);
		// Without this forward the message never reaches the socket and its promise is never
		// completed.
		super.write(ctx, msg, promise);

	}

}
