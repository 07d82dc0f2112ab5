/*
 * Runs a Netty client that connects to a gateway, keeps the link alive with heartbeats, reconnects
 * after failures and hands trade requests to a SessionManager. bootstrap must run first, because
 * it loads the XML settings into the static ClientConstants fields that start reads. start or
 * asyncStart then starts the response workers and loops over connect attempts, holding its thread
 * while a channel is up. tradeRequest sends through the session manager, and inbound replies reach
 * processTradeResponse, which queues them for the workers. stop sets a flag that ends the connect
 * loop and stops the workers.
 */
package com.belbera.client.main;

import com.belbera.client.config.Configuration;
import com.belbera.client.session.RequestHolder;
import com.belbera.client.session.ResponseHolder;
import com.belbera.client.session.SessionManager;
import com.belbera.client.socket.handler.ByteToResponseHolderDecoder;
import com.belbera.client.socket.handler.ContentLengthDecoder;
import com.belbera.client.socket.handler.HandshakingDecoder;
import com.belbera.client.socket.handler.IncomingMessageHandler;
import com.belbera.client.socket.handler.OutgoingMessageHandler;
import com.belbera.client.socket.handler.RequestHolderEncoder;
import com.belbera.client.util.ClientConstants;
import com.belbera.client.util.ResponseCollector;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.util.AttributeKey;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;

import org.apache.log4j.Logger;

public class GatewayClient implements IGatewayClient {

	protected final Logger L = Logger.getLogger(getClass());

	private volatile SessionManager m_sessionManager;

	/**
	 * Created eagerly and handed out by getInstance; the private constructor allows no other
	 * instance.
	 */
	private static final GatewayClient oInstance = new GatewayClient();

	private String sConfigFilePath;
	private Configuration oConfig;
	/**
	 * Per-channel flag that keeps the heartbeat loop going while true; the close listener sets it
	 * to false.
	 */
	private final AttributeKey<Boolean> m_runningKey = AttributeKey.valueOf("_running_key_");
	/**
	 * Failed connect attempts in a row, compared with reconnTimes; the post-connect listener sets
	 * it back to zero.
	 */
	private int currReconnCount = 0;
	/**
	 * Set by stop; the start loop then connects no more and returns.
	 */
	private volatile boolean m_bStopped = false;

	private GatewayClient() {
		m_sessionManager = new SessionManager();
	}

	public static GatewayClient getInstance() {
		return oInstance;
	}

