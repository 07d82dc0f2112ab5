package com.belbera.client.socket.handler;

import com.belbera.client.session.ResponseHolder;
import com.belbera.client.util.ClientConstants;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.nio.charset.Charset;
import java.util.List;

/**
 * Frame body -> ResponseHolder: the seqNum is the value of the body's seqNum pair (null if none),
 * the result is the whole body text.
 */
public class ByteToResponseHolderDecoder extends MessageToMessageDecoder<ByteBuf> {

	@Override
	protected void decode(ChannelHandlerContext ctx, ByteBuf msg, List<Object> out) throws Exception {
		String sBody = msg.toString(Charset.forName(ClientConstants.encoding));
		String sSeqNum = null;
		// Pairs are key=value joined by &, as RequestHolderEncoder writes them.
		for (String sPair : sBody.split("&")) {
			if (sPair.startsWith("seqNum=")) {
				sSeqNum = sPair.substring("seqNum=".length());
				break;
			}
		}
		out.add(new ResponseHolder(sSeqNum, sBody));
	}

}
