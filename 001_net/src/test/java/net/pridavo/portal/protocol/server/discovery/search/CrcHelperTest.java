/*
 * Checks CrcHelper's CRC-16 and how it seals discovery replies with a crc= field and verifies
 * them.
 */
package net.pridavo.portal.protocol.server.discovery.search;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class CrcHelperTest {

	private static final String REPLY = "1,hostname=stub,macAddr=00-11-22-33-44-55,ipAddr=127.0.0.1,netmask=255.0.0.0,";

	@Test
	void crc16IsMsbFirstPolynomial8005FromZero() {
		// CRC-16/BUYPASS (poly 0x8005, init 0, no reflection) of "123456789" is 0xFEE8
		assertThat(CrcHelper.crc16("123456789")).isEqualTo(0xFEE8);
		assertThat(CrcHelper.crcHex("")).isEqualTo("0000");
	}

	@Test
	void replyWithAppendedCrcVerifiesAndATamperedOneDoesNot() {
		final String framed = CrcHelper.appendCrc(REPLY);
		assertThat(CrcHelper.verifyCrc(framed)).isTrue();
		// Changing one character in the reply's fields must fail verification, so the CRC covers
		// the fields and not only itself.
		assertThat(CrcHelper.verifyCrc(framed.replace("127.0.0.1", "127.0.0.2"))).isFalse();
		assertThat(CrcHelper.verifyCrc(REPLY)).as("a reply without crc= is accepted").isTrue();
		assertThat(CrcHelper.verifyCrc(REPLY + "crc=12")).as("a cut-off crc").isFalse();
	}
}
