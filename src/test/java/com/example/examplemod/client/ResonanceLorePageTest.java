package com.example.examplemod.client;

import static org.junit.Assert.assertTrue;

import com.example.examplemod.ModRun;
import com.example.examplemod.item.ItemGemIcons;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.init.Items;
import net.minecraft.launchwrapper.Launcher;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

import org.junit.Test;

/** An item whose socketed gems form a set shows the set's resonance as one of its lore pages. */
public class ResonanceLorePageTest {

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void socketedGemSetAddsTheResonancePage() throws Exception {
        Launcher l = ClientRun.fresh();
        NBTTagList gems = new NBTTagList();
        for (int meta : new int[] {40, 38, 4}) {
            NBTTagCompound gem = new NBTTagCompound();
            gem.func_74778_a("Key", ItemGemIcons.VARIANTS[meta]);
            gems.func_74742_a(gem);
        }
        NBTTagCompound sockets = new NBTTagCompound();
        sockets.func_74782_a("Gems", gems);
        ItemStack host = new ItemStack(Items.field_151055_y);
        host.func_77982_d(new NBTTagCompound());
        host.func_77978_p().func_74782_a("HexSockets", sockets);
        l.player.field_71071_by.field_70462_a[l.player.field_71071_by.field_70461_c] = host;
        // The tooltip of the held item, seen in an open screen (the Main Hub), offers the item details; L pins them.
        l.run("key H");
        assertTrue(ModRun.anyContains(l.run("tooltip"), "to view pages"));
        l.run("key L");

        List<String> titles = new ArrayList<String>();
        for (Object page : (List<?>) field(null, LorePinnedOverlay.class, "pages")) titles.add((String) field(page, page.getClass(), "title"));
        assertTrue(titles.toString(), titles.contains("Gem Set Resonance"));
    }
}
