// Stand-in for JRMCore's sync of a player's character to its client: only the values the mod and JRMCore's HUD and character screen read (race, power type, class, forms, release, alignment, the six attributes, TP, EXP, Body, Ki and Stamina, the status effects).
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
    /** Where a character keeps its byte values: race, power type, class, forms, release, alignment. */
    private static final String[] BYTES = {"jrmcRace", "jrmcPwrtyp", "jrmcClass", "jrmcState", "jrmcState2", "jrmcRelease", "jrmcAlign"};
    /** And its numbers: the attributes (Str, Dex, Con, Wil, Mnd, Spi), TP, EXP, then Body, Ki and Stamina with their maxima. */
    private static final String[] INTS = {"jrmcStrI", "jrmcDexI", "jrmcCnsI", "jrmcWilI", "jrmcMndI", "jrmcSpiI", "jrmcTpint",
            "jrmcExp", "jrmcBdy", "jrmcBdyF", "jrmcEnrgy", "jrmcEnrgyF", "jrmcStamina", "jrmcStaminaF"};

    public byte[] bytes = new byte[BYTES.length];
    public int[] ints = new int[INTS.length];
    public String status = "";

    public JRMCorePStats() {
    }

    /** The player's values as its PlayerPersisted data holds them. */
    public JRMCorePStats(EntityPlayer player) {
        for (int i = 0; i < BYTES.length; i++) this.bytes[i] = JRMCoreH.getByte(player, BYTES[i]);
        for (int i = 0; i < INTS.length; i++) this.ints[i] = JRMCoreH.getInt(player, INTS[i]);
        this.status = JRMCoreH.StusEfctsClient(player);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        buf.readBytes(this.bytes);
        for (int i = 0; i < this.ints.length; i++) this.ints[i] = buf.readInt();
        this.status = ByteBufUtils.readUTF8String(buf);
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeBytes(this.bytes);
        for (int value : this.ints) buf.writeInt(value);
        ByteBufUtils.writeUTF8String(buf, this.status);
    }

    /** The same values, to tell whether they changed since last sent. */
    public String key() {
        return Arrays.toString(this.bytes) + ";" + Arrays.toString(this.ints) + ";" + this.status;
    }

    /** Client: keeps the values where JRMCoreH holds the local player's, and the status with the local player. */
    public static class Handler implements IMessageHandler<JRMCorePStats, IMessage> {
        @Override
        public IMessage onMessage(JRMCorePStats message, MessageContext ctx) {
            byte[] b = message.bytes;
            int[] n = message.ints;
            JRMCoreH.Race = b[0];
            JRMCoreH.Pwrtyp = b[1];
            JRMCoreH.Class = b[2];
            JRMCoreH.State = b[3];
            JRMCoreH.State2 = b[4];
            JRMCoreH.curRelease = b[5];
            JRMCoreH.align = b[6];
            JRMCoreH.PlyrAttrbts = Arrays.copyOf(n, 6);
            JRMCoreH.curTP = n[6];
            JRMCoreH.curExp = n[7];
            JRMCoreH.curBody = n[8];
            JRMCoreH.maxBody = n[9];
            JRMCoreH.curEnergy = n[10];
            JRMCoreH.maxEnergy = n[11];
            JRMCoreH.curStamina = n[12];
            JRMCoreH.maxStamina = n[13];
            Minecraft mc = Minecraft.func_71410_x();
            if (mc != null && mc.field_71439_g != null) JRMCoreH.setString(message.status, mc.field_71439_g, "jrmcStatusEff");
            return null;
        }
    }
}
