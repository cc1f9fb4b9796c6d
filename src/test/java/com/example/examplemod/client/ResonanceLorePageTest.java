package com.example.examplemod.client;

import static org.junit.Assert.assertTrue;

import com.example.examplemod.item.ItemGemIcons;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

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
        ClientRun.fresh();
        ClientRun.mc().func_147108_a(new GuiScreen());
        ItemStack host = new ItemStack(Items.field_151055_y);
        NBTTagList gems = new NBTTagList();
        for (int meta : new int[] {40, 38, 4}) {
            NBTTagCompound gem = new NBTTagCompound();
            gem.func_74778_a("Key", ItemGemIcons.VARIANTS[meta]);
            gems.func_74742_a(gem);
        }
        NBTTagCompound sockets = new NBTTagCompound();
        sockets.func_74782_a("Gems", gems);
        host.func_77982_d(new NBTTagCompound());
        host.func_77978_p().func_74782_a("HexSockets", sockets);
        List<String> tip = new ArrayList<String>();
        for (int i = 0; i < 20; i++) tip.add("Line " + i);
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(host, ClientRun.mc().field_71439_g, tip, false));

        Object candidate = field(null, LorePinnedOverlay.class, "candidate");
        List<String> titles = new ArrayList<String>();
        for (Object page : (List<?>) field(candidate, candidate.getClass(), "pages")) titles.add((String) field(page, page.getClass(), "title"));
        assertTrue(titles.toString(), titles.contains("Gem Set Resonance"));
    }
}
