/*
 * Defines a four-stage scythe item, where each instance is one stage and the stage fixes its tool
 * material and sweep profile. On a hit on the logical server, a player attacker applies Haki hit
 * damage and then runs a cone-shaped sweep over other living entities in front of them. A random
 * roll can add a second, weaker sweep. Sweep damage goes through WeaponHakiEventHandler when a
 * Haki mode is active and applicable, and otherwise through a shared HexDBCBridgeDamageApplier.
 * Icon selection by Haki mode works as in the katana: four icons are registered from one base
 * path.
 */
package com.example.examplemod.item;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.haki.WeaponHakiHelper;
import com.example.examplemod.server.HexDBCBridgeDamageApplier;
import com.example.examplemod.server.WeaponHakiEventHandler;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.Iterator;
import java.util.List;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.EnumAction;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.EntityDamageSource;
import net.minecraft.util.IIcon;
import net.minecraft.world.World;
import net.minecraftforge.common.util.EnumHelper;

/**
 * Four-stage evolving heavy energy scythe.
 *
 * Each stage uses its own Item.ToolMaterial and a wider, stronger sweep attack.
 */
public class ItemEnergyScythe extends ItemSword {
    /**
     * A single applier is shared by every scythe instance. It is used only for sweep hits made
     * without Haki.
     */
    private static final HexDBCBridgeDamageApplier DBC_DAMAGE = new HexDBCBridgeDamageApplier();

    private static final String MODID = "hexcolortext";

    /**
     * The four stage materials differ only in their fourth and sixth arguments.
     */
    private static final Item.ToolMaterial ENERGY_SCYTHE_STAGE1_MATERIAL = EnumHelper.addToolMaterial(
            "HEX_ENERGY_SCYTHE_STAGE1", 4, 4096, 10.0F, 160.0F, 22);
    private static final Item.ToolMaterial ENERGY_SCYTHE_STAGE2_MATERIAL = EnumHelper.addToolMaterial(
            "HEX_ENERGY_SCYTHE_STAGE2", 4, 4096, 10.0F, 240.0F, 24);
    private static final Item.ToolMaterial ENERGY_SCYTHE_STAGE3_MATERIAL = EnumHelper.addToolMaterial(
            "HEX_ENERGY_SCYTHE_STAGE3", 4, 4096, 10.0F, 320.0F, 26);
    private static final Item.ToolMaterial ENERGY_SCYTHE_STAGE4_MATERIAL = EnumHelper.addToolMaterial(
            "HEX_ENERGY_SCYTHE_STAGE4", 4, 4096, 10.0F, 400.0F, 28);

    // Sweep profile indexed by stage (index 0 unused). Higher stages widen both range and width.
    private static final double[] SWEEP_AOE_RANGE_BY_STAGE = { 0.0D, 4.5D, 5.5D, 6.5D, 7.5D };
    /**
     * Base half-width of the cone at the player. performSweepAoe widens it with distance.
     */
    private static final double[] SWEEP_AOE_HALF_WIDTH_BY_STAGE = { 0.0D, 1.7D, 2.1D, 2.5D, 2.9D };
    /**
     * Fraction of displayedDamage dealt by each sweep hit. For example, stage 3 deals 0.39 times
     * the weapon damage.
     */
    private static final float[] SWEEP_AOE_DAMAGE_MULTIPLIER_BY_STAGE = { 0.0F, 0.22F, 0.30F, 0.39F, 0.50F };
    /**
     * Compared against a nextFloat in [0, 1), so 0.05 gives roughly one extra sweep in twenty
     * hits.
     */
    private static final float[] SWEEP_DOUBLE_SLASH_CHANCE_BY_STAGE = { 0.0F, 0.05F, 0.08F, 0.12F, 0.18F };
    /**
     * Applied to the second sweep's damage and, separately as 0.65, to its knockback.
     */
    private static final float DOUBLE_SLASH_DAMAGE_SCALE = 0.65F;

    /**
     * Always in the range 1 to 4 because of clampStage, so it indexes the stage arrays directly
     * without a bounds check.
     */
    private final int evolutionStage;
    private final int displayedDamage;
    private final String iconPath;

    @SideOnly(Side.CLIENT)
    private IIcon normalIcon;
    @SideOnly(Side.CLIENT)
    private IIcon armamentIcon;
    @SideOnly(Side.CLIENT)
    private IIcon ryuoIcon;
    @SideOnly(Side.CLIENT)
    private IIcon conquerorIcon;

