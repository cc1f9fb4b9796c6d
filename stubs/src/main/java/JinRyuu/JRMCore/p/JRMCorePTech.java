// Stand-in for JRMCore's JinRyuu.JRMCore.p.JRMCorePTech: only the members the mod reaches (a technique slot sent to its player's client).
package JinRyuu.JRMCore.p;

import JinRyuu.JRMCore.JRMCoreH;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

public class JRMCorePTech implements IMessage {
    public byte slot;
    public String tech;

    public JRMCorePTech() {
        this.tech = "";
    }

    public JRMCorePTech(byte slot, String tech) {
        this.slot = slot;
        this.tech = tech == null ? "" : tech;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        this.slot = buf.readByte();
        this.tech = ByteBufUtils.readUTF8String(buf);
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeByte(this.slot);
        ByteBufUtils.writeUTF8String(buf, this.tech);
    }

    /** Client: keeps the slot's technique where JRMCoreH.tech(slot) reads it. */
    public static class Handler implements IMessageHandler<JRMCorePTech, IMessage> {
        @Override
        public IMessage onMessage(JRMCorePTech message, MessageContext ctx) {
            String[] value = message.tech == null || message.tech.trim().length() == 0 ? null : message.tech.split(";", -1);
            switch (message.slot) {
                case 0: JRMCoreH.tech1 = value; break;
                case 1: JRMCoreH.tech2 = value; break;
                case 2: JRMCoreH.tech3 = value; break;
                case 3: JRMCoreH.tech4 = value; break;
                default: break;
            }
            return null;
        }
    }
}
