// Stand-in for a TV on the network: a DLNA MediaRenderer (AVTransport + RenderingControl) served by
// jUPnP on the loopback interface only. It records and prints the URI with its metadata, the transport
// state and the volume; it fetches nothing.
package tvstandin;

import org.fourthline.cling.android.LoopbackUpnpServiceConfiguration;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.binding.annotations.AnnotationLocalServiceBinder;
import org.jupnp.binding.annotations.UpnpAction;
import org.jupnp.binding.annotations.UpnpInputArgument;
import org.jupnp.binding.annotations.UpnpOutputArgument;
import org.jupnp.binding.annotations.UpnpService;
import org.jupnp.binding.annotations.UpnpServiceId;
import org.jupnp.binding.annotations.UpnpServiceType;
import org.jupnp.binding.annotations.UpnpStateVariable;
import org.jupnp.binding.annotations.UpnpStateVariables;
import org.jupnp.model.DefaultServiceManager;
import org.jupnp.model.action.ActionException;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.types.ErrorCode;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.model.types.UnsignedIntegerTwoBytes;

import java.util.UUID;

/**
 * Start with {@link #start(String)} (or main), read what the app sent with the getters, and end
 * with {@link #shutdown()}. One per JVM: jUPnP serves HTTP from one servlet container per JVM.
 */
public class FakeTv {

    private final String name;
    private final UpnpServiceImpl upnpService;
    private volatile String uri;
    private volatile String metadata;
    private volatile String state = "NO_MEDIA_PRESENT";
    private volatile int volume = 50;

    /** README: java -cp "$(cat target/classpath.txt):target/classes" tvstandin.FakeTv 客厅电视 */
    public static void main(String[] args) throws Exception {
        final FakeTv tv = start(args.length > 0 ? args[0] : "客厅电视");
        Runtime.getRuntime().addShutdownHook(new Thread(tv::shutdown));
    }

    public static FakeTv start(String name) throws Exception {
        return new FakeTv(name);
    }

    private FakeTv(String name) throws Exception {
        this.name = name;
        upnpService = new UpnpServiceImpl(new LoopbackUpnpServiceConfiguration(true));
        upnpService.startup();
        // Unlike a MediaRenderer:1 device, which must also offer ConnectionManager, this one
        // serves only these two services.
        LocalDevice device = new LocalDevice(new DeviceIdentity(new UDN(UUID.randomUUID())),
                new UDADeviceType("MediaRenderer", 1), new DeviceDetails(name),
                new LocalService[]{bind(AVTransport.class, new AVTransport()),
                        bind(RenderingControl.class, new RenderingControl())});
        upnpService.getRegistry().addDevice(device);
        print("on 127.0.0.1, " + state + ", volume " + volume);
    }

    public String getUri() {
        return uri;
    }

    public String getMetadata() {
        return metadata;
    }

    /** NO_MEDIA_PRESENT, then STOPPED, PLAYING or PAUSED_PLAYBACK. */
    public String getState() {
        return state;
    }

    public int getVolume() {
        return volume;
    }

    public void shutdown() {
        upnpService.shutdown();
    }

    private <T> LocalService<T> bind(Class<T> type, final T implementation) {
        LocalService<T> service = new AnnotationLocalServiceBinder().read(type);
        service.setManager(new DefaultServiceManager<T>(service, type) {
            @Override
            protected T createServiceInstance() {
                return implementation;
            }
        });
        return service;
    }

    private void setState(String state) {
        this.state = state;
        print("state " + state);
    }

    private void print(String message) {
        System.out.println("TV " + name + ": " + message);
    }

