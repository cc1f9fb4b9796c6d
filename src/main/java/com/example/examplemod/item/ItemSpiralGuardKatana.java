/*
 * Builds a katana on a custom tool material. Each server-side player hit adds weapon haki worth
 * 269 and then a sweep. The sweep gathers living entities near the player and keeps those inside a
 * forward wedge, at about the same height and in sight. Each one is hit for 45% of that value, as
 * haki damage or as plain player damage depending on the held item's haki state, and nudged
 * forward. The client icon steps through tiers by haki mode, as WeaponHakiHelper reports it.
 */
package com.example.examplemod.item;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.haki.WeaponHakiHelper;
import com.example.examplemod.server.WeaponHakiEventHandler;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.DamageSource;
import net.minecraft.util.IIcon;
import net.minecraft.world.World;
import net.minecraftforge.common.util.EnumHelper;

/**
 * Spiral Guard Katana.
 *
 * A long spirit-style katana with a spiral guard and a forward sweep attack.
 */
public class ItemSpiralGuardKatana extends ItemSword {

    private static final String MODID = "hexcolortext";

    @SideOnly(Side.CLIENT)
    private IIcon normalIcon;

    @SideOnly(Side.CLIENT)
    private IIcon armamentIcon;

    @SideOnly(Side.CLIENT)
    private IIcon ryuoIcon;

    @SideOnly(Side.CLIENT)
    private IIcon conquerorIcon;

    /**
     * 265 from the material plus the sword's built-in 4 gives 269. This one value feeds the hit
     * haki, the sweep damage and the tooltip.
     */
    private static final int DISPLAY_DAMAGE = 269;
    private static final float SWEEP_DAMAGE_MULTIPLIER = 0.45F;
    private static final double SWEEP_RANGE = 5.75D;
    /**
     * This half-width is also reused as the largest allowed gap in body-centre height between the
     * player and a sweep target.
     */
    private static final double SWEEP_HALF_WIDTH = 2.35D;

    private static final Item.ToolMaterial SPIRAL_GUARD_KATANA_MATERIAL = EnumHelper.addToolMaterial(
        "HEX_SPIRAL_GUARD_KATANA",
        4,          // Harvest level
        15000,      // Durability
        10.0F,      // Mining speed
        265.0F,     // Attack damage bonus
        24          // Enchantability
    );

