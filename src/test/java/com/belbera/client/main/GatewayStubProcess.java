package com.belbera.client.main;

import com.belbera.client.util.ClientConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the gateway stand-in, stubs/GatewayStub.java, in its own JVM on a free port and keeps the
 * frames that it prints as received.
 */
class GatewayStubProcess implements AutoCloseable {
	private final List<String> m_oReceived = new CopyOnWriteArrayList<>();
	private final int m_iPort;
	private final Process m_oProc;

	GatewayStubProcess() throws IOException {
		m_iPort = freePort();
		m_oProc = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"stubs/GatewayStub.java", String.valueOf(m_iPort)).redirectErrorStream(true).start();
		BufferedReader oOut = new BufferedReader(new InputStreamReader(m_oProc.getInputStream(), StandardCharsets.UTF_8));
		// The first line says that it listens.
		if (oOut.readLine() == null) {
			throw new IOException("the gateway stand-in did not start");
		}
		Thread oReader = new Thread(() -> {
			try {
				for (String sLine; (sLine = oOut.readLine()) != null;) {
					m_oReceived.add(sLine.replaceFirst("^received: ", ""));
				}
			} catch (IOException e) {
				// the stand-in has ended
			}
		});
		oReader.setDaemon(true);
		oReader.start();
	}

	static int freePort() throws IOException {
		try (ServerSocket oSock = new ServerSocket(0)) {
			return oSock.getLocalPort();
		}
	}

	// Bootstraps the client from the shipped config, pointed at this stand-in's port.
	void bootstrap(IGatewayClient oClient) {
		oClient.bootstrap(null);
		ClientConstants.gatewayPort = m_iPort;
	}

	List<String> received() {
		return m_oReceived;
	}

	void awaitReceived(String sFrame) throws InterruptedException {
		while (!m_oReceived.contains(sFrame)) {
			Thread.sleep(50);
		}
	}

	// Waits for the handshake, then sends the trade until a reply comes back.
	String tradeWhenConnected(IGatewayClient oClient, Map<String, String> hParams) throws InterruptedException {
		awaitReceived("Hello");
		String sReply;
		while ((sReply = oClient.tradeRequest(hParams)) == null) {
			Thread.sleep(50);
		}
		return sReply;
	}

	@Override
	public void close() {
		m_oProc.destroy();
	}
}
