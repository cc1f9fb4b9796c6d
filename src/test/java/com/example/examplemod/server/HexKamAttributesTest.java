package com.example.examplemod.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.ModRun;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import org.junit.Test;

public class HexKamAttributesTest {

    private static ItemStack withTag(NBTTagCompound tag) {
        ItemStack stack = new ItemStack(Items.field_151048_u);
        stack.func_77982_d(tag);
        return stack;
    }

    private static NBTTagCompound attrs(String key, double value) {
        NBTTagCompound c = new NBTTagCompound();
        c.func_74780_a(key, value);
        return c;
    }

    @Test
    public void legacyAttributesMoveIntoRpgCoreOnceWithoutOverwriting() {
        NBTTagCompound legacy = attrs(HexKamAttributes.ATTR_HAKI_DAMAGE_BOOST, 50.0D);
        legacy.func_74780_a(HexKamAttributes.ATTR_SWIM_SPEED_BOOST, 20.0D);
        NBTTagCompound rpg = new NBTTagCompound();
        rpg.func_74782_a("Attributes", attrs(HexKamAttributes.ATTR_SWIM_SPEED_BOOST, 10.0D));
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74782_a("HexAttributes", legacy);
        tag.func_74782_a("RPGCore", rpg);
        ItemStack stack = withTag(tag);

        assertEquals(50.0D, HexKamAttributes.read(stack, HexKamAttributes.ATTR_HAKI_DAMAGE_BOOST), 0.0D);
        assertEquals(10.0D, HexKamAttributes.read(stack, HexKamAttributes.ATTR_SWIM_SPEED_BOOST), 0.0D);
        NBTTagCompound root = stack.func_77978_p();
        assertFalse(root.func_74764_b("HexAttributes"));
        assertTrue(root.func_74767_n("HexKamAttributesMigrated"));

        root.func_74782_a("HexAttributes", attrs(HexKamAttributes.ATTR_FINISHER_DAMAGE_BOOST, 5.0D));
        assertEquals(0.0D, HexKamAttributes.read(stack, HexKamAttributes.ATTR_FINISHER_DAMAGE_BOOST), 0.0D);

        NBTTagCompound hex = new NBTTagCompound();
        hex.func_74782_a("Attributes", attrs(HexKamAttributes.ATTR_FINISHER_WINDOW_TICKS, 12.0D));
        NBTTagCompound older = new NBTTagCompound();
        older.func_74782_a("HexColorText", hex);
        ItemStack second = withTag(older);
        assertEquals(12.0D, HexKamAttributes.read(second, HexKamAttributes.ATTR_FINISHER_WINDOW_TICKS), 0.0D);
        assertFalse(second.func_77978_p().func_74775_l("HexColorText").func_74764_b("Attributes"));
    }

    @Test
    public void equippedBoostsAddUpAndStayWithinTheirClamps() {
        EntityPlayerMP p = ModRun.fresh().player;
        NBTTagCompound legacy = new NBTTagCompound();
        legacy.func_74782_a("HexAttributes", attrs(HexKamAttributes.ATTR_HAKI_DAMAGE_BOOST, 50.0D));
        p.field_71071_by.field_70462_a[p.field_71071_by.field_70461_c] = withTag(legacy);
        NBTTagCompound armor = new NBTTagCompound();
        armor.func_74782_a("HexAttributes", attrs(HexKamAttributes.ATTR_HAKI_DAMAGE_BOOST, 25.0D));
        p.field_71071_by.field_70460_b[2] = withTag(armor);
        try {
            assertEquals(75.0D, HexKamAttributes.getEquipped(p, HexKamAttributes.ATTR_HAKI_DAMAGE_BOOST), 1.0E-9D);
            assertEquals(17.5F, HexKamAttributes.applyHakiDamageBoost(p, 10.0F), 1.0E-4F);

            p.field_71071_by.field_70460_b[2] = withTag(attrs2("RPGCore", HexKamAttributes.ATTR_HAKI_DAMAGE_BOOST, -5000.0D));
            assertEquals(1.0F, HexKamAttributes.applyHakiDamageBoost(p, 10.0F), 1.0E-4F);
        } finally {
            p.field_71071_by.field_70460_b[2] = null;
        }
    }

    private static NBTTagCompound attrs2(String root, String key, double value) {
        NBTTagCompound inner = new NBTTagCompound();
        inner.func_74782_a("Attributes", attrs(key, value));
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74782_a(root, inner);
        return tag;
    }
}
