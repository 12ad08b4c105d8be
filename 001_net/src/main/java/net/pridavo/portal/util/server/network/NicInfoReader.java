/*
 * Reads adapter details by running an external program and parsing each output line into a
 * NetworkInfo, and offers static reachability checks and IPv4 text and number conversions. The
 * program path comes from a system property, with a default name as fallback. Conversions go
 * through a hexadecimal string of two digits per octet, and NetworkScanner uses them to walk
 * address ranges and pingHost to test each address.
 */
package net.pridavo.portal.util.server.network;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import net.pridavo.portal.util.hex.HexString;
import net.pridavo.portal.util.server.logging.LoggerFactory;

@Singleton
public class NicInfoReader implements NetworkInfoSource {

    private static final String nicsPathPropertyKey = "path.nics.exe";
    public static final Logger log = LoggerFactory.getLogger(NicInfoReader.class);
    public static final int listCapacity = 16;
	private static final NetworkInfo emptyNetworkInfo = new NetworkInfo();
	public static final int tokenCount = 2;



	@Inject
    public NicInfoReader(){
    }




    /**
     * True only when both the ping and the echo check succeed, each with its own timeout.
     */
    public static boolean isHostReachable(String hostNameOrIP, int icmpTimeout, int echoPortSocketConnectionTimeout) {
        if (pingHost(hostNameOrIP, icmpTimeout)) {
            if (isEchoReachable(hostNameOrIP, echoPortSocketConnectionTimeout))
                return true;
        }
        return false;
    }

    public static boolean pingHost(String hostNameOrIP, int timeout) {
        // the host is handed to the command shell, so only host name and address characters are accepted
        if (hostNameOrIP == null || !hostNameOrIP.matches("[A-Za-z0-9._:-]+"))
            return false;
        // cmd and its ping exist only on Windows; elsewhere the JDK's echo check asks the host
        if (!System.getProperty("os.name", "").startsWith("Windows"))
            return isEchoReachable(hostNameOrIP, timeout);
        try {
            // The pipeline's exit code is that of find, which is zero only when a reply line
            // containing TTL appears.
            Process p = Runtime.getRuntime().exec("cmd /C ping -w "+timeout +" -n " + 1 + " " + hostNameOrIP + " | find \"TTL\"");
            try {
                return (p.waitFor() == 0);
            } finally {
                // The process streams are closed whether waitFor returns or throws.
                p.getInputStream().close();
                p.getOutputStream().close();
                p.getErrorStream().close();
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return false;
        }
    }


    /**
     * Uses InetAddress.isReachable; an unknown host or an I/O error gives false.
     */
    public static boolean isEchoReachable(String hostNameOrIP, int timeout) {
        InetAddress address;
        try {
            address = InetAddress.getByName(hostNameOrIP);
            return address.isReachable(timeout);
        } catch (UnknownHostException e1) {
        } catch (IOException e1) {
        }
        return false;
    }


	/**
	 * Get the NetworkInfo associated with the primary, first or default
	 * NIC Card in the host.
	 * <p>
	 * NOTE that if there are multiple NICs up in the host the result
	 * could be quite arbitrary.
	 *
	 * @return NetworkInfo describing primary network interface card
	 */

	@Override
    public NetworkInfo getPrimaryNetworkInfo() {
		List<NetworkInfo> list = getAllNetworkInfo();
		for (NetworkInfo networkInformation : list) {
			// Returns the first adapter in program output order whose address is not 0.0.0.0.
			if (!networkInformation.getIpAddress().equals("0.0.0.0"))
				return networkInformation;
		}
		return emptyNetworkInfo;
	}


	/**
	 * Each octet becomes two hex digits, concatenated and parsed in base 16; an address without
	 * four parts or with an octet above 255 gives 0.
	 */
	public static long ipToLong(String ipAddress) {
		String hexIPAddress = ipToHex(ipAddress);
		return (hexIPAddress != null) ? Long.parseLong(hexIPAddress.toString(), 16) : 0;
	}


	/**
	 * Pads the hex form to eight digits so each octet has a fixed pair of digits, which hexToIp
	 * then reads pair by pair.
	 */
	public static String longToIp(long value) throws Exception {
		HexString hs = new HexString(value);
		String paddedHex = hs.padLeft(8);
		return hexToIp(paddedHex);
	}


	@SuppressWarnings("unused")
    public static boolean isStartBefore(String startAddress, String endAddress)
    {
        int[]startIP=new int[4];
        int[]endIP=new int[4];

        String[] startIPString=startAddress.split("\\.");
        String[] endIPString=endAddress.split("\\.");


        for(int i=0;i<4;i++)
        {
            startIP[i]=Integer.parseInt(startIPString[i]);
            endIP[i]=Integer.parseInt(endIPString[i]);
        }

        for(int i=0;i<4;i++ )
        {
            if(startIP[i]!=endIP[i])
            {
                if(startIP[i]<endIP[i])
                    return true;
                else
                    return false;
            }
        }
        return true;
    }


	private static String hexToIp(String ipV4HexString) throws Exception {
		StringBuffer buf = new StringBuffer(15);
		// Returns null on fewer than eight digits; otherwise reads the first four digit pairs.
		if (ipV4HexString.length()< 8)
			return null;
		for (int i = 0; i < 8; i += 2) {
			buf.append(HexString.parseInt(ipV4HexString.substring(i, i + 2)));
			if (i < 6)
				buf.append(".");
		}
		return (buf.toString());
	}


	private static String ipToHex(String ip) {
		StringBuilder result = new StringBuilder();
		String[] bytesFromIPAddr = ip.split("\\.");
		if (bytesFromIPAddr.length != 4)
			return null;
		short decimalByte;
		try {
			for (String byteString : bytesFromIPAddr) {
				decimalByte = Short.parseShort(byteString);
				if (decimalByte > 255)
					return null;
				result.append(HexString.fromDecimal(decimalByte).padLeft(2));
			}
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


	@Override
    public List<NetworkInfo> getAllNetworkInfo() {
        Process process;
        String line;
        InputStream is;
        InputStreamReader isr;
        List<NetworkInfo> list = new ArrayList<>();


        try {

            ProcessBuilder pb;
            // The path.nics.exe system property overrides the default program name.
            if(System.getProperty(NicInfoReader.getNicsPathPropertyKey())!=null){
                pb = new ProcessBuilder(System.getProperty(NicInfoReader.getNicsPathPropertyKey()));

            }
            else{
                pb = new ProcessBuilder("nics.exe");
            }

            process = pb.start();

            is = process.getInputStream();
            isr = new InputStreamReader(is);
            // Every output line must hold the three fields NetworkInfo expects; a failing line
            // ends reading, and the adapters parsed so far are still returned.
            try (BufferedReader br = new BufferedReader(isr)) {
                while ((line = br.readLine()) != null) {
                    list.add(new NetworkInfo(line));
                }
            }
        } catch (Exception e) {
            // A failure to start the program or to parse its output is logged, and the list may
            // then be empty or partial.
            log.error("Severe error looking up network interface cards", e);
        }
        return list;
    }

    @SuppressWarnings("WeakerAccess")
    public static String getNicsPathPropertyKey() {
        return nicsPathPropertyKey;
    }
}
