/*
 * Contract of the gateway client: bootstrap loads settings, start or asyncStart connects, stop
 * ends it, and tradeRequest and processTradeResponse carry requests and replies.
 */
package com.belbera.client.main;

import com.belbera.client.session.ResponseHolder;

import io.netty.channel.Channel;

import java.util.Map;
import java.util.Properties;

public interface IGatewayClient {

	String tradeRequest(Map<String, String> hParams);

	void processTradeResponse(ResponseHolder oRspHolder);

	void register(Channel ch);

	void unregister(Channel ch);

	void bootstrap(Properties oProps);

	void start();

	void asyncStart();

	void stop();
}
