// Stand-in for Forge's event bus interface: listeners by lambda or by annotated static methods, and posting.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Adds a listener; its event type is read from the consumer's generic argument. */
    <T extends Event> void addListener(Consumer<T> consumer);

    /** For a Class: adds each of its static methods marked @SubscribeEvent. */
    void register(Object target);

    /** Delivers the event to every listener whose type it is an instance of; true when it ends cancelled. */
    boolean post(Event event);
}
