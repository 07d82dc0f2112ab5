/*
 * The library's example: bootstraps from the shipped config, starts the client, sends one trade
 * request made of the key=value arguments, prints the reply, and stops.
 */
import com.belbera.client.main.GatewayClient;

import java.util.LinkedHashMap;
import java.util.Map;

public class TradeExample {

	public static void main(String[] args) throws Exception {
		Map<String, String> hParams = new LinkedHashMap<>();
		for (String sArg : args) {
			String[] asPair = sArg.split("=", 2);
			hParams.put(asPair[0], asPair[1]);
		}

		GatewayClient oClient = GatewayClient.getInstance();
		oClient.bootstrap(null);
		oClient.asyncStart();
		// asyncStart returns at once: give the connect and the handshake a moment.
		Thread.sleep(1000);
		System.out.println("reply: " + oClient.tradeRequest(hParams));
		// stop ends start and the workers, so the JVM then ends by itself.
		oClient.stop();
	}
}
