package com.belbera.client.main;

import com.belbera.client.session.ResponseHolder;

import io.netty.channel.Channel;

import java.util.Map;
import java.util.Properties;

/**
 * Lifecycle: bootstrap, then start (blocking) or asyncStart, tradeRequest while connected, and
 * stop at the end.
 */
public interface IGatewayClient {

	String tradeRequest(Map<String, String> paramMap);

	void processTradeResponse(ResponseHolder paramResponseHolder);

	void register(Channel paramChannel);

	void unregister(Channel paramChannel);

	void bootstrap(Properties paramProperties);

	void start();

	void asyncStart();

	void stop();
}
