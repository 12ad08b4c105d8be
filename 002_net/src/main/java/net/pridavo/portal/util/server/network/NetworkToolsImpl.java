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

import net.pridavo.portal.util.server.logger.ServerLogger;
import net.pridavo.portal.util.shared.dataformatting.HexString;

import org.apache.log4j.Logger;

/**
 * An implementation of {@link NetworkTools} that runs a simple command-line executable to
 * get the configuration of the network cards.
 * Additionally has a number of helper functions to do with IP addresses.
 */
@Singleton
public class NetworkToolsImpl
        implements NetworkTools {

    public static final Logger logger = ServerLogger.getLogger(NetworkToolsImpl.class);
    
    public static final int BASE_HEX = 16;
    
    public static final int BASE_BINARY = 2;
    
    /**
     * Shared instance returned whenever no card has an address other than 0.0.0.0.
     */
    private static final NetworkInformation OFFLINE_NETWORK = new NetworkInformation();
    
    // System property key naming the command-line application that gets the interface card details
    private static final String KEY_PATH_NICS_EXE = "path.nics.exe";

    @Inject
    public NetworkToolsImpl() {
        
    }    
    
    /**
     * Reachable only if both the ICMP ping and isReachable succeed. isReachable is skipped when
     * the ping fails.
     */
    public static boolean pingICMPWithVerification( final String hostNameOrIP, final int icmpTimeout, final int echoPortSocketConnectionTimeout ) {
        
        boolean reachable = pingICMP( hostNameOrIP, icmpTimeout );
        
        if( reachable ) {
            
            /*
             * Ping over ICMP is not enough because firewalls might be blocking it, we need to try a TCP/IP connection also
             */
            reachable = pingReachable( hostNameOrIP, echoPortSocketConnectionTimeout );
        }
        
        return reachable;
    }
        
    public static boolean pingICMP( final String hostNameOrIP, final int timeout ) {
    
        // Only plain host names and addresses may reach the command shell
        if ( null == hostNameOrIP || !hostNameOrIP.matches( "[A-Za-z0-9][A-Za-z0-9.:_-]*" ) ) {
            
            // Null input, or anything with characters outside the pattern, is reported unreachable
            // without running a command. This keeps characters such as | and & out of the shell
            // line.
            return false;
        }
        
        try {
            
            // Sends one echo request (-n 1) and waits -w milliseconds. find exits with 0 only when
            // the output contains TTL, which appears on a reply line.
            Process p = Runtime.getRuntime().exec( "cmd /C ping -w " + timeout + " -n " + 1 + " " + hostNameOrIP + " | find \"TTL\"" );
            
            // Blocks until the shell exits. Beyond ping's own -w, no limit applies.
            try {
                
                return 0 == p.waitFor();
            }
            finally {
                
                p.getInputStream().close();
                p.getOutputStream().close();
                p.getErrorStream().close();
            }
        }
        catch ( Exception e ) {
            
            logger.error( e.getMessage() , e );
            
            return false;
        }
    }
    
    
    /**
     * Checks to see if a given host or IP address is reachable using
     * {@link InetAddress#isReachable(int)}.
     * 
     * @param hostNameOrIP as a String
     * @param timeout how long to ping the given IP address for, in milliseconds
     * @return <code>true</code> if the host can be communicated with
     */
    public static boolean pingReachable( final String hostNameOrIP , final int timeout ) {

        try {
            
            final InetAddress address = InetAddress.getByName( hostNameOrIP );
            
            // Unknown hosts and other I/O failures both return false.
            return address.isReachable( timeout );
        }
        catch ( UnknownHostException e ) { }
        catch ( IOException e ) { }
        
        return false;
    }

    
    /**
     * Gets current network information for the current computer.
     * This runs a simple command-line executable called <code>nics.exe</code> which 
     * queries the local Windows environment for the local network cards and their details.
     *
     * @return The first {@link NetworkInformation} object whose address is not 0.0.0.0.
     * If there is none, a static object {@link #OFFLINE_NETWORK} will be returned.
     */
    @Override
    public NetworkInformation getNetworkInformation( ) {
        
    	// Cards come in the order the executable prints them, and the first one with an address
    	// wins.
    	List<NetworkInformation> list = listNetworkInformation();
    	
    	for (NetworkInformation networkInformation : list) {
    		
    		// If we are not offline => we are online
    		if (!networkInformation.getNetworkAddress().equals("0.0.0.0")) {
    			
    			return networkInformation;
    		}
    	}
    	
    	return OFFLINE_NETWORK;
    }
    
    /**
     * Converts a dotted IPv4 address to a long, or 0 if it cannot be parsed.
     */
    public static long ipToLong( String ipAddress ) {
        
        String hexIPAddress = parseIPAddress( ipAddress );
        long longIP = 0;
        
        if (null != hexIPAddress) {
            
            // Eight hex digits fit in a long, so the result is never negative.
            longIP = Long.parseLong( hexIPAddress.toString(), BASE_HEX );
        }
        
        return longIP;
    }
    
    /**
     * Formats the value as eight hex digits, then reads each two-digit pair as one octet.
     */
    public static String longToIP( long value ) throws Exception{
        
        HexString hs = new HexString( value );
        String ss = hs.toFormattedString( 8 );
        String ip  = formatIPAddress( ss );

        return ip;
    }
    
    /**
     * This function will take two string parameters which represent ip addresses and return true if 
     * the startAddress is less than or equal to the endAddress. This only deals with IP V4 addresses.
     * This function also deals with different subnets in the IP, e.g. 191.2.158.55 will return
     * true if end address is 191.2.158.100, etc..
     *  
     * @param startAddress start of the IP address range
     * @param endAddress end of the IP address range
     * 
     */
    public static boolean startIPSmallerOrEqualEndIP( String startAddress, String endAddress ) {
        	
    	// Needs four dotted parts in each address. The first octet from the left that differs
    	// decides, and equal addresses return true.
    	int[] startIP = new int[4]; 
    	int[] endIP = new int[4]; 
    	
    	String[] startIPString = startAddress.split( "\\." ); 
    	String[] endIPString = endAddress.split( "\\." );
    	
    	for( int i = 0; i < 4; i++ ) {
    		
    		startIP[i] = Integer.parseInt( startIPString[i] );
    		endIP[i] = Integer.parseInt( endIPString[i] );
    	}
    	
    	for( int i = 0; i < 4; i++ ) {
    		
    		if( startIP[i] == endIP[i] ) {
    			
    			continue;
    		}
    		else if( startIP[i] < endIP[i] ) {
    			
    			return true;
    		}
    		else {
    			
    			return false;
    		}
    	}
    	
    	return true;
    }
    
    /**
     * Formats a string of hex into a proper IP4 presentation
     * 
     * @return a correctly formatted IPv4 address or <code>null</code> if unable to do so
     */
    private static String formatIPAddress( String ipV4HexString )
                                        throws Exception {
        
        StringBuffer buf = new StringBuffer( 15 );
        
        // Fewer than eight hex digits cannot fill four octets.
        if ( ipV4HexString.length() < 8 ) {
            
            return null;
        }
        
        // Reads one two-digit pair per step. For example, C0A8010A gives 192.168.1.10.
        for ( int i=0;i<8;i+=2 ) {
            
            buf.append( HexString.toDecimalInt( ipV4HexString.substring( i, i+2 ) ) );
            
            if ( i < 6 ) {
                
                buf.append( "." );
            }
        }
        
        return buf.toString();
    }
    
    /**
     * Converts a dotted IP address into a string of hexadecimal bytes.
     *
     * @param ip the dotted IP address
     * @return the hexadecimal string, or <code>null</code> if the address cannot be parsed
     */
    private static String parseIPAddress(String ip) {

        StringBuilder result = new StringBuilder();


        // first check that the IP address is parseable
        String[] bytesFromIPAddr = ip.split( "\\." );
        if (bytesFromIPAddr.length != 4) {
            return null;
        }

        try {

            for (String byteString : bytesFromIPAddr) {

                // Non-numeric parts, or parts outside the short range, are caught below and give
                // null, as do parts above 255.
                short decimalByte = Short.parseShort( byteString );

                if (decimalByte > 255) {

                    return null;
                } else {

                    // build up the result a hexadecimal byte at a time
                    result.append(HexString.toHexString(decimalByte).toFormattedString(2));
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
            return null;
        }

        return result.toString();
    }

    /**
     * Uses the Windows executable called nics.exe (configurable with the system property
     * {@link #KEY_PATH_NICS_EXE}) to get all of the network card details for this computer
     *
     * @return A list of the NICs on this system
     */
    @Override
    public List<NetworkInformation> listNetworkInformation() {

        ArrayList<NetworkInformation> list = new ArrayList<NetworkInformation>();
        
        try {
            
            ProcessBuilder builder;

            // If we have a specific exe for getting this
            if (null != System.getProperty(getKeyPathNicsExe())) {
            
                // When the system property is set, it names the executable; otherwise nics.exe is
                // started by name.
                builder = 
                    new ProcessBuilder(
                        System.getProperty(
                            getKeyPathNicsExe()));
            }
            else {

                builder =
                        new ProcessBuilder("nics.exe");
            }
            

            // Each output line must be mac,address,mask. A malformed line ends the read, and the
            // cards parsed before it are kept.
            Process process = builder.start();

            InputStream is = process.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line;
            
            // Closing the reader also closes the process output stream beneath it.
            try (br) {
                
                while ((line = br.readLine()) != null) {
                    
                    list.add(new NetworkInformation(line));
                }
            }
        }
        catch (Exception e) {

            // Errors are logged, and an empty or partial list is returned instead of throwing.
            logger.error("Severe error looking up network interface cards", e);
        }
        
        return list;
    }    
    
    public static String getKeyPathNicsExe(){
        
        return KEY_PATH_NICS_EXE;
    }
}
