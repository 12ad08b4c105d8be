package net.pelvitia.device;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

class TcpipSocketDriverTest {

	private static boolean running(String threadName) {
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals(threadName));
	}

	@Test
	void aLinkTheControllerEndsStopsItsReaderAndTheNextWriteOpensItAgain() throws Exception {
		try (ServerSocket controller = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			int port = controller.getLocalPort();
			TcpipSocketDriver driver = new TcpipSocketDriver();
			assertThat(driver.open("test", "link", new String[] { "HOSTNAME=127.0.0.1", "HOSTPORT=" + port })).isTrue();
			controller.accept().close();

			String reader = "DeviceTcpipSocketReader_127.0.0.1:" + port;
			long deadline = System.currentTimeMillis() + 5000;
			while (running(reader) && System.currentTimeMillis() < deadline) {
				Thread.sleep(50);
			}
			assertThat(running(reader)).isFalse();

			// a write after the reconnect delay opens the link again and is sent on it
			Thread.sleep(3100);
			driver.write("@".getBytes());
			controller.setSoTimeout(5000);
			try (Socket again = controller.accept()) {
				assertThat(again.getInputStream().read()).isEqualTo('@');
			}
			driver.close();
		}
	}
}
