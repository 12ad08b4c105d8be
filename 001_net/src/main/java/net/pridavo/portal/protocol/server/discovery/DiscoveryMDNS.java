/*
 * Finds devices that advertise the _msp2._tcp mDNS service on the local network and keeps them in
 * one shared, thread-safe set. discover() walks every network interface and takes the first IPv4
 * address of each qualifying one. For each such address it starts a new thread that creates a
 * JmDNS bound to that address, registers this object as listener and lists the current msp2
 * services. Because discover() returns as soon as the threads are started, getDevices() and
 * findByIpAddress() may see an empty or partial set until those threads finish. The listener
 * callbacks only log, so devices enter the set only from the initial listing.
 */
package net.pridavo.portal.protocol.server.discovery;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

import net.pridavo.portal.protocol.server.discovery.search.DiscoveredDevice;
import net.pridavo.portal.protocol.server.discovery.mdns.ServiceInfoDevice;
import net.pridavo.portal.util.server.logging.LoggerFactory;

public class DiscoveryMDNS implements ServiceListener {
    /**
     * Eagerly created singleton; with the private constructor, every caller shares one device set.
     */
    private static final DiscoveryMDNS INSTANCE = new DiscoveryMDNS();
    private static final String MSP2_SERVICE_TYPE = "_msp2._tcp.local.";
    private static final String DHCP_SERVICE_TYPE = "_dhcp._udp.local.";

    /**
     * Copy-on-write because several discovery threads may add instances at once.
     */
    private Collection<JmDNS> jmDnsInstances = new CopyOnWriteArrayList<>();
    /**
     * Concurrent set, because discovery threads write to it while callers may read it.
     */
    private Collection<DiscoveredDevice> devices = ConcurrentHashMap.newKeySet();

    private DiscoveryMDNS() {
    }

    public static DiscoveryMDNS getInstance() {
        return INSTANCE;
    }

    /**
     * Starts mDNS discovery on all usable network interfaces.
     * @throws IOException
     */
    public void discover() throws IOException {
        scanInterfaces(NetworkInterface.getNetworkInterfaces());
    }

    private void scanInterfaces(Enumeration<NetworkInterface> interfaces) throws SocketException {
        while (interfaces.hasMoreElements()) {
            NetworkInterface anInterface = interfaces.nextElement();
            scanInterface(anInterface);
        }
    }

    /**
     * Starts a discovery thread on the first IPv4 address of an interface that is up,
     * not point-to-point, not virtual and not loopback.
     * @param anInterface
     * @throws SocketException
     */
    private void scanInterface(NetworkInterface anInterface) throws SocketException {
        if(!anInterface.isUp() || anInterface.isPointToPoint() || anInterface.isVirtual() || anInterface.isLoopback()) return;

        Enumeration<InetAddress> inetAddressEnum = anInterface.getInetAddresses();
        while(inetAddressEnum.hasMoreElements()) {
            final InetAddress inetAddress = inetAddressEnum.nextElement();
            //This starts jmdns only on IP4
            if(inetAddress instanceof Inet4Address) {
                // The thread lets interfaces be scanned in parallel without blocking discover().
                // An IOException is only printed, so that interface contributes no devices.
                Thread t = new Thread(() -> {
                    try {
                        registerOnAddress(anInterface, inetAddress);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                });
                t.start();
                // Returning here limits each interface to one thread, even if it has several IPv4
                // addresses.
                return;
            }
        }
    }

    private void registerOnAddress(NetworkInterface anInterface, InetAddress inetAddress) throws IOException {
        JmDNS jmdns = JmDNS.create(inetAddress, MSP2_SERVICE_TYPE);
        jmDnsInstances.add(jmdns);
        jmdns.addServiceListener(MSP2_SERVICE_TYPE, this);
        ServiceInfo[] serviceInfo = jmdns.list(MSP2_SERVICE_TYPE);
        for (ServiceInfo info : serviceInfo) {
            // Listed services are kept only when their application part is exactly msp2.
            if("msp2".equals(info.getApplication())) {
                devices.add(new ServiceInfoDevice(info));
            }
        }
    }

    @Override
    public void serviceAdded(ServiceEvent event) {
        LoggerFactory.getLogger(DiscoveryMDNS.class).info("Service found " + event.getType());
    }

    @Override
    public void serviceRemoved(ServiceEvent event) {
        LoggerFactory.getLogger(DiscoveryMDNS.class).info("Service removed " + event.getType());
    }

    @Override
    public void serviceResolved(ServiceEvent event) {
        LoggerFactory.getLogger(DiscoveryMDNS.class).info("Service resolved " + event.getType());
    }

    /**
     * Devices found by discover()
     * @return the devices
     */
    public Collection<DiscoveredDevice> getDevices() {
        return this.devices;
    }

    /**
     * Test this class
     * @param args
     * @throws IOException
     */
    public static void main(String[] args) throws IOException {
        getInstance().discover();
    }

    public Optional<DiscoveredDevice> findByIpAddress(String ipAddress) {
        // Uses exact string equality, so the address must match the device's text form. Returns
        // empty when nothing matches and an arbitrary match if several do.
        return getDevices().stream()
                .filter(ethDev -> ethDev.getIpAddress().equals(ipAddress))
                .findAny();
    }

}