    /**
     * Only these four actions are offered. A real AVTransport also answers GetTransportInfo and
     * GetPositionInfo, so here the state is read through getState rather than over UPnP.
     */
    @UpnpService(serviceId = @UpnpServiceId("AVTransport"),
            serviceType = @UpnpServiceType(value = "AVTransport", version = 1))
    @UpnpStateVariables({
            // With sendEvents false nothing is evented, whereas a real AVTransport sends
            // LastChange to its subscribers.
            @UpnpStateVariable(name = "A_ARG_TYPE_InstanceID", datatype = "ui4", sendEvents = false),
            @UpnpStateVariable(name = "AVTransportURI", datatype = "string", sendEvents = false),
            @UpnpStateVariable(name = "AVTransportURIMetaData", datatype = "string", sendEvents = false),
            @UpnpStateVariable(name = "TransportPlaySpeed", datatype = "string", sendEvents = false)})
    public class AVTransport {

        @UpnpAction
        public void setAVTransportURI(@UpnpInputArgument(name = "InstanceID") UnsignedIntegerFourBytes instanceId,
                                      @UpnpInputArgument(name = "CurrentURI", stateVariable = "AVTransportURI") String currentUri,
                                      @UpnpInputArgument(name = "CurrentURIMetaData", stateVariable = "AVTransportURIMetaData") String currentMetadata) {
            // InstanceID is ignored in every action, whereas a real renderer refuses any instance
            // other than 0.
            uri = currentUri;
            metadata = currentMetadata;
            print("URI " + uri + "\n  metadata " + metadata);
            setState("STOPPED");
        }

        @UpnpAction
        public void play(@UpnpInputArgument(name = "InstanceID") UnsignedIntegerFourBytes instanceId,
                         @UpnpInputArgument(name = "Speed", stateVariable = "TransportPlaySpeed") String speed) {
            // Play is accepted in any state, even NO_MEDIA_PRESENT, and Speed is ignored, whereas
            // a real renderer refuses transitions it cannot make.
            setState("PLAYING");
        }

        @UpnpAction
        public void pause(@UpnpInputArgument(name = "InstanceID") UnsignedIntegerFourBytes instanceId) {
            setState("PAUSED_PLAYBACK");
        }

        @UpnpAction
        public void stop(@UpnpInputArgument(name = "InstanceID") UnsignedIntegerFourBytes instanceId) {
            setState("STOPPED");
        }
    }

    @UpnpService(serviceId = @UpnpServiceId("RenderingControl"),
            serviceType = @UpnpServiceType(value = "RenderingControl", version = 1))
    @UpnpStateVariables({
            @UpnpStateVariable(name = "A_ARG_TYPE_InstanceID", datatype = "ui4", sendEvents = false),
            @UpnpStateVariable(name = "A_ARG_TYPE_Channel", datatype = "string", sendEvents = false),
            @UpnpStateVariable(name = "Volume", datatype = "ui2", sendEvents = false)})
    public class RenderingControl {

        @UpnpAction(name = "GetVolume", out = @UpnpOutputArgument(name = "CurrentVolume", stateVariable = "Volume"))
        public UnsignedIntegerTwoBytes currentVolume(@UpnpInputArgument(name = "InstanceID") UnsignedIntegerFourBytes instanceId,
                                                     @UpnpInputArgument(name = "Channel") String channel) {
            return new UnsignedIntegerTwoBytes(volume);
        }

        @UpnpAction
        public void setVolume(@UpnpInputArgument(name = "InstanceID") UnsignedIntegerFourBytes instanceId,
                              @UpnpInputArgument(name = "Channel") String channel,
                              @UpnpInputArgument(name = "DesiredVolume", stateVariable = "Volume") UnsignedIntegerTwoBytes desired)
                throws ActionException {
            if (desired.getValue() > 100) {
                print("volume " + desired + " refused, outside 0..100");
                throw new ActionException(ErrorCode.ARGUMENT_VALUE_OUT_OF_RANGE, "Volume outside 0..100: " + desired);
            }
            // Channel is ignored, so every channel shares this one volume.
            volume = desired.getValue().intValue();
            print("volume " + volume);
        }
    }
}
