package com.example.examplemod.server;

import com.example.examplemod.api.HexDamageAPI;
import com.example.examplemod.command.SetDamageCommand;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketDragonWeaponGiftOpen;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;

/**
 * The "I Want a Weapon" wish: rolls a fresh selection of registered weapons (one page for
 * Shenron, two for Porunga, three for Ultimate Shenron), keeps it as the player's pending
 * gift offer and opens the picker on the client. The chosen weapon is given with +100% attack damage.
 */
public final class DragonWeaponGiftWishHandler {

    private static final String KEY_PENDING = "HexDragonWeaponGift";
    private static final int OFFERS_PER_PAGE = 6;

    private DragonWeaponGiftWishHandler() {}

    public static boolean begin(EntityPlayer player, int dragon, boolean ultimate) {
        if (!(player instanceof EntityPlayerMP) || player.field_70170_p == null || player.field_70170_p.field_72995_K) {
            return false;
        }
        List<String> weapons = new ArrayList<String>();
        for (Object entry : Item.field_150901_e) {
            if (!(entry instanceof ItemSword)) continue;
            String name = Item.field_150901_e.func_148750_c(entry);
            if (name != null && !weapons.contains(name)) weapons.add(name);
        }
        if (weapons.isEmpty()) return false;

        int pages = ultimate || dragon >= 2 ? 3 : dragon == 1 ? 2 : 1;
        int count = Math.min(weapons.size(), pages * OFFERS_PER_PAGE);
        Random random = player.field_70170_p.field_73012_v != null ? player.field_70170_p.field_73012_v : new Random();
        StringBuilder offers = new StringBuilder();
        int[] indexes = new int[count];
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            String picked = weapons.remove(random.nextInt(weapons.size()));
            if (offers.length() > 0) offers.append(';');
            offers.append(picked);
            indexes[i] = i;
            names[i] = new ItemStack((Item) Item.field_150901_e.func_82594_a(picked)).func_82833_r();
        }

        NBTTagCompound pending = new NBTTagCompound();
        pending.func_74768_a("Dragon", dragon);
        pending.func_74757_a("Ultimate", ultimate);
        pending.func_74768_a("Pages", pages);
        pending.func_74778_a("Offers", offers.toString());
        player.getEntityData().func_74782_a(KEY_PENDING, pending);

        try {
            HexFracNet.requireChannel().sendTo(new PacketDragonWeaponGiftOpen(pages, indexes, names), (EntityPlayerMP) player);
        } catch (Throwable t) {
            player.getEntityData().func_82580_o(KEY_PENDING);
            System.err.println("[HexColorText] Weapon gift picker could not be opened: " + t);
            return false;
        }
        return true;
    }

    /** The chosen offer (-1 cancels): the weapon is given with doubled attack damage, then the wish is spent. */
    public static void select(EntityPlayerMP player, int index) {
        NBTTagCompound pending = DragonWeaponWishHandler.takePending(player, KEY_PENDING);
        if (pending == null) return;
        String[] offers = pending.func_74779_i("Offers").split(";");
        Item item = null;
        if (index >= offers.length) {
            player.func_145747_a(new ChatComponentText(DragonWeaponWishHandler.dragonTag(pending) + " §cThat choice was not offered."));
        } else if (index >= 0 && DragonWeaponWishHandler.stillOpen(player, pending)) {
            item = (Item) Item.field_150901_e.func_82594_a(offers[index]);
        }
        if (item != null) {
            ItemStack gift = new ItemStack(item);
            SetDamageCommand.setAttackDamage(gift, HexDamageAPI.getAttackDamage(gift) * 2.0D);
            player.func_145747_a(new ChatComponentText(DragonWeaponWishHandler.dragonTag(pending) + " §aReceived §f"
                    + gift.func_82833_r() + " §awith +100% Attack Damage."));
            if (!player.field_71071_by.func_70441_a(gift)) player.func_71019_a(gift, false);
        }
        DragonWeaponWishHandler.settle(player, pending, item != null);
    }
}
