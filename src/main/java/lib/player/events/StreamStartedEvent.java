/*
 * Has no fields; its type alone carries the information.
 */
package lib.player.events;

public class StreamStartedEvent {
}
