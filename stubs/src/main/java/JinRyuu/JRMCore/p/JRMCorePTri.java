// Stand-in for JRMCore's three-byte action packet JinRyuu.JRMCore.p.JRMCorePTri: what JRMCore's client sends for its dash (type 4) and block (type 5) keys.
package JinRyuu.JRMCore.p;

import JinRyuu.JRMCore.JRMCorePacHanS;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

public class JRMCorePTri implements IMessage {
    public byte b1;
    public byte b2;
    public byte b3;

    public JRMCorePTri() {
    }

    public JRMCorePTri(byte b1, byte b2, byte b3) {
        this.b1 = b1;
        this.b2 = b2;
        this.b3 = b3;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        this.b1 = buf.readByte();
        this.b2 = buf.readByte();
        this.b3 = buf.readByte();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeByte(this.b1);
        buf.writeByte(this.b2);
        buf.writeByte(this.b3);
    }

    /** Server: hands the action to JRMCore's packet handler. */
    public static class Handler implements IMessageHandler<JRMCorePTri, IMessage> {
        @Override
        public IMessage onMessage(JRMCorePTri message, MessageContext ctx) {
            new JRMCorePacHanS().handleTri(message.b1, message.b2, message.b3, ctx.getServerHandler().field_147369_b);
            return null;
        }
    }
}
