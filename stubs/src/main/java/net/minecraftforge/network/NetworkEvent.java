// Stand-in for Forge's NetworkEvent: its Context tells a packet handler where the packet came from.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public final class NetworkEvent {
    private NetworkEvent() {
    }

    public static final class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** The player who sent a packet to the server; null for a packet received by the client. */
        public ServerPlayer getSender() {
            return sender;
        }

        /** Nothing here reads the mark. */
        public void setPacketHandled(boolean handled) {
        }
    }
}
