// Stand-in for FML's cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper: a message channel delivered within this process.
package cpw.mods.fml.common.network.simpleimpl;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.relauncher.Side;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;

/**
 * Every message is written with {@link IMessage#toBytes} behind its discriminator, read back into a new instance
 * and handed to the handler registered for the receiving side, in the calling thread. A reply goes back the
 * other way. Client-bound messages go to the client handler once per receiving player; the ones handed over are
 * kept in {@link #CLIENT_DELIVERED}, in order.
 */
public class SimpleNetworkWrapper {

    public static final List<IMessage> CLIENT_DELIVERED = Collections.synchronizedList(new ArrayList<IMessage>());

    private static final class Registration {
        final Class<? extends IMessage> type;
        final IMessageHandler<IMessage, IMessage> handler;

        Registration(Class<? extends IMessage> type, IMessageHandler<IMessage, IMessage> handler) {
            this.type = type;
            this.handler = handler;
        }
    }

    private final String channelName;
    private final Map<Integer, Class<? extends IMessage>> typesByDiscriminator = new HashMap<Integer, Class<? extends IMessage>>();
    private final Map<Class<? extends IMessage>, Integer> discriminatorsByType = new HashMap<Class<? extends IMessage>, Integer>();
    private final Map<Side, List<Registration>> handlers = new EnumMap<Side, List<Registration>>(Side.class);

    public SimpleNetworkWrapper(String channelName) {
        this.channelName = channelName;
        handlers.put(Side.CLIENT, new ArrayList<Registration>());
        handlers.put(Side.SERVER, new ArrayList<Registration>());
    }

    public String getChannelName() {
        return channelName;
    }

    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(
            Class<? extends IMessageHandler<REQ, REPLY>> messageHandler, Class<REQ> requestMessageType, int discriminator, Side side) {
        registerMessage(instantiate(messageHandler), requestMessageType, discriminator, side);
    }

    @SuppressWarnings("unchecked")
    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(
            IMessageHandler<? super REQ, ? extends REPLY> messageHandler, Class<REQ> requestMessageType, int discriminator, Side side) {
        if (messageHandler == null || requestMessageType == null || side == null) {
            throw new NullPointerException("handler, message type and side are required");
        }
        if (discriminator < 0 || discriminator > 255) {
            throw new IllegalArgumentException("Discriminator " + discriminator + " does not fit in a byte (channel " + channelName + ")");
        }
        synchronized (this) {
            typesByDiscriminator.put(discriminator, requestMessageType);
            discriminatorsByType.put(requestMessageType, discriminator);
            handlers.get(side).add(new Registration(requestMessageType, (IMessageHandler<IMessage, IMessage>) messageHandler));
        }
    }

    public void sendToServer(IMessage message) {
        EntityPlayerMP sender = null;
        for (EntityPlayerMP player : players()) {
            sender = player;
            break;
        }
        IMessage received = transfer(message);
        if (sender != null) {
            receiveOnServer(received, sender);
        }
    }

    public void sendTo(IMessage message, EntityPlayerMP player) {
        if (player == null) throw new NullPointerException("player");
        receiveOnClient(transfer(message), player);
    }

    public void sendToAll(IMessage message) {
        for (EntityPlayerMP player : players()) {
            receiveOnClient(transfer(message), player);
        }
    }

    public void sendToAllAround(IMessage message, NetworkRegistry.TargetPoint point) {
        for (EntityPlayerMP player : players()) {
            if (player.field_71093_bK != point.dimension) continue;
            double dx = point.x - player.field_70165_t;
            double dy = point.y - player.field_70163_u;
            double dz = point.z - player.field_70161_v;
            if (dx * dx + dy * dy + dz * dz < point.range * point.range) {
                receiveOnClient(transfer(message), player);
            }
        }
    }

