// Stand-in for Forge's ClientPlayerNetworkEvent: the local client's connection events (LoggingOut when it leaves).
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
