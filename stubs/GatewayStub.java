/*
 * Stand-in for the trade gateway server, an outside server that this project does not hold.
 * A TCP server on 127.0.0.1 that answers every frame (a 4-byte big-endian length, then the body)
 * with the same frame and prints each body it receives.
 * Run: java stubs/GatewayStub.java [port]
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class GatewayStub {
	// The port in the shipped src/main/resources/cfwxsdk-config.xml.
	private static final int DEFAULT_PORT = 17900;

	public static void main(String[] args) throws IOException {
		int iPort = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		try (ServerSocket oServer = new ServerSocket(iPort, 50, InetAddress.getLoopbackAddress())) {
			System.out.println("gateway stand-in listening on 127.0.0.1:" + iPort);
			while (true) {
				Socket oSock = oServer.accept();
				new Thread(() -> echo(oSock)).start();
			}
		}
	}

	// Answers each frame with the same frame until the client closes the connection.
	private static void echo(Socket oSock) {
		try (oSock;
				DataInputStream oIn = new DataInputStream(oSock.getInputStream());
				DataOutputStream oOut = new DataOutputStream(oSock.getOutputStream())) {
			while (true) {
				byte[] abBody = new byte[oIn.readInt()];
				oIn.readFully(abBody);
				System.out.println("received: " + new String(abBody, StandardCharsets.UTF_8));
				oOut.writeInt(abBody.length);
				oOut.write(abBody);
				oOut.flush();
			}
		} catch (EOFException e) {
			// the client closed the connection
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
