/*
 * Holds playback options with their defaults: speed 1.0, autoplay, repeat and auto-next on, and
 * 15000 ms seek steps.
 */
package lib.player;

public class PlayerSettings {
    public float speed = 1.0f;
    public boolean shuffle;
    public boolean autoPlay = true;
    public boolean repeat = true;
    public boolean autoNext = true;
    public int seekBackMs = 15000;
    public int seekForwardMs = 15000;
}
