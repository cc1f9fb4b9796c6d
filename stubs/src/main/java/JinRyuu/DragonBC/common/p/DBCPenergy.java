// Stand-in for Dragon Block C's energy-attack packet JinRyuu.DragonBC.common.p.DBCPenergy: the selected technique slot (b) and its charge (b2, 50 being full charge), sent when a player fires.
package JinRyuu.DragonBC.common.p;

import JinRyuu.DragonBC.common.DBCPacketHandlerServer;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

public class DBCPenergy implements IMessage {
    /** Technique slot (0-3). */
    public byte b;
    /** Charge, 50 being full. */
    public byte b2;

    public DBCPenergy() {
    }

    public DBCPenergy(byte slot, byte charge) {
        this.b = slot;
        this.b2 = charge;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        this.b = buf.readByte();
        this.b2 = buf.readByte();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeByte(this.b);
        buf.writeByte(this.b2);
    }

    /** Server: hands the fired attack to DBC's packet handler. */
    public static class Handler implements IMessageHandler<DBCPenergy, IMessage> {
        @Override
        public IMessage onMessage(DBCPenergy message, MessageContext ctx) {
            new DBCPacketHandlerServer().handleDBCenergy(message.b, message.b2, ctx.getServerHandler().field_147369_b);
            return null;
        }
    }
}
