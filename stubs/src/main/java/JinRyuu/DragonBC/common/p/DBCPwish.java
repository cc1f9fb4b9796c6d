// Stand-in for Dragon Block C's wish packet JinRyuu.DragonBC.common.p.DBCPwish: what the wish screen sends (id 0 a dragon wish, s "index;target").
package JinRyuu.DragonBC.common.p;

import JinRyuu.DragonBC.common.DBCPacketHandlerServer;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

public class DBCPwish implements IMessage {
    public int id;
    public String s;

    public DBCPwish() {
        this.s = "";
    }

    public DBCPwish(int id, String s) {
        this.id = id;
        this.s = s == null ? "" : s;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        this.id = buf.readInt();
        this.s = ByteBufUtils.readUTF8String(buf);
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(this.id);
        ByteBufUtils.writeUTF8String(buf, this.s);
    }

    /** Server: hands the wish to DBC's packet handler. */
    public static class Handler implements IMessageHandler<DBCPwish, IMessage> {
        @Override
        public IMessage onMessage(DBCPwish message, MessageContext ctx) {
            new DBCPacketHandlerServer().handleDBCwish(message.id, message.s, ctx.getServerHandler().field_147369_b);
            return null;
        }
    }
}