    public ItemEnergyScythe(String name, int stage, int damage, String texturePath) {
        // The material must be chosen before any field can be set, so getMaterialForStage does its
        // own clamping. A stage of 0 becomes 1, and 7 becomes 4.
        super(getMaterialForStage(stage));
        this.evolutionStage = clampStage(stage);
        this.displayedDamage = damage;
        this.iconPath = texturePath;
        this.func_77655_b(name);
        this.func_111206_d(MODID + ":" + texturePath);
        this.func_77625_d(1);
        this.func_77637_a(ExampleMod.HEX_TAB);
    }

    public int getEvolutionStage() {
        return evolutionStage;
    }

    public int getDisplayedDamage() {
        return displayedDamage;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_94581_a(IIconRegister reg) {
        normalIcon = reg.func_94245_a(MODID + ":" + iconPath);
        armamentIcon = reg.func_94245_a(MODID + ":" + iconPath + "_armament");
        ryuoIcon = reg.func_94245_a(MODID + ":" + iconPath + "_ryuo");
        conquerorIcon = reg.func_94245_a(MODID + ":" + iconPath + "_conqueror");
        this.field_77791_bV = normalIcon;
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
        if (mode >= 3 && conquerorIcon != null) return conquerorIcon;
        if (mode >= 2 && ryuoIcon != null) return ryuoIcon;
        if (mode >= 1 && armamentIcon != null) return armamentIcon;
        return normalIcon != null ? normalIcon : field_77791_bV;
    }

    @Override
    public EnumAction func_77661_b(ItemStack stack) {
        return EnumAction.block;
    }

    public int func_77626_a(ItemStack stack) {
        return 72000;
    }

    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
        player.func_71008_a(stack, this.func_77626_a(stack));
        return stack;
    }

    @Override
    public boolean func_77644_a(ItemStack stack, EntityLivingBase target, EntityLivingBase attacker) {
        boolean result = super.func_77644_a(stack, target, attacker);
        if (attacker instanceof EntityPlayer && !attacker.field_70170_p.field_72995_K) {
            EntityPlayer player = (EntityPlayer) attacker;

            WeaponHakiEventHandler.applyWeaponHitHaki(player, target, displayedDamage);

            // Sweep nearby enemies in front of the player, other than the primary target.
            performSweepAoe(player, target, false);

            // Chance for a second sweep at reduced damage; the chance grows with the stage.
            if (player.field_70170_p.field_73012_v.nextFloat() < getDoubleSlashChance()) {
                performSweepAoe(player, target, true);
            }
        }
        return result;
    }

    /**
     * Filters the entities inside a widened bounding box down to a forward cone and a vertical
     * band, then damages each one and pushes it along the facing direction. The primary target is
     * excluded because the normal hit already struck it.
     */
    private void performSweepAoe(EntityPlayer player, EntityLivingBase primaryTarget, boolean doubleSlash) {
        World world = player.field_70170_p;
        // Turns the player's field_70177_z angle into a horizontal forward unit vector (-sin, cos)
        // and a perpendicular unit vector (cos, sin). Projections onto these give the distance
        // ahead and the distance to the side.
        double yaw = Math.toRadians(player.field_70177_z);
        double forwardX = -Math.sin(yaw);
        double forwardZ = Math.cos(yaw);
        double rightX = Math.cos(yaw);
        double rightZ = Math.sin(yaw);

        double range = getSweepAoeRange();
        double halfWidth = getSweepAoeHalfWidth();
        // This box only gathers candidates. The cone and height tests below decide who is actually
        // hit.
        AxisAlignedBB box = player.field_70121_D.func_72314_b(range, 2.0D, range);
        List nearby = world.func_72872_a(EntityLivingBase.class, box);

        // At stage 1 with displayedDamage 200, the result is 200 × 0.22 = 44. The floor of 1.0
        // keeps a tiny weapon damage from producing a zero-damage sweep.
        float damage = Math.max(1.0F, displayedDamage * getSweepAoeDamageMultiplier());

        ItemStack held = player.func_70694_bm();
        int hakiMode = WeaponHakiHelper.getMode(player, held);
        // With active, applicable Haki, the damage is scaled and then gets a bonus computed from
        // the already-scaled value.
        if (hakiMode > 0 && WeaponHakiHelper.canApply(held)) {
            damage = damage * WeaponHakiHelper.getDamageMultiplier(player, hakiMode)
                + WeaponHakiHelper.getSweepBonusDamage(player, hakiMode, damage);
        }

        // The double slash deals reduced damage.
        if (doubleSlash) {
            damage *= DOUBLE_SLASH_DAMAGE_SCALE;
        }

        // The damage is computed once per sweep and dealt unchanged to each entity that passes the
        // filters.
        Iterator it = nearby.iterator();
        while (it.hasNext()) {
            Entity e = (Entity) it.next();
            if (!(e instanceof EntityLivingBase)) continue;
            EntityLivingBase living = (EntityLivingBase) e;
            // Skips the wielder, the entity already hit directly, and any entity whose
            // field_70128_L flag is set.
            if (living == player || living == primaryTarget || living.field_70128_L) continue;

            double dx = living.field_70165_t - player.field_70165_t;
            double dz = living.field_70161_v - player.field_70161_v;
            // Entities less than 0.55 ahead, including those behind the player (negative
            // projection), or beyond the stage range are excluded.
            double forwardDistance = dx * forwardX + dz * forwardZ;
            if (forwardDistance < 0.55D || forwardDistance > range) continue;

            // The allowed width widens with distance, forming a cone in front of the player.
            double sideDistance = Math.abs(dx * rightX + dz * rightZ);
            // At stage 1, an entity 3.0 ahead may be up to 1.7 + 3.0 × 0.16 = 2.18 to either side.
            double allowedWidth = halfWidth + forwardDistance * 0.16D;
            if (sideDistance > allowedWidth) continue;

            // Compares the vertical midpoints of the two bodies rather than their feet, so
            // entities of different heights are judged fairly.
            double dy = Math.abs((living.field_70163_u + living.field_70131_O * 0.5D) - (player.field_70163_u + player.field_70131_O * 0.5D));
            if (dy > 2.2D) continue;

            if (hakiMode > 0 && WeaponHakiHelper.canApply(held)) {
                WeaponHakiEventHandler.dealHakiDamageAllTypes(player, living, damage, "hexhaki_sweep");
            } else {
                DBC_DAMAGE.deal(player, living, damage, new EntityDamageSource("hexscythe", player));
            }

            // Stage 4 gives 0.25 + 4 × 0.04 = 0.41, or 0.2665 on a double slash.
            double knock = 0.25D + evolutionStage * 0.04D;
            if (doubleSlash) knock *= 0.65D;
            living.field_70159_w += forwardX * knock;
            living.field_70179_y += forwardZ * knock;
            // The lift is added, not set, so it stacks with any motion the entity already has.
            living.field_70181_x += doubleSlash ? 0.035D : 0.05D;
        }
    }

