/*
 * Pairs a request's sequence number with the caller's parameter map, keeping that map reference;
 * SessionManager writes the whole holder to the channel.
 */
package com.belbera.client.session;

import java.util.Map;

public class RequestHolder {
	private String m_sSeqNum;
	private Map<String, String> m_hReqParams;

	public RequestHolder(String sSeqNum, Map<String, String> hReqParams) {
		m_hReqParams = hReqParams;
		m_sSeqNum = sSeqNum;
	}

	public Map<String, String> reqParams() {
		return m_hReqParams;
	}

	public void seqNum(String sSeqNum) {
		m_sSeqNum = sSeqNum;
	}

	public String seqNum() {
		return m_sSeqNum;
	}
}
