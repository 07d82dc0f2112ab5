/*
 * Carries a reply's sequence number and result text; SessionManager queues these, and one with a
 * null sequence number wakes a worker at shutdown.
 */
package com.belbera.client.session;

public class ResponseHolder {
	private String m_sResult;
	private String m_sSeqNum;

	public ResponseHolder(String sSeqNum) {
		this(sSeqNum, null);
	}

	public ResponseHolder(String sSeqNum, String sResp) {
		m_sResult = sResp;
		m_sSeqNum = sSeqNum;
	}

	public String result() {
		return m_sResult;
	}

	public void result(String sResp) {
		m_sResult = sResp;
	}

	public void seqNum(String sSeqNum) {
		m_sSeqNum = sSeqNum;
	}

	public String seqNum() {
		return m_sSeqNum;
	}
}
