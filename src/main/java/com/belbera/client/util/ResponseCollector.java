/*
 * Waits for the single response whose sequence number matches. Incoming responses are handed to
 * accept, while the requesting thread blocks in getResult, which also removes the collector from
 * the manager.
 */
package com.belbera.client.util;

import com.belbera.client.session.ResponseHolder;
import com.belbera.client.session.SessionManager;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ResponseCollector {
	private ArrayBlockingQueue<String> resultQueue;
	private String seqNum;
	private SessionManager m_oMgr;

	public ResponseCollector(String sSeqNum, SessionManager oMgr) {
		this.seqNum = sSeqNum;
		// With capacity one, offer never blocks, so a second matching result is dropped.
		resultQueue = new ArrayBlockingQueue<String>(1);
		m_oMgr = oMgr;
	}

	public String getResult() {
		try {
			// Returns null if nothing arrives within responseTimeout milliseconds.
			return resultQueue.poll(ClientConstants.responseTimeout, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Keeps the interrupt for the caller.
			Thread.currentThread().interrupt();
			return null;
		} finally {
			m_oMgr.removeRspCollector(this);
		}
	}

	public boolean accept(ResponseHolder oRspHolder) throws InterruptedException {
		if (this.seqNum.equals(oRspHolder.seqNum())) {
			resultQueue.offer(oRspHolder.result());
			return true;
		} else {
			return false;
		}
	}
}
