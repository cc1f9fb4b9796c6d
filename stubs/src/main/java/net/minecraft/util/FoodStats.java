// Stand-in for Minecraft 1.7.10's net.minecraft.util.FoodStats: only the members the mod uses, under their SRG names.
package net.minecraft.util;

import net.minecraft.item.ItemFood;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

public class FoodStats {
    private int foodLevel = 20;
    private float foodSaturationLevel = 5.0F;
    private float foodExhaustionLevel;

    public void func_75122_a(int food, float saturationModifier) {
        this.foodLevel = Math.min(food + this.foodLevel, 20);
        this.foodSaturationLevel = Math.min(this.foodSaturationLevel + (float) food * saturationModifier * 2.0F, (float) this.foodLevel);
    }

    public void func_151686_a(ItemFood food, ItemStack stack) {
        this.func_75122_a(food.func_150905_g(stack), food.func_150906_h(stack));
    }

    public int func_75116_a() {
        return this.foodLevel;
    }

    public boolean func_75121_c() {
        return this.foodLevel < 20;
    }

    public void func_75113_a(float exhaustion) {
        this.foodExhaustionLevel = Math.min(this.foodExhaustionLevel + exhaustion, 40.0F);
    }

    public float func_75115_e() {
        return this.foodSaturationLevel;
    }

    public void func_75114_a(int level) {
        this.foodLevel = level;
    }

    public void func_75119_b(float saturation) {
        this.foodSaturationLevel = saturation;
    }

    public void func_75112_a(NBTTagCompound tag) {
        if (tag.func_150297_b("foodLevel", 99)) {
            this.foodLevel = tag.func_74762_e("foodLevel");
            this.foodSaturationLevel = tag.func_74760_g("foodSaturationLevel");
            this.foodExhaustionLevel = tag.func_74760_g("foodExhaustionLevel");
        }
    }

    public void func_75117_b(NBTTagCompound tag) {
        tag.func_74768_a("foodLevel", this.foodLevel);
        tag.func_74776_a("foodSaturationLevel", this.foodSaturationLevel);
        tag.func_74776_a("foodExhaustionLevel", this.foodExhaustionLevel);
    }
}
