/*
 * Drives TcpipSocketDriver against a loopback ServerSocket that plays the controller. The first
 * test has the controller drop the link, waits for the driver's reader thread to end, then checks
 * that a later write opens a new connection and carries its byte. The second test turns on the
 * AES/CTR crypto driver and sends the counter line and an encrypted frame in one write, then
 * checks that the data handler gets the frame decrypted. Both tests poll with deadlines instead of
 * blocking, so a broken driver fails the test rather than hanging it.
 */
package net.pelvitia.device;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class TcpipSocketDriverTest {

	/**
	 * Thread.getAllStackTraces holds only live threads, so this is true while a thread of that
	 * name still runs.
	 */
	private static boolean running(String threadName) {
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals(threadName));
	}

	@Test
	void aLinkTheControllerEndsStopsItsReaderAndTheNextWriteOpensItAgain() throws Exception {
		try (ServerSocket controller = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			int port = controller.getLocalPort();
			TcpipSocketDriver driver = new TcpipSocketDriver();
			assertThat(driver.open("test", "link", new String[] { "HOSTNAME=127.0.0.1", "HOSTPORT=" + port })).isTrue();
			// Accepting and at once closing ends the link from the controller's side.
			controller.accept().close();

			// The reader thread's name is built from host and port; the loop waits up to 5 s for
			// it to end.
			String reader = "DeviceTcpipSocketReader_127.0.0.1:" + port;
			long deadline = System.currentTimeMillis() + 5000;
			while (running(reader) && System.currentTimeMillis() < deadline) {
				Thread.sleep(50);
			}
			assertThat(running(reader)).isFalse();

			// a write after the reconnect delay opens the link again and is sent on it
			Thread.sleep(3100);
			driver.write("@".getBytes());
			// Without this timeout, a write that never reconnects would leave accept blocked
			// forever.
			controller.setSoTimeout(5000);
			try (Socket again = controller.accept()) {
				assertThat(again.getInputStream().read()).isEqualTo('@');
			}
			driver.close();
		}
	}

	@Test
	void dataSentInTheSameChunkAsTheKeyExchangeReplyArrivesDecrypted() throws Exception {
		try (ServerSocket controller = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			ByteArrayOutputStream received = new ByteArrayOutputStream();
			TcpipSocketDriver driver = new TcpipSocketDriver();
			// Everything the driver hands on is copied into received, which the test then reads.
			driver.setDataHandler(new DataHandler() {
				public void handleData(InputStream data) {
					try {
						data.transferTo(received);
					} catch (IOException e) {
						throw new UncheckedIOException(e);
					}
				}

				public int getConnectAttempts() {
					return 0;
				}
			});
			// The sixteen hex bytes of CRYPTO_KEY are the same key bytes the test cipher uses
			// below.
			assertThat(driver.open("test", "link", new String[] { "HOSTNAME=127.0.0.1", "HOSTPORT=" + controller.getLocalPort(),
					"CRYPTO_DRIVER=" + CryptoDriver.class.getName(), "CRYPTO_KEY=00,01,02,03,04,05,06,07,08,09,0A,0B,0C,0D,0E,0F" })).isTrue();
			try (Socket link = controller.accept()) {
				// Discards the 33 bytes the driver sends on connecting, before the controller
				// answers.
				link.getInputStream().readNBytes(33);
				// the controller's reply: its counter start, then an encrypted frame, in one write
				byte[] counter = new byte[16];
				// The counter starts at 1 in its last byte, matching the 32 hex digits of the
				// plain counter line written below.
				counter[15] = 1;
				Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
				cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 }, "AES"),
						new IvParameterSpec(counter));
				ByteArrayOutputStream reply = new ByteArrayOutputStream();
				reply.write("00000000000000000000000000000001\r".getBytes(StandardCharsets.ISO_8859_1));
				reply.write(cipher.doFinal("%OK\r".getBytes(StandardCharsets.ISO_8859_1)));
				link.getOutputStream().write(reply.toByteArray());
				long deadline = System.currentTimeMillis() + 5000;
				// 37 bytes are 33 for the counter line (32 digits and a carriage return) plus 4
				// for the decrypted "%OK\r".
				while (received.size() < 37 && System.currentTimeMillis() < deadline) {
					Thread.sleep(50);
				}
			}
			// The frame must follow the counter line's carriage return; data lost because it
			// arrived in the key exchange chunk would fail this.
			assertThat(received.toString(StandardCharsets.ISO_8859_1)).endsWith("\r%OK\r");
			driver.close();
		}
	}
}