    public void sendToDimension(IMessage message, int dimensionId) {
        for (EntityPlayerMP player : players()) {
            if (player.field_71093_bK == dimensionId) {
                receiveOnClient(transfer(message), player);
            }
        }
    }

    private void receiveOnServer(IMessage message, EntityPlayerMP sender) {
        Registration registration = handlerFor(Side.SERVER, message);
        if (registration == null) return;
        NetHandlerPlayServer netHandler = sender.field_71135_a;
        if (netHandler == null) {
            netHandler = new NetHandlerPlayServer(MinecraftServer.func_71276_C(), null, sender);
        }
        IMessage reply = handle(registration, message, new MessageContext(netHandler, Side.SERVER));
        if (reply != null) {
            receiveOnClient(transfer(reply), sender);
        }
    }

    private void receiveOnClient(IMessage message, EntityPlayerMP receiver) {
        Registration registration = handlerFor(Side.CLIENT, message);
        if (registration == null) return;
        CLIENT_DELIVERED.add(message);
        IMessage reply = handle(registration, message, new MessageContext(null, Side.CLIENT));
        if (reply != null) {
            receiveOnServer(transfer(reply), receiver);
        }
    }

    private IMessage handle(Registration registration, IMessage message, MessageContext ctx) {
        Side previous = FMLCommonHandler.setEffectiveSide(ctx.side);
        try {
            return registration.handler.onMessage(message, ctx);
        } catch (RuntimeException e) {
            report(registration, message, ctx, e);
        } catch (LinkageError e) {
            report(registration, message, ctx, e);
        } finally {
            FMLCommonHandler.setEffectiveSide(previous);
        }
        return null;
    }

    private void report(Registration registration, IMessage message, MessageContext ctx, Throwable t) {
        System.err.println("[FML] " + channelName + ": " + ctx.side + " handler " + registration.handler.getClass().getName()
            + " failed on " + message.getClass().getName());
        t.printStackTrace();
    }

    /** Encodes the message behind its discriminator and decodes it into a fresh instance, as a connection would. */
    private IMessage transfer(IMessage message) {
        Integer discriminator;
        synchronized (this) {
            discriminator = discriminatorsByType.get(message.getClass());
        }
        if (discriminator == null) {
            throw new IllegalArgumentException("Undefined discriminator for message type " + message.getClass().getName()
                + " in channel " + channelName);
        }
        ByteBuf buf = Unpooled.buffer();
        try {
            buf.writeByte(discriminator.intValue());
            message.toBytes(buf);
            int readDiscriminator = buf.readUnsignedByte();
            Class<? extends IMessage> type;
            synchronized (this) {
                type = typesByDiscriminator.get(readDiscriminator);
            }
            if (type == null) {
                throw new IllegalStateException("Undefined message for discriminator " + readDiscriminator + " in channel " + channelName);
            }
            IMessage decoded = instantiate(type);
            decoded.fromBytes(buf);
            return decoded;
        } finally {
            buf.release();
        }
    }

    private synchronized Registration handlerFor(Side side, IMessage message) {
        for (Registration registration : handlers.get(side)) {
            if (registration.type.isInstance(message)) return registration;
        }
        return null;
    }

    private static List<EntityPlayerMP> players() {
        List<EntityPlayerMP> result = new ArrayList<EntityPlayerMP>();
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null || server.func_71203_ab() == null) return result;
        List<?> list = server.func_71203_ab().field_72404_b;
        if (list == null) return result;
        for (Object o : new ArrayList<Object>(list)) {
            if (o instanceof EntityPlayerMP) result.add((EntityPlayerMP) o);
        }
        return result;
    }

    private static <T> T instantiate(Class<? extends T> type) {
        try {
            Constructor<? extends T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(type.getName() + " has no no-argument constructor", e);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new RuntimeException(cause);
        } catch (InstantiationException e) {
            throw new IllegalArgumentException("Cannot create " + type.getName(), e);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Cannot create " + type.getName(), e);
        }
    }
}
