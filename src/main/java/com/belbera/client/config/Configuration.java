/*
 * Holds the client settings that XStream reads from an XML file. The root element has a
 * performance child with tuning numbers and a target child naming the gateway host, port and
 * charset. GatewayClient.bootstrap copies each value into static ClientConstants fields, and start
 * and SessionManager read those fields.
 */
package com.belbera.client.config;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("gwsdk-configuration")
public class Configuration {

	/**
	 * Alias of the XML child element whose content fills this field; the fields inside it have no
	 * aliases, so their own names are the element names.
	 */
	@XStreamAlias("performance")
	private Performance per;
	@XStreamAlias("target")
	private Target tgt;

	public Performance getPer() {
		return per;
	}

	public void setPer(Performance per) {
		this.per = per;
	}

	public Target getTgt() {
		return tgt;
	}

	public void setTgt(Target tgt) {
		this.tgt = tgt;
	}

	@XStreamAlias("Performance")
	public static class Performance {
		/**
		 * Pause in milliseconds between heartbeat frames, since start passes it to Thread.sleep.
		 */
		private long heartbeatTime;
		/**
		 * Used as the Netty connect timeout in milliseconds.
		 */
		private int connTimeout;
		/**
		 * Connect attempts allowed in a row before start gives up; a negative value means no
		 * limit.
		 */
		private int reconnTimes;
		private long responseTimeout;
		/**
		 * Number of SessionManager worker threads that deliver responses.
		 */
		private int responseWorker;
		/**
		 * Passed to the socket as SO_RCVBUF; sendBuffer likewise goes to SO_SNDBUF.
		 */
		private int receiveBuffer;
		private int sendBuffer;

		public int getReceiveBuffer() {
			return receiveBuffer;
		}

		public void setReceiveBuffer(int receiveBuffer) {
			this.receiveBuffer = receiveBuffer;
		}

		public int getSendBuffer() {
			return sendBuffer;
		}

		public void setSendBuffer(int sendBuffer) {
			this.sendBuffer = sendBuffer;
		}

		public long getHeartbeatTime() {
			return heartbeatTime;
		}

		public void setHeartbeatTime(long heartbeatTime) {
			this.heartbeatTime = heartbeatTime;
		}

		public int getConnTimeout() {
			return connTimeout;
		}

		public void setConnTimeout(int connTimeout) {
			this.connTimeout = connTimeout;
		}

		public int getReconnTimes() {
			return reconnTimes;
		}

		public void setReconnTimes(int reconnTimes) {
			this.reconnTimes = reconnTimes;
		}

		public long getResponseTimeout() {
			return responseTimeout;
		}

		public void setResponseTimeout(long responseTimeout) {
			this.responseTimeout = responseTimeout;
		}

		public int getResponseWorker() {
			return responseWorker;
		}

		public void setResponseWorker(int responseWorker) {
			this.responseWorker = responseWorker;
		}

	}

	@XStreamAlias("Target")
	public static class Target {
		private String host;
		private int port;
		/**
		 * Charset used to encode the greeting and heartbeat text into bytes.
		 */
		private String charset;

		public String getHost() {
			return host;
		}

		public void setHost(String host) {
			this.host = host;
		}

		public int getPort() {
			return port;
		}

		public void setPort(int port) {
			this.port = port;
		}

		public String getCharset() {
			return charset;
		}

		public void setCharset(String charset) {
			this.charset = charset;
		}

	}

}
