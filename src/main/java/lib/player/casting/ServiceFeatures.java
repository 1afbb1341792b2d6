/*
 * Holds a fixed table from Connect SDK service classes to the feature names each supports, filled
 * once in the static block, and answers capability questions from it. hasFeature looks a service
 * up by its exact runtime class, so a subclass of a listed service finds no entry.
 * supportsSubtitles and supportsVolumeControl apply hasFeature to each service of a device and
 * return at the first match, and getServicesSupporting inverts the table. Feature names are
 * compared with case-sensitive equals, so callers must spell them exactly as listed.
 */
package lib.player.casting;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.AirPlayService;
import com.connectsdk.service.CastService;
import com.connectsdk.service.DIALService;
import com.connectsdk.service.DLNAService;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.NetcastTVService;
import com.connectsdk.service.RokuService;
import com.connectsdk.service.WebOSTVService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceFeatures
{
    /**
     * Keys are concrete service classes; values are the exact strings that later lookups match
     * with equals.
     */
    static HashMap<Class<? extends DeviceService>, String[]> serviceFeatures = new HashMap<>();
    static {
        // Of all the lists, only this one holds "Set VTT Subtitles", so with this table
        // supportsSubtitles is true only for devices that have a CastService.
        String[] castFeatures = new String[] {
            "Set VTT Subtitles",
            "Play Local Video",
            "Play Local Audio",
            "Play Live Stream",
            "Play M3U8",
            "Play Audio",
            "Play MKV Files",
            "Play M4V Files",
            "Play M4A Files",
            "Cast Photo",
            "Control Volume"
        };
        serviceFeatures.put(CastService.class, castFeatures);

        String[] fireTvFeatures = new String[] {
            "Play Local Video",
            "Play Local Audio",
            "Play Live Stream",
            "Play M3U8",
            "Play Audio",
            "Play MKV Files",
            "Play M4V Files",
            "Play M4A Files",
            "Cast Photo"
        };
        serviceFeatures.put(FireTVService.class, fireTvFeatures);

        String[] rokuFeatures = new String[] {
            "Play Local Video",
            "Play Local Audio",
            "Play Live Stream",
            "Play M3U8",
            "Play Audio",
            "Play MKV Files",
            "Play M4V Files",
            "Play M4A Files",
            "Cast Photo"
        };
        serviceFeatures.put(RokuService.class, rokuFeatures);

        String[] airPlayFeatures = new String[] {
            "Play Local Video",
            "Play Live Stream",
            "Play M3U8",
            "Play Audio"
        };
        serviceFeatures.put(AirPlayService.class, airPlayFeatures);

        // This and the Cast list are the only ones with "Control Volume", so supportsVolumeControl
        // needs a CastService or DLNAService on the device.
        String[] dlnaFeatures = new String[] {
            "Play Local Video",
            "Play Local Audio",
            "Play Live Stream",
            "Play M3U8",
            "Play Audio",
            "Play MKV Files",
            "Play M4V Files",
            "Play M4A Files",
            "Cast Photo",
            "Control Volume"
        };
        serviceFeatures.put(DLNAService.class, dlnaFeatures);

        String[] webOsFeatures = new String[] {
            "Play Local Video",
            "Play Local Audio",
            "Play Live Stream",
            "Play M3U8",
            "Play Audio"
        };
        serviceFeatures.put(WebOSTVService.class, webOsFeatures);

        String[] netcastFeatures = new String[] {
            "Play Local Video",
            "Play Local Audio",
            "Play Live Stream",
            "Play M3U8",
            "Play Audio"
        };
        serviceFeatures.put(NetcastTVService.class, netcastFeatures);

        String[] dialFeatures = new String[] {
            "Play Local Video",
            "Play Local Audio",
            "Play Live Stream",
            "Play M3U8",
            "Play Audio",
            "Play MKV Files",
            "Play M4V Files",
            "Play M4A Files",
            "Cast Photo"
        };
        serviceFeatures.put(DIALService.class, dialFeatures);
    }
    /**
     * Has the same entries as the DIAL list without "Cast Photo"; it is not in serviceFeatures, so
     * hasFeature and getServicesSupporting never consult it.
     */
    public static final String[] defaultFeatures = new String[] {
            "Play Local Video",
            "Play Local Audio",
            "Play Live Stream",
            "Play M3U8",
            "Play Audio",
            "Play MKV Files",
            "Play M4V Files",
            "Play M4A Files"
    };

    /**
     * Returns one class per table entry whose list contains the feature, in HashMap order, so
     * callers must not rely on the order. "Control Volume" yields CastService and DLNAService; an
     * unknown name yields an empty list.
     */
    public static List<Class<? extends DeviceService>> getServicesSupporting(String feature)
    {
        List<Class<? extends DeviceService>> results = new ArrayList<>();
        for (Map.Entry<Class<? extends DeviceService>, String[]> entry : serviceFeatures.entrySet()) {
            String[] features = entry.getValue();
            for (String f : features) {
                if (f.equals(feature))
                    results.add(entry.getKey());
            }
        }
        return results;
    }

    public static boolean supportsSubtitles(ConnectableDevice device)
    {
        // A null device or a null service list counts as having no subtitle support rather than
        // raising an error.
        if (device == null || device.getServices() == null)
        {
            return false;
        }
        for (DeviceService service : device.getServices()) {
            boolean hasSubs = hasFeature(service, "Set SRT Subtitles")
                              || hasFeature(service, "Set VTT Subtitles");
            if (hasSubs)
                return true;
        }
        return false;
    }

    public static boolean hasFeature(DeviceService service, String feature)
    {
        String[] features = serviceFeatures.get(service.getClass());
        // services without a feature list support nothing
        if (features == null)
            return false;
        // Linear scan; for example, a DLNAService asked for "Cast Photo" finds it ninth in its
        // list and returns true.
        for (String f : features)
        {
            if (f.equals(feature))
                return true;
        }
        return false;
    }

    public static boolean supportsVolumeControl(ConnectableDevice connectedDevice)
    {
        // Same null handling as supportsSubtitles: no device or no services gives false.
        if (connectedDevice == null || connectedDevice.getServices() == null)
        {
            return false;
        }
        for (DeviceService service : connectedDevice.getServices()) {
            boolean hasVolume = hasFeature(service, "Control Volume")
                              || hasFeature(service, "Control Volume");
            if (hasVolume)
                return true;
        }
        return false;

    }

}
