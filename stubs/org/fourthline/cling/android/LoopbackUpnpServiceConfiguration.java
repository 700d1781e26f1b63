// Stand-in support for Cling's Android service and the TV stand-in: a jUPnP configuration that binds,
// sends and listens on the loopback interface (127.0.0.1) only, never on any other card.
package org.fourthline.cling.android;

import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.transport.Router;
import org.jupnp.transport.impl.DatagramIOConfigurationImpl;
import org.jupnp.transport.impl.DatagramIOImpl;
import org.jupnp.transport.impl.MulticastReceiverConfigurationImpl;
import org.jupnp.transport.impl.MulticastReceiverImpl;
import org.jupnp.transport.impl.NetworkAddressFactoryImpl;
import org.jupnp.transport.spi.DatagramIO;
import org.jupnp.transport.spi.DatagramProcessor;
import org.jupnp.transport.spi.InitializationException;
import org.jupnp.transport.spi.MulticastReceiver;
import org.jupnp.transport.spi.NetworkAddressFactory;
import org.jupnp.transport.spi.StreamServer;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;

public class LoopbackUpnpServiceConfiguration extends DefaultUpnpServiceConfiguration {

    private final boolean serving;

    /**
     * @param serving true for a side that hosts devices (the TV). A control point passes false and
     *                gets no HTTP server: jUPnP's Jetty servlet container is one per JVM.
     */
    public LoopbackUpnpServiceConfiguration(boolean serving) {
        // checkRuntime=false: the public constructors refuse anything that looks like Android.
        super(0, 0, false);
        this.serving = serving;
    }

    @Override
    public StreamServer createStreamServer(NetworkAddressFactory networkAddressFactory) {
        // jUPnP's default configuration always creates a stream server here.
        return serving ? super.createStreamServer(networkAddressFactory) : null;
    }

    @Override
    protected NetworkAddressFactory createNetworkAddressFactory(int streamListenPort, int multicastResponsePort) {
        return new NetworkAddressFactoryImpl(streamListenPort, multicastResponsePort) {
            @Override
            protected boolean isUsableNetworkInterface(NetworkInterface iface) throws Exception {
                // jUPnP's own factory skips loopback interfaces; here only an up loopback
                // interface counts.
                return iface.isLoopback() && iface.isUp();
            }

            @Override
            protected boolean isUsableAddress(NetworkInterface iface, InetAddress address) {
                return address instanceof Inet4Address && address.isLoopbackAddress();
            }
        };
    }

    @Override
    public DatagramIO createDatagramIO(NetworkAddressFactory networkAddressFactory) {
        return new DatagramIOImpl(new DatagramIOConfigurationImpl()) {
            @Override
            public synchronized void init(InetAddress bindAddress, int bindPort, Router router,
                                          DatagramProcessor datagramProcessor) throws InitializationException {
                super.init(bindAddress, bindPort, router, datagramProcessor);
                try {
                    // Multicast (SSDP search and notify) leaves through lo, not the default route.
                    socket.setNetworkInterface(NetworkInterface.getByInetAddress(bindAddress));
                } catch (Exception e) {
                    throw new InitializationException("Could not send multicast on loopback", e);
                }
            }
        };
    }

    @Override
    public MulticastReceiver createMulticastReceiver(NetworkAddressFactory networkAddressFactory) {
        return new MulticastReceiverImpl(new MulticastReceiverConfigurationImpl(
                networkAddressFactory.getMulticastGroup(), networkAddressFactory.getMulticastPort())) {
            @Override
            public synchronized void init(NetworkInterface networkInterface, Router router,
                                          NetworkAddressFactory networkAddressFactory,
                                          DatagramProcessor datagramProcessor) throws InitializationException {
                // Sets the fields that jUPnP's init would set, without calling super.init, which
                // would open a socket of its own rather than this group-bound one.
                this.router = router;
                this.networkAddressFactory = networkAddressFactory;
                this.datagramProcessor = datagramProcessor;
                this.multicastInterface = networkInterface;
                try {
                    // Bound to the group address (not the wildcard) and joined on lo only.
                    multicastAddress = new InetSocketAddress(configuration.getGroup(), configuration.getPort());
                    socket = new MulticastSocket(null);
                    socket.setReuseAddress(true);
                    socket.bind(multicastAddress);
                    socket.joinGroup(multicastAddress, networkInterface);
                } catch (Exception e) {
                    throw new InitializationException("Could not join the UPnP group on loopback", e);
                }
            }
        };
    }
}