    public ItemSpiralGuardKatana() {
        super(SPIRAL_GUARD_KATANA_MATERIAL);
        this.func_77655_b("spiral_guard_katana");
        this.func_111206_d(MODID + ":weapons/spiral_guard_katana_inventory");
        this.func_77625_d(1);
        this.func_77637_a(ExampleMod.HEX_TAB);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_94581_a(IIconRegister reg) {
        this.normalIcon = reg.func_94245_a(MODID + ":weapons/spiral_guard_katana_inventory");
        this.armamentIcon = reg.func_94245_a(MODID + ":weapons/spiral_guard_katana_inventory_armament");
        this.ryuoIcon = reg.func_94245_a(MODID + ":weapons/spiral_guard_katana_inventory_ryuo");
        this.conquerorIcon = reg.func_94245_a(MODID + ":weapons/spiral_guard_katana_inventory_conqueror");
        this.field_77791_bV = this.normalIcon;
    }

    @SideOnly(Side.CLIENT)
    public IIcon func_77650_f(ItemStack stack) {
        return getActiveIcon(stack);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public IIcon getIcon(ItemStack stack, int pass) {
        return getActiveIcon(stack);
    }

    @SideOnly(Side.CLIENT)
    private IIcon getActiveIcon(ItemStack stack) {
        int mode = WeaponHakiHelper.getMode(stack);
        if (mode >= 3 && this.conquerorIcon != null) return this.conquerorIcon;
        if (mode >= 2 && this.ryuoIcon != null) return this.ryuoIcon;
        if (mode >= 1 && this.armamentIcon != null) return this.armamentIcon;
        return this.normalIcon != null ? this.normalIcon : this.field_77791_bV;
    }

    @Override
    public net.minecraft.item.EnumAction func_77661_b(ItemStack stack) {
        return net.minecraft.item.EnumAction.block;
    }

    public int func_77626_a(ItemStack stack) {
        return 72000;
    }

    public net.minecraft.item.ItemStack func_77659_a(
        net.minecraft.item.ItemStack stack,
        net.minecraft.world.World world,
        EntityPlayer player
    ) {
        player.func_71008_a(stack, this.func_77626_a(stack));
        return stack;
    }

    /**
     * Spiral Guard Katana: 269 weapon haki damage on hit plus a spirit-style sweep.
     */
    @Override
    public boolean func_77644_a(ItemStack stack, EntityLivingBase target, EntityLivingBase attacker) {
        boolean result = super.func_77644_a(stack, target, attacker);

        if (attacker instanceof EntityPlayer && !attacker.field_70170_p.field_72995_K) {
            EntityPlayer player = (EntityPlayer) attacker;
            // The haki is applied before the sweep. The sweep skips the primary target, so that
            // target is never hit twice.
            WeaponHakiEventHandler.applyWeaponHitHaki(player, target, DISPLAY_DAMAGE);
            performSweepAttack(player, target);
        }
        return result;
    }

    private void performSweepAttack(EntityPlayer player, EntityLivingBase primaryTarget) {
        World world = player.field_70170_p;
        // The yaw angle in degrees is turned into a forward vector (−sin, cos) and a perpendicular
        // right vector (cos, sin). At yaw 0, forward is +z and right is +x.
        double yaw = Math.toRadians(player.field_70177_z);
        double forwardX = -Math.sin(yaw);
        double forwardZ = Math.cos(yaw);
        double rightX = Math.cos(yaw);
        double rightZ = Math.sin(yaw);

        // The box reaches 5.75 out horizontally and 2 vertically. The wedge tests below then trim
        // it to a forward cone.
        AxisAlignedBB box = player.field_70121_D.func_72314_b(SWEEP_RANGE, 2.0D, SWEEP_RANGE);
        List nearby = world.func_72872_a(EntityLivingBase.class, box);
        // 269 × 0.45 gives 121.05 per sweep target; the floor of 1 applies only if the multiplier
        // shrinks.
        float sweepDamage = Math.max(1.0F, DISPLAY_DAMAGE * SWEEP_DAMAGE_MULTIPLIER);

        for (Object obj : nearby) {
            if (!(obj instanceof EntityLivingBase)) continue;
            EntityLivingBase living = (EntityLivingBase) obj;
            // The player, the entity already hit and entities with that flag set are skipped.
            if (living == player || living == primaryTarget || living.field_70128_L) continue;

            double dx = living.field_70165_t - player.field_70165_t;
            double dz = living.field_70161_v - player.field_70161_v;
            double forwardDistance = dx * forwardX + dz * forwardZ;
            // Targets within 0.45 ahead of the player, or behind the player, are dropped, as are
            // targets beyond the range.
            if (forwardDistance < 0.45D || forwardDistance > SWEEP_RANGE) continue;

            double sideDistance = Math.abs(dx * rightX + dz * rightZ);
            // The wedge widens by 0.16 per block of reach. For example, a target 3 ahead and 1 to
            // the side is allowed 2.35 + 0.48 = 2.83, so it is hit.
            double allowedWidth = SWEEP_HALF_WIDTH + (forwardDistance * 0.16D);
            if (sideDistance > allowedWidth) continue;

            double playerMidY = player.field_70163_u + (player.field_70131_O * 0.5D);
            double targetMidY = living.field_70163_u + (living.field_70131_O * 0.5D);
            if (Math.abs(targetMidY - playerMidY) > SWEEP_HALF_WIDTH) continue;
            if (!player.func_70685_l(living)) continue;

            ItemStack held = player.func_70694_bm();
            // The held stack is read for every target, so a stack without haki or one that fails
            // canApply falls back to plain player damage.
            int hakiMode = WeaponHakiHelper.getMode(player, held);
            if (hakiMode > 0 && WeaponHakiHelper.canApply(held)) {
                WeaponHakiEventHandler.dealHakiDamageAllTypes(player, living, sweepDamage, "hexhaki_sweep");
            } else {
                living.func_70097_a(DamageSource.func_76365_a(player), sweepDamage);
            }

            // The push of 0.34 follows the player's facing rather than the direction to the
            // target, plus a small upward lift.
            living.field_70159_w += forwardX * 0.34D;
            living.field_70179_y += forwardZ * 0.34D;
            living.field_70181_x += 0.055D;
        }

        // The sound plays once per sweep, even when no entity qualified, with a little random
        // variation in pitch.
        world.func_72908_a(player.field_70165_t, player.field_70163_u, player.field_70161_v, "mob.enderdragon.wings", 0.38F, 1.42F + world.field_73012_v.nextFloat() * 0.10F);
    }

    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack stack, EntityPlayer player,
                            List list, boolean advanced) {
        list.add("<shadow><grad #B8FFF0 #FFFFFF #A86BFF scroll=0.18>Long spirit katana with a spiral guard.</grad></shadow>");
        list.add("<grad #FFFFFF #B8FFF0 #A86BFF scroll=0.14>Weapon Damage: " + DISPLAY_DAMAGE + "</grad>");
        // The multiplier is shown as a rounded percentage (45), and the range is shown to one
        // decimal.
        list.add("<grad #FFFFFF #C9F9FF #B18BFF scroll=0.14>Sweep: " + Math.round(SWEEP_DAMAGE_MULTIPLIER * 100.0F) + "% damage in a " + formatOneDecimal(SWEEP_RANGE) + " block arc</grad>");
    }

    private static String formatOneDecimal(double value) {
        // This rounds to one decimal place; 5.75 becomes 57.5, which rounds to 58 and then divides
        // back to 5.8.
        return String.valueOf(Math.round(value * 10.0D) / 10.0D);
    }
}
