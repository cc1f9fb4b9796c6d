// Stand-in for JRMCore's sync of a player's character to its client: only the values the mod and JRMCore's HUD and character screen read (release, the six attributes, the status effects).
package JinRyuu.JRMCore.p;

import JinRyuu.JRMCore.JRMCoreH;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;

public class JRMCorePStats implements IMessage {
    /** Where a character keeps its attributes (Str, Dex, Con, Wil, Mnd, Spi). */
    private static final String[] ATTRIBUTES = {"jrmcStrI", "jrmcDexI", "jrmcCnsI", "jrmcWilI", "jrmcMndI", "jrmcSpiI"};

    public byte release;
    public int[] attributes = new int[ATTRIBUTES.length];
    public String status = "";

    public JRMCorePStats() {
    }

    /** The player's values as its PlayerPersisted data holds them. */
    public JRMCorePStats(EntityPlayer player) {
        this.release = JRMCoreH.getByte(player, "jrmcRelease");
        for (int i = 0; i < ATTRIBUTES.length; i++) this.attributes[i] = JRMCoreH.getInt(player, ATTRIBUTES[i]);
        this.status = JRMCoreH.StusEfctsClient(player);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        this.release = buf.readByte();
        for (int i = 0; i < this.attributes.length; i++) this.attributes[i] = buf.readInt();
        this.status = ByteBufUtils.readUTF8String(buf);
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeByte(this.release);
        for (int value : this.attributes) buf.writeInt(value);
        ByteBufUtils.writeUTF8String(buf, this.status);
    }

    /** The same values, to tell whether they changed since last sent. */
    public String key() {
        return this.release + ";" + Arrays.toString(this.attributes) + ";" + this.status;
    }

    /** Client: keeps the values where JRMCoreH holds the local player's, and the status with the local player. */
    public static class Handler implements IMessageHandler<JRMCorePStats, IMessage> {
        @Override
        public IMessage onMessage(JRMCorePStats message, MessageContext ctx) {
            JRMCoreH.curRelease = message.release;
            JRMCoreH.PlyrAttrbts = message.attributes;
            Minecraft mc = Minecraft.func_71410_x();
            if (mc != null && mc.field_71439_g != null) JRMCoreH.setString(message.status, mc.field_71439_g, "jrmcStatusEff");
            return null;
        }
    }
}
