package com.example.examplemod.network;

import static com.example.examplemod.ModRun.anyContains;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.ModRun;
import com.example.examplemod.api.HexBlackCoffinAPI;
import com.example.examplemod.api.HexDamageAPI;
import com.example.examplemod.api.HexSocketAPI;
import com.example.examplemod.server.DragonSkillWishHandler;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;

import java.util.Arrays;
import java.util.List;

import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.launchwrapper.Launcher;
import net.minecraft.nbt.NBTTagCompound;

import org.junit.Test;

/** Wish tokens used from the hand, and the picker wishes chosen through their open and select messages. */
public class DragonWishTokenAndPickerTest {

    private static <T extends IMessage> T last(Class<T> type) {
        T found = null;
        for (IMessage m : SimpleNetworkWrapper.CLIENT_DELIVERED) if (type.isInstance(m)) found = type.cast(m);
        return found;
    }

    private static int wishes(Launcher l) {
        return l.player.getEntityData().func_74775_l("PlayerPersisted").func_74762_e("jrmcWishes");
    }

    /** Holds the token of that meta and uses it. */
    private static List<String> useToken(Launcher l, int meta) {
        l.run("hold hexcolortext:haki_sword_exp_wish 2 " + meta);
        return l.run("use");
    }

    /** The running mod with an empty inventory. */
    private static Launcher fresh() {
        Launcher l = ModRun.fresh();
        Arrays.fill(l.player.field_71071_by.field_70462_a, null);
        Arrays.fill(l.player.field_71071_by.field_70460_b, null);
        return l;
    }

    private static Launcher summonUltimate() {
        return UltimateShenronWishTest.summonUltimate(fresh());
    }

    private static List<String> send(IMessage m) {
        HexFracNet.CHANNEL.sendToServer(m);
        return ModRun.get().run("tick 1");
    }

    @Test
    public void tokensRedeemTheirWishOnceAndAreUsedUp() {
        Launcher l = fresh();
        ModRun.awakenArmament(l.player);
        List<String> chat = useToken(l, 1);
        assertTrue(chat.toString(), anyContains(chat, "[Porunga] §a+600 Haki EXP §7and §a+400 Sword Style EXP"));
        assertEquals(1, ModRun.held().field_77994_a);

        chat = useToken(l, 8);
        assertTrue(chat.toString(), anyContains(chat, "Unlocked §fBlack Coffin"));
        assertEquals(1, HexBlackCoffinAPI.getBlackCoffinLevel(l.player));
        assertEquals(1, ModRun.held().field_77994_a);

        // A meta that no wish entry names does nothing.
        useToken(l, 66);
        assertEquals(2, ModRun.held().field_77994_a);
    }

    @Test
    public void ultimateStrongerRaisesTheChosenSwordsDamageAndSpendsTheWish() {
        Launcher l = summonUltimate();
        l.run("hold minecraft:diamond_sword");
        int slot = l.player.field_71071_by.field_70461_c;
        double before = HexDamageAPI.getAttackDamage(ModRun.held());
        send(new PacketUltimateShenronWishSelect(6));
        PacketDragonWeaponWishOpen open = last(PacketDragonWeaponWishOpen.class);
        assertNotNull(open);
        assertArrayEquals(new int[] {slot}, open.choices);
        assertEquals(ModRun.held().func_82833_r(), open.labels[0]);

        List<String> chat = send(new PacketDragonWeaponWishSelect(slot));
        assertTrue(chat.toString(), anyContains(chat, "Stronger §f1/5"));
        assertEquals(before * 1.2D, HexDamageAPI.getAttackDamage(ModRun.held()), 1e-9);
        assertEquals(1, last(PacketUltimateShenronWishState.class).remaining);
    }

