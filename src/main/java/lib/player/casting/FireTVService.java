package lib.player.casting;

import com.connectsdk.service.DeviceService;

/**
 * Amazon Fire TV's service, discovered and listed in ServiceFeatures beside the Connect SDK ones.
 */
public class FireTVService extends DeviceService {
}
