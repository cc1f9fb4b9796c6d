/*
 * Defines a katana whose icon follows the Haki mode stored on the stack and whose use action is a
 * held block pose. Each hit runs the parent sword logic and returns its result unchanged. Then,
 * for a player attacker when the world flag is false, it passes the fixed 578 figure to
 * WeaponHakiEventHandler and sweeps living entities in a widening arc in front of the player. The
 * tooltip builds its sweep percentage and range from the sweep constants, but writes the damage
 * and reach as literal text.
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
import net.minecraft.item.EnumAction;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.DamageSource;
import net.minecraft.util.IIcon;
import net.minecraft.world.World;
import net.minecraftforge.common.util.EnumHelper;

public class ItemBlackblazeKatana extends ItemSword
{
    private static final String MODID = "hexcolortext";

    /**
     * Feeds the material value, the Haki hit and the sweep damage. The tooltip's "578" is literal
     * text and must be changed along with it.
     */
    private static final float DISPLAY_DAMAGE = 578.0F;

    /**
     * The sweep damage is 578 × 0.45 = 260.1 per swept entity.
     */
    private static final float SWEEP_DAMAGE_MULTIPLIER = 0.45F;
    /**
     * Used both to grow the search box and as the far limit of the arc. The tooltip shows it
     * rounded to 5.8.
     */
    private static final double SWEEP_RANGE = 5.75D;
    private static final double SWEEP_HALF_WIDTH = 2.35D;

    /**
     * All four icons start out null until icon registration runs, which is why getActiveIcon
     * checks each one before returning it.
     */
    @SideOnly(Side.CLIENT)
    private IIcon normalIcon;

    @SideOnly(Side.CLIENT)
    private IIcon armamentIcon;

    @SideOnly(Side.CLIENT)
    private IIcon ryuoIcon;

    @SideOnly(Side.CLIENT)
    private IIcon conquerorIcon;

    /**
     * The material value is set to 4 below DISPLAY_DAMAGE, because ItemSword adds 4 to the
     * material value, which brings the total to 578.
     */
    private static final Item.ToolMaterial BLACKBLAZE_MATERIAL =
            EnumHelper.addToolMaterial(
                    "HEX_BLACKBLAZE_KATANA",
                    4,
                    15000,
                    10.0F,
                    DISPLAY_DAMAGE - 4.0F,
                    22
            );

    public ItemBlackblazeKatana()
    {
        super(BLACKBLAZE_MATERIAL);

        this.func_77655_b("blackblaze_katana");
        this.func_111206_d(MODID + ":weapons/blackblaze_katana_inventory");
        this.func_77625_d(1);

        this.func_77637_a(ExampleMod.HEX_TAB);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_94581_a(IIconRegister reg)
    {
        // Every path shares the MODID prefix with the default texture set in the constructor, and
        // the base icon field is pointed at normalIcon as a fallback.
        this.normalIcon = reg.func_94245_a(MODID + ":weapons/blackblaze_katana_inventory");
        this.armamentIcon = reg.func_94245_a(MODID + ":weapons/blackblaze_katana_inventory_armament");
        this.ryuoIcon = reg.func_94245_a(MODID + ":weapons/blackblaze_katana_inventory_ryuo");
        this.conquerorIcon = reg.func_94245_a(MODID + ":weapons/blackblaze_katana_inventory_conqueror");
        this.field_77791_bV = this.normalIcon;
    }

    @SideOnly(Side.CLIENT)
    public IIcon func_77650_f(ItemStack stack)
    {
        // Both icon hooks use getActiveIcon, so the rendered icon is the same whichever hook asks.
        return getActiveIcon(stack);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public IIcon getIcon(ItemStack stack, int pass)
    {
        return getActiveIcon(stack);
    }

    // Modes: 1 = armament, 2 = ryuo, 3 = conqueror
    @SideOnly(Side.CLIENT)
    private IIcon getActiveIcon(ItemStack stack)
    {
        // The checks run from the highest mode down, so any mode of 3 or more shows the conqueror
        // icon. If a higher icon is missing, the next lower one is used, and a mode of 0 or below
        // gets the normal icon.
        int mode = WeaponHakiHelper.getMode(stack);

        if (mode >= 3 && this.conquerorIcon != null)
        {
            return this.conquerorIcon;
        }

        if (mode >= 2 && this.ryuoIcon != null)
        {
            return this.ryuoIcon;
        }

        if (mode >= 1 && this.armamentIcon != null)
        {
            return this.armamentIcon;
        }

        return this.normalIcon != null ? this.normalIcon : this.field_77791_bV;
    }

    @Override
    public EnumAction func_77661_b(ItemStack stack)
    {
        return EnumAction.block;
    }

    public int func_77626_a(ItemStack stack)
    {
        // A long use duration paired with the block action keeps the pose held until the player
        // lets go.
        return 72000;
    }

    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player)
    {
        player.func_71008_a(stack, this.func_77626_a(stack));
        return stack;
    }

    @Override
    public boolean func_77644_a(ItemStack stack, EntityLivingBase target, EntityLivingBase attacker)
    {
        // The parent result is kept and returned as is. Haki and the sweep are side effects added
        // on top.
        boolean result = super.func_77644_a(stack, target, attacker);

        if (attacker instanceof EntityPlayer && !attacker.field_70170_p.field_72995_K)
        {
            EntityPlayer player = (EntityPlayer) attacker;
            // Haki is applied to the primary target before the sweep, and the sweep then skips
            // that target.
            WeaponHakiEventHandler.applyWeaponHitHaki(player, target, DISPLAY_DAMAGE);
            performSweepAttack(player, target);
        }

        return result;
    }

    private void performSweepAttack(EntityPlayer player, EntityLivingBase primaryTarget)
    {
        World world = player.field_70170_p;

        // Builds unit forward and right vectors on the XZ plane from the yaw. At yaw 0, forward is
        // (0, 1) along +Z and right is (1, 0) along +X.
        double yaw = Math.toRadians(player.field_70177_z);
        double forwardX = -Math.sin(yaw);
        double forwardZ = Math.cos(yaw);
        double rightX = Math.cos(yaw);
        double rightZ = Math.sin(yaw);

        // The box only pre-filters candidates. The exact arc, height and sight tests below decide
        // who is hit.
        AxisAlignedBB box = player.field_70121_D.func_72314_b(SWEEP_RANGE, 2.0D, SWEEP_RANGE);
        List entities = world.func_72872_a(EntityLivingBase.class, box);

        // The max keeps a floor of 1 in case the constants are ever lowered.
        float sweepDamage = Math.max(1.0F, DISPLAY_DAMAGE * SWEEP_DAMAGE_MULTIPLIER);

        for (Object obj : entities)
        {
            if (!(obj instanceof EntityLivingBase))
            {
                continue;
            }

            EntityLivingBase living = (EntityLivingBase) obj;

            // Skips the attacker and the primary target, so no entity is hit twice by one swing.
            if (living == player || living == primaryTarget || living.field_70128_L)
            {
                continue;
            }

            double dx = living.field_70165_t - player.field_70165_t;
            double dz = living.field_70161_v - player.field_70161_v;
            // Projects the offset onto the forward vector. Entities behind the player, closer than
            // 0.45, or beyond 5.75 are skipped, which also trims the box corners.
            double forward = dx * forwardX + dz * forwardZ;

            if (forward < 0.45D || forward > SWEEP_RANGE)
            {
                continue;
            }

            // The arc widens with distance in front of the player
            double side = Math.abs(dx * rightX + dz * rightZ);
            // For example, at forward 5 the allowed sideways distance is 2.35 + 5 × 0.16 = 3.15.
            double allowedSide = SWEEP_HALF_WIDTH + forward * 0.16D;

            if (side > allowedSide)
            {
                continue;
            }

            // Compares body midpoints rather than feet, so tall and short mobs are measured fairly
            // within 2.35 vertically.
            double playerMidY = player.field_70163_u + player.field_70131_O * 0.5D;
            double targetMidY = living.field_70163_u + living.field_70131_O * 0.5D;

            if (Math.abs(targetMidY - playerMidY) > 2.35D)
            {
                continue;
            }

            if (!player.func_70685_l(living))
            {
                continue;
            }

            ItemStack held = player.func_70694_bm();
            // The held stack's mode is read once per target, which decides between Haki damage of
            // all types and ordinary player damage.
            int hakiMode = WeaponHakiHelper.getMode(player, held);

            if (hakiMode > 0 && WeaponHakiHelper.canApply(held))
            {
                WeaponHakiEventHandler.dealHakiDamageAllTypes(player, living, sweepDamage, "hexhaki_sweep");
            }
            else
            {
                living.func_70097_a(DamageSource.func_76365_a(player), sweepDamage);
            }

            // Pushes each swept target 0.34 along the forward vector and adds a small lift.
            living.field_70159_w += forwardX * 0.34D;
            living.field_70179_y += forwardZ * 0.34D;
            living.field_70181_x += 0.055D;
        }

        // The sound plays once per hit, even when nothing was swept, with a pitch that varies
        // between 1.42 and 1.52.
        world.func_72908_a(player.field_70165_t, player.field_70163_u, player.field_70161_v, "mob.enderdragon.wings", 0.38F, 1.42F + world.field_73012_v.nextFloat() * 0.10F);
    }

    @SideOnly(Side.CLIENT)
    @SuppressWarnings("unchecked")
    public void func_77624_a(ItemStack stack, EntityPlayer player, List lines, boolean advanced)
    {
        lines.add("<shadow><grad #120000 #5B0000 #E21818 #FF8A24 scroll=0.18>A blackened oversized katana wrapped in living flame.</grad></shadow>");
        lines.add("<grad #FFFFFF #FF8A24 #E21818 scroll=0.14>Weapon Damage: 578</grad>");
        lines.add("<grad #FFFFFF #D8D8D8 #7A0000 scroll=0.14>Extended Reach: 6 blocks</grad>");
        lines.add("<grad #FFFFFF #FFB0B0 #7A0000 scroll=0.14>Sweep: " + Math.round(SWEEP_DAMAGE_MULTIPLIER * 100.0F) + "% damage in a " + formatOneDecimal(SWEEP_RANGE) + " block arc</grad>");
        lines.add("<grad #B8F8FF #FFFFFF #B26BFF scroll=0.14>Its fire changes with Armament, Ryuo, and Conqueror Haki.</grad>");
    }

    private static String formatOneDecimal(double value)
    {
        // Rounds to tenths. For example, 5.75 × 10 = 57.5, which rounds to 58 and becomes "5.8".
        return String.valueOf(Math.round(value * 10.0D) / 10.0D);
    }
}