    @Test
    public void strongerFiveBringsOriginOneAndTheOriginWishAdvancesIt() {
        Launcher l = summonUltimate();
        ItemStack sword = new ItemStack(Items.field_151040_l);
        NBTTagCompound wish = new NBTTagCompound();
        wish.func_74768_a("Stronger", 4);
        sword.func_77982_d(new NBTTagCompound());
        sword.func_77978_p().func_74782_a("HexWeaponWish", wish);
        l.player.field_71071_by.field_70462_a[4] = sword;
        send(new PacketUltimateShenronWishSelect(6));
        send(new PacketDragonWeaponWishSelect(4));
        send(new PacketUltimateShenronWishSelect(7));
        List<String> chat = send(new PacketDragonWeaponWishSelect(4));
        assertTrue(chat.toString(), anyContains(chat, "Origin §f2/5"));
        assertEquals(5, sword.func_77978_p().func_74775_l("HexWeaponWish").func_74762_e("Stronger"));
        assertTrue(last(PacketUltimateShenronWishState.class).finished);
    }

    @Test
    public void socketTokenOpensTheWishsSocketsOnTheChosenWeapon() {
        Launcher l = fresh();
        l.run("data jrmcWishes 0");
        l.player.field_71071_by.field_70462_a[3] = new ItemStack(Items.field_151040_l);
        useToken(l, 15);
        assertEquals(1, ModRun.held().field_77994_a);
        assertArrayEquals(new int[] {3}, last(PacketDragonSocketWishOpen.class).choices);
        assertEquals(2, last(PacketDragonSocketWishOpen.class).value);

        send(new PacketDragonSocketWishSelect(3));
        assertEquals(2, HexSocketAPI.getSocketsOpen(l.player.field_71071_by.field_70462_a[3]));
        assertFalse(DragonSkillWishHandler.hasPendingGuiWish(l.player));
        assertEquals(0, wishes(l));
    }

    @Test
    public void durabilityMakesTheChosenItemWearFortyPercentSlower() {
        Launcher l = summonUltimate();
        ItemStack sword = new ItemStack(Items.field_151040_l);
        l.player.field_71071_by.field_70462_a[4] = sword;
        send(new PacketUltimateShenronWishSelect(8));
        send(new PacketDragonWeaponWishSelect(4));
        assertEquals(1, sword.func_77978_p().func_74775_l("HexDurabilityWish").func_74762_e("Stacks"));

        sword.func_77964_b(14);
        l.run("tick 1");
        assertEquals(10, sword.func_77960_j());
    }

    @Test
    public void weaponGiftGivesTheChosenOfferWithDoubledDamage() {
        Launcher l = summonUltimate();
        send(new PacketUltimateShenronWishSelect(9));
        PacketDragonWeaponGiftOpen open = last(PacketDragonWeaponGiftOpen.class);
        assertEquals(3, open.value);
        String name = open.labels[0];
        List<String> chat = send(new PacketDragonWeaponGiftSelect(0));
        assertTrue(chat.toString(), anyContains(chat, "Received §f" + name + " §awith +100% Attack Damage"));
        ItemStack gift = null;
        for (ItemStack s : l.player.field_71071_by.field_70462_a) if (s != null && s.func_82833_r().equals(name)) gift = s;
        assertNotNull(gift);
        ItemStack plain = new ItemStack(gift.func_77973_b());
        assertEquals(2.0D * HexDamageAPI.getAttackDamage(plain), HexDamageAPI.getAttackDamage(gift), 1e-9);
        assertEquals(1, last(PacketUltimateShenronWishState.class).remaining);
    }

    @Test
    public void cancelAndAChoiceNotOfferedGiveTheWishBack() {
        Launcher l = fresh();
        l.run("data jrmcWishes 0");
        l.player.field_71071_by.field_70462_a[3] = new ItemStack(Items.field_151040_l);
        useToken(l, 16);
        assertTrue(DragonSkillWishHandler.hasPendingGuiWish(l.player));
        send(new PacketDragonWeaponWishSelect(-1));
        assertEquals(1, wishes(l));
        assertFalse(DragonSkillWishHandler.hasPendingGuiWish(l.player));

        l = summonUltimate();
        l.player.field_71071_by.field_70462_a[3] = new ItemStack(Items.field_151040_l);
        send(new PacketUltimateShenronWishSelect(5));
        List<String> chat = send(new PacketDragonSocketWishSelect(7));
        assertTrue(chat.toString(), anyContains(chat, "That choice was not offered"));
        assertFalse(l.player.field_71071_by.field_70462_a[3].func_77942_o());
        assertEquals(2, last(PacketUltimateShenronWishState.class).remaining);
        assertEquals(2, PacketMainHubDragonWish.getSessionLast(l.player));
    }
}
