/*
 * Tracks open channels and routes trade replies to waiting callers. tradeRequest adds a
 * ResponseCollector and then writes the request on the first registered channel.
 * processTradeResponse puts each reply on a bounded queue, and the worker threads from
 * startResponseMonitor take replies one by one and offer each to every registered collector.
 * stopResponseMonitor clears the running flag, wakes the workers and waits for them.
 */
package com.belbera.client.session;

import com.belbera.client.util.ClientConstants;
import com.belbera.client.util.ResponseCollector;

import io.netty.channel.Channel;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

public class SessionManager {
	protected final Logger L = Logger.getLogger(getClass());

	private Set<Channel> m_oChannels;
	/**
	 * Holds up to 10240 replies; put blocks the calling thread while the queue is full.
	 */
	private LinkedBlockingQueue<ResponseHolder> m_oRespQueue = new LinkedBlockingQueue<>(10240);
	private ResponseMonitor m_monitor;
	private volatile boolean m_bRunning = true;
	private Thread[] m_oWorks;
	/**
	 * Copy-on-write sets let workers iterate while callers add or remove collectors or channels.
	 */
	private Set<ResponseCollector> vRspCollectors;

	public SessionManager() {
		m_oChannels = new CopyOnWriteArraySet<>();

		vRspCollectors = new CopyOnWriteArraySet<>();

		m_monitor = new ResponseMonitor();
	}

	public boolean addRspCollector(ResponseCollector oRspCollector) {
		return vRspCollectors.add(oRspCollector);
	}

	public boolean removeRspCollector(ResponseCollector oRspCollector) {
		return vRspCollectors.remove(oRspCollector);
	}

	public void registerChannel(Channel channel) {
		m_oChannels.add(channel);
	}

	public void unregisterChannel(Channel channel) {
		m_oChannels.remove(channel);
	}

	public Channel getClientSession() {
		if (m_oChannels.isEmpty()) {
			return null;
		}
		// The set iterates in insertion order, so the earliest registered channel still present is
		// used.
		return m_oChannels.iterator().next();
	}

	public ResponseCollector tradeRequest(RequestHolder oReq) {
		Channel ch = getClientSession();
		if (ch != null) {
			// The collector is added before the write, so a quick reply finds it.
			ResponseCollector oRspClt = new ResponseCollector(oReq.seqNum(), this);
			addRspCollector(oRspClt);
			ch.writeAndFlush(oReq);

			return oRspClt;
		}
		return null;
	}

	public void processTradeResponse(ResponseHolder oResp) {
		try {
			this.L.debug("processTradeResponse start");
			m_oRespQueue.put(oResp);
			this.L.debug("processTradeResponse end");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void startResponseMonitor() {
		// The worker count is read here and again in stopResponseMonitor, so
		// ClientConstants.responseWorker must not change in between.
		m_oWorks = new Thread[ClientConstants.responseWorker];
		L.info("Starting Reponse Monitor.");
		for (int i = 0; i < ClientConstants.responseWorker; ++i) {
			m_oWorks[i] = new Thread(m_monitor);
			m_oWorks[i].setName("Reponse Monitor Thread[" + i + "]");
			m_oWorks[i].start();
		}
	}

	public void stopResponseMonitor() {
		L.info("Stopping Response Monitor.");
		// Workers check the flag only between take() calls, so each is handed an empty response to
		// take before the joins.
		m_bRunning = false;
		for (int i = 0; i < ClientConstants.responseWorker; ++i) {
			m_oRespQueue.offer(new ResponseHolder(null));
		}
		for (int i = 0; i < ClientConstants.responseWorker; ++i) {
			try {
				m_oWorks[i].join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private class ResponseMonitor implements Runnable {
		@Override
		public void run() {
			while (m_bRunning) {
				try {
					ResponseHolder oRespHolder = m_oRespQueue.take();
					L.debug("ResponseMonitor start");
					// Every collector is offered every reply; accept decides whether a reply
					// belongs to that collector.
					for (ResponseCollector oRspClt : vRspCollectors) {
						oRspClt.accept(oRespHolder);
					}
					L.debug("ResponseMonitor End");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
