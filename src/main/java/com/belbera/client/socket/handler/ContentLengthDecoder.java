package com.belbera.client.socket.handler;

import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

/**
 * Cuts the inbound stream into frame bodies: each frame is a 4-byte big-endian length, then that
 * many bytes; the length field is stripped.
 */
public class ContentLengthDecoder extends LengthFieldBasedFrameDecoder {

	public ContentLengthDecoder() {
		super(Integer.MAX_VALUE, 0, 4, 0, 4);
	}

}