	@Override
	public void start() {
		// Workers start before the connection exists, so replies reach their requests.
		m_sessionManager.startResponseMonitor();
		// Ten event loop threads for the connection; the finally block shuts them down when start
		// returns.
		EventLoopGroup oWorkerG = new NioEventLoopGroup(10);
		try {
			final Bootstrap oBS = new Bootstrap();
			oBS.group(oWorkerG);
			oBS.channel(NioSocketChannel.class);

			oBS.option(ChannelOption.SO_KEEPALIVE, true);
			// These options read ClientConstants, so they only hold configured values if bootstrap
			// ran before start.
			oBS.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, ClientConstants.connTimeout);
			oBS.option(ChannelOption.SO_RCVBUF, ClientConstants.receiveBuffer);
			oBS.option(ChannelOption.SO_SNDBUF, ClientConstants.sendBuffer);
			oBS.handler(new ChannelInitializer<SocketChannel>() {
				@Override
				public void initChannel(SocketChannel ch) throws Exception {
					ch.config().setMaxMessagesPerRead(100);
					// Inbound bytes pass these handlers in the listed order; outbound writes pass
					// the outbound handlers from the end backwards, so OutgoingMessageHandler
					// comes before RequestHolderEncoder.
					ch.pipeline().addLast(new HandshakingDecoder(oInstance), new ContentLengthDecoder(),
							new ByteToResponseHolderDecoder(), new RequestHolderEncoder(), new IncomingMessageHandler(oInstance),
							new OutgoingMessageHandler());
					// On close the channel leaves the session manager, so tradeRequest stops
					// choosing it, and its running flag turns false, which ends the heartbeat
					// loop.
					ch.closeFuture().addListener(new ChannelFutureListener() {
						@Override
						public void operationComplete(ChannelFuture cf) throws Exception {
							Channel ch = cf.channel();
							unregister(ch);

							ch.attr(m_runningKey).set(false);
						}
					});
				}
			});

			while (true) {
				// a negative reconnTimes means reconnect without limit
				if (!m_bStopped && (currReconnCount < ClientConstants.reconnTimes || ClientConstants.reconnTimes < 0)) {
					try {
						L.info("trying to connect..");
						// sync waits for the connect to finish and throws on failure, which counts
						// an attempt; with reconnTimes 3, three failures in a row leave the count
						// at 3 and the else branch returns.
						ChannelFuture f = oBS.connect(ClientConstants.gatewayAddress, ClientConstants.gatewayPort).sync();

						if (f.isSuccess()) {
							System.out.println("connected");
							// A close that came first has already set false; that stays.
							f.channel().attr(m_runningKey).setIfAbsent(true);

							// The connect future has already completed, so this listener fires
							// without waiting; it sends a length-prefixed greeting and clears the
							// failure count.
							f.addListener(new ChannelFutureListener() {
								@Override
								public void operationComplete(ChannelFuture cf) throws Exception {
									Channel ch = cf.channel();
									ByteBuf buf = ch.alloc().buffer();

									buf.clear();
									byte[] abMsg = "Hello".getBytes(ClientConstants.encoding);
									// Frames are a 4-byte length followed by the bytes, so "Hello"
									// in a single-byte charset gives the int 5 then 5 bytes, 9 in
									// all.
									buf.writeInt(abMsg.length);
									buf.writeBytes(abMsg);
									ch.writeAndFlush(buf);

									currReconnCount = 0;
								}
							});

							// Holds this thread until the channel closes or stop runs, sending a
							// heartbeat frame in the same format every heartbeatTime milliseconds.
							while (!m_bStopped && f.channel().attr(m_runningKey).get()) {
								try {
									Thread.sleep(ClientConstants.heartbeatTime);
									Channel ch = f.channel();
									// Skips the write if the channel closed during the sleep.
									if (ch.isOpen() || ch.isActive()) {
										ByteBuf buf = ch.alloc().buffer();
										byte[] abMsg = "actionName=heartBeat&seqNum=1".getBytes(ClientConstants.encoding);
										buf.writeInt(abMsg.length);
										buf.writeBytes(abMsg);
										ch.writeAndFlush(buf);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						// Reached after the channel closes or stop runs; the outer loop then tries to
						// connect again unless stopped.
						f.sync();
					} catch (Exception e) {
						currReconnCount++;
						e.printStackTrace();
					}
				} else {
					// Stopped or attempt limit reached; the finally block shuts the event loop group
					// down, which closes its channel.
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			oWorkerG.shutdownGracefully();
		}
	}

	@Override
	public void asyncStart() {
		// start runs on a daemon thread, so it does not keep the JVM alive.
		Thread oTh = new Thread(new Runnable() {
			@Override
			public void run() {
				GatewayClient.this.start();
			}
		});
		oTh.setDaemon(true);
		oTh.setName("GatewayClient - Thread");
		oTh.start();
	}

	@Override
	public void processTradeResponse(ResponseHolder oRspHolder) {
		m_sessionManager.processTradeResponse(oRspHolder);
	}

	@Override
	public void register(Channel ch) {
		m_sessionManager.registerChannel(ch);
	}

	@Override
	public void unregister(Channel ch) {
		m_sessionManager.unregisterChannel(ch);
	}

	@Override
	public void bootstrap(Properties oProps) {
		if (sConfigFilePath == null) {
			// Unless a path was already set, the file at the classpath root is used, in URL string
			// form.
			sConfigFilePath = getClass().getResource("/cfwxsdk-config.xml").toString();
		}

		XStream xStream = new XStream(new DomDriver());
		// Annotation processing makes XStream use the aliases declared in Configuration for
		// element names.
		xStream.autodetectAnnotations(true);
		xStream.processAnnotations(Configuration.class);

		// Read through the resource's URL, so a folder or a jar on the classpath both serve.
		try (InputStream oIn = new URL(sConfigFilePath).openStream()) {
			this.oConfig = (Configuration) xStream.fromXML(oIn);
		} catch (IOException e) {
			this.L.error(e, e.getCause());
		}

		// These static fields are shared state: start, the heartbeat loop and SessionManager read
		// them, not oConfig.
		ClientConstants.gatewayAddress = this.oConfig.getTgt().getHost();
		ClientConstants.gatewayPort = this.oConfig.getTgt().getPort();
		ClientConstants.encoding = this.oConfig.getTgt().getCharset();
		ClientConstants.connTimeout = this.oConfig.getPer().getConnTimeout();
		ClientConstants.reconnTimes = this.oConfig.getPer().getReconnTimes();
		ClientConstants.heartbeatTime = this.oConfig.getPer().getHeartbeatTime();
		ClientConstants.receiveBuffer = this.oConfig.getPer().getReceiveBuffer();
		ClientConstants.sendBuffer = this.oConfig.getPer().getSendBuffer();
		ClientConstants.responseTimeout = this.oConfig.getPer().getResponseTimeout();
		ClientConstants.responseWorker = this.oConfig.getPer().getResponseWorker();
	}

	@Override
	public void stop() {
		// Ends the start loop, whose return closes the connection and the event loop group.
		m_bStopped = true;
		// stopResponseMonitor joins each worker, so stop returns only after they have ended.
		m_sessionManager.stopResponseMonitor();
	}

	@Override
	public String tradeRequest(Map<String, String> hParams) {
		// Each request gets a fresh random UUID string as its sequence number, which is stored in
		// the request and passed to its collector.
		Random oRan = new Random();
		UUID uuid = new UUID(oRan.nextLong(), oRan.nextLong());
		String sSeqNum = uuid.toString();
		RequestHolder oReqHolder = new RequestHolder(sSeqNum, hParams);
		ResponseCollector oRspClt = this.m_sessionManager.tradeRequest(oReqHolder);
		// Null means no channel was registered, so nothing was sent.
		if (oRspClt == null) {
			return null;
		}

		return oRspClt.getResult();
	}

}
