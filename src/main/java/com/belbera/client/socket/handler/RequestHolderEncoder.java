/*
 * Turns a request into a length-prefixed frame: a four-byte int giving the byte count, then the
 * request text encoded with the shared charset setting.
 */
package com.belbera.client.socket.handler;

import com.belbera.client.session.RequestHolder;
import com.belbera.client.util.ClientConstants;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import java.util.Map;
import java.util.Set;

public class RequestHolderEncoder extends MessageToByteEncoder<RequestHolder> {

	@Override
	protected void encode(ChannelHandlerContext ctx, RequestHolder oReqHolder, ByteBuf out) throws Exception {
		// ClientConstants.encoding must be set before this runs, and the prefix counts encoded
		// bytes, not characters.
		byte[] abResp = getReqContent(oReqHolder).getBytes(ClientConstants.encoding);
		out.writeInt(abResp.length);
		out.writeBytes(abResp);
	}

	private String getReqContent(RequestHolder oReqHolder) {
		Map<String, String> hParams = oReqHolder.reqParams();
		Set<String> oSetKeys = hParams.keySet();
		// For example, seqNum 7 with parameters a=1 and b=2 yields seqNum=7&a=1&b=2, with pairs in
		// the map's iteration order.
		StringBuilder sBuilder = new StringBuilder("seqNum=").append(oReqHolder.seqNum());
		for (String sKey : oSetKeys) {
			sBuilder.append("&").append(sKey).append("=").append(hParams.get(sKey));
		}
		return sBuilder.toString();
	}

}
