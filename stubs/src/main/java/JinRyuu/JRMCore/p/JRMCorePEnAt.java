// Stand-in for JRMCore's energy-attack packet, here JinRyuu.JRMCore.p.JRMCorePEnAt: the selected technique slot (b) and its charge (b2), sent when a player fires.
package JinRyuu.JRMCore.p;

import JinRyuu.JRMCore.JRMCorePacHanS;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

public class JRMCorePEnAt implements IMessage {
    /** Technique slot (0-3). */
    public byte b;
    /** Charge in percent. */
    public byte b2;

    public JRMCorePEnAt() {
    }

    public JRMCorePEnAt(byte slot, byte charge) {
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

    /** Server: hands the fired attack to JRMCore's packet handler. */
    public static class Handler implements IMessageHandler<JRMCorePEnAt, IMessage> {
        @Override
        public IMessage onMessage(JRMCorePEnAt message, MessageContext ctx) {
            new JRMCorePacHanS().handleEnAt(message, ctx.getServerHandler().field_147369_b);
            return null;
        }
    }
}