    /**
     * The four stage getters index by evolutionStage and never read the unused index 0.
     */
    private double getSweepAoeRange() {
        return SWEEP_AOE_RANGE_BY_STAGE[evolutionStage];
    }

    private double getSweepAoeHalfWidth() {
        return SWEEP_AOE_HALF_WIDTH_BY_STAGE[evolutionStage];
    }

    private float getSweepAoeDamageMultiplier() {
        return SWEEP_AOE_DAMAGE_MULTIPLIER_BY_STAGE[evolutionStage];
    }

    private float getDoubleSlashChance() {
        return SWEEP_DOUBLE_SLASH_CHANCE_BY_STAGE[evolutionStage];
    }

    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack stack, EntityPlayer player, List lines, boolean advanced) {
        lines.add("<shadow><grad #140018 #8B20FF #FF63F5 scroll=0.18>Energy Scythe stage " + evolutionStage + " of 4.</grad></shadow>");
        lines.add("<grad #FFFFFF #FF9AF8 #B44BFF scroll=0.14>Weapon Damage: " + displayedDamage + "</grad>");
        lines.add("<grad #FFFFFF #8D5CFF #FF3DF2 scroll=0.14>Sweep Range: " + formatOneDecimal(getSweepAoeRange()) + " blocks</grad>");
        lines.add("<grad #FFFFFF #FF7AE6 #B44BFF scroll=0.14>Sweep Damage: " + Math.round(getSweepAoeDamageMultiplier() * 100.0F) + "% weapon damage</grad>");
        lines.add("<grad #FFFFFF #FF9AF8 #B44BFF scroll=0.14>Double Slash Chance: " + Math.round(getDoubleSlashChance() * 100.0F) + "%</grad>");
    }

    /**
     * Rounds to one decimal through Math.round, so 4.5 prints "4.5" and 6.0 prints "6.0".
     */
    private static String formatOneDecimal(double value) {
        return String.valueOf(Math.round(value * 10.0D) / 10.0D);
    }

    private static int clampStage(int stage) {
        if (stage < 1) return 1;
        if (stage > 4) return 4;
        return stage;
    }

    /**
     * The default branch never fires after clamping, but it lets the switch return on every path.
     */
    private static Item.ToolMaterial getMaterialForStage(int stage) {
        switch (clampStage(stage)) {
            case 1: return ENERGY_SCYTHE_STAGE1_MATERIAL;
            case 2: return ENERGY_SCYTHE_STAGE2_MATERIAL;
            case 3: return ENERGY_SCYTHE_STAGE3_MATERIAL;
            case 4:
            default: return ENERGY_SCYTHE_STAGE4_MATERIAL;
        }
    }
}
