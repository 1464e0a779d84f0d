// Stand-in for Forge's SimpleChannel: indexed mod packets that cross as bytes through their own codecs.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Registration<M>(int id, Class<M> type, NetworkDirection direction,
            BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, Registration<?>> byType = new HashMap<>();
    private final Map<Integer, Registration<?>> byId = new HashMap<>();

    /**
     * The protocol version supplier and both accepted-version predicates are ignored here, so no
     * peer is ever refused, unlike Forge, which checks them against the remote version during the
     * connection handshake.
     */
    public SimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        this.name = name;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    /** True when the other end of the connection has this channel. */
    public boolean isRemotePresent(Connection connection) {
        // This stub asks only connection.isModded() and never looks up this channel's name, unlike
        // Forge, which checks whether the peer listed this channel when it connected.
        return connection != null && connection.isModded();
    }

    /** To each target player: the local client handles it; any other client's copy is dropped once decoded. */
    public void send(PacketDistributor.PacketTarget target, Object message) {
        for (ServerPlayer player : target.getPlayers()) {
            Object received = transfer(message, NetworkDirection.PLAY_TO_CLIENT);
            if (player.f_8906_.f_9742_.isLocal()) {
                handle(received, new NetworkEvent.Context(null));
            }
        }
    }

    /** From the local client to the server, handled for the player on the client's connection at the server's next tick. */
    public void sendToServer(Object message) {
        var listener = Minecraft.m_91087_().m_91403_();
        if (listener == null) {
            throw new IllegalStateException("The client is not connected to a server");
        }
        ServerPlayer sender = listener.m_104910_().getPlayer();
        Object received = transfer(message, NetworkDirection.PLAY_TO_SERVER);
        sender.m_20194_().execute(() -> handle(received, new NetworkEvent.Context(sender)));
    }

    /** Encodes the message behind its id, then reads the bytes back as the receiving side would. */
    private Object transfer(Object message, NetworkDirection direction) {
        Registration<?> sent = registration(message.getClass());
        if (sent.direction() != direction) {
            throw new IllegalStateException(message.getClass().getName() + " is registered for "
                    + sent.direction() + ", not " + direction + ", on channel " + name);
        }
        ByteBuf wire = Unpooled.buffer();
        FriendlyByteBuf out = new FriendlyByteBuf(wire);
        out.m_130130_(sent.id());
        encode(sent, message, out);
        FriendlyByteBuf in = new FriendlyByteBuf(wire.copy());
        int id = in.m_130242_();
        Registration<?> read = byId.get(id);
        if (read == null) {
            throw new IllegalStateException("Unknown message id " + id + " on channel " + name);
        }
        return read.decoder().apply(in);
    }

    private static <M> void encode(Registration<M> registration, Object message, FriendlyByteBuf buffer) {
        registration.encoder().accept(registration.type().cast(message), buffer);
    }

    private void handle(Object message, NetworkEvent.Context context) {
        consume(registration(message.getClass()), message, context);
    }

    private static <M> void consume(Registration<M> registration, Object message, NetworkEvent.Context context) {
        registration.consumer().accept(registration.type().cast(message), () -> context);
    }

    private Registration<?> registration(Class<?> type) {
        Registration<?> registration = byType.get(type);
        if (registration == null) {
            throw new IllegalArgumentException("Message " + type.getName() + " is not registered on channel " + name);
        }
        return registration;
    }

    private void register(Registration<?> registration) {
        if (byId.containsKey(registration.id()) || byType.containsKey(registration.type())) {
            throw new IllegalStateException("Message id " + registration.id() + " or class "
                    + registration.type().getName() + " registered twice on channel " + name);
        }
        byId.put(registration.id(), registration);
        byType.put(registration.type(), registration);
    }

    public static final class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The handler; the single-threaded host runs it at once, already on its main thread. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.consumer = (message, context) -> {
                handler.accept(message, context);
                context.get().setPacketHandled(true);
            };
            return this;
        }

        public void add() {
            if (encoder == null || decoder == null || consumer == null) {
                throw new IllegalStateException(type.getName() + " needs an encoder, a decoder and a consumer");
            }
            channel.register(new Registration<>(id, type, direction, encoder, decoder, consumer));
        }
    }
}
