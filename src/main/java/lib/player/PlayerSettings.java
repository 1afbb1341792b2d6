package lib.player;

public class PlayerSettings {
    public float speed = 1.0f;
    public boolean enabled;
    public boolean autoPlay = true;
    public boolean repeat = true;
    public boolean showControls = true;
    /**
     * Seek steps are in milliseconds, 15 seconds each way.
     */
    public int seekBackMs = 15000;
    public int seekForwardMs = 15000;
}
