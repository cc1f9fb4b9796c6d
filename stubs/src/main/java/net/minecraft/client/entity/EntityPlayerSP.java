// Stand-in for Minecraft 1.7.10's net.minecraft.client.entity.EntityPlayerSP: only the members the mod uses, under their SRG names.
package net.minecraft.client.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;

public class EntityPlayerSP extends AbstractClientPlayer {
    protected Minecraft field_71159_c;
    public final List<String> chatLog = new ArrayList<String>();

    public EntityPlayerSP(Minecraft mc, World world, String name) {
        super(world, name);
        this.field_71159_c = mc;
    }

    /**
     * The movement input: the game settings' movement bindings as held now steer the player (slower while sneaking or
     * using an item), and jump and sneak; it walks or swims as any living thing, and rises and falls as far as the
     * blocks under and over it let it.
     */
    @Override
    public void func_70636_d() {
        GameSettings keys = this.field_71159_c.field_71474_y;
        boolean sneak = keys.field_74311_E.func_151470_d();
        float scale = (sneak ? 0.3F : 1.0F) * (this.func_71039_bw() ? 0.2F : 1.0F);
        this.field_70701_bs = ((keys.field_74351_w.func_151470_d() ? 1.0F : 0.0F) - (keys.field_74368_y.func_151470_d() ? 1.0F : 0.0F)) * scale;
        this.field_70702_br = ((keys.field_74370_x.func_151470_d() ? 1.0F : 0.0F) - (keys.field_74366_z.func_151470_d() ? 1.0F : 0.0F)) * scale;
        this.field_70703_bu = keys.field_74314_A.func_151470_d();
        this.func_70095_a(sneak);
        if (this.field_70703_bu && this.func_70090_H()) {
            this.field_70181_x += 0.04D;
        } else if (this.field_70703_bu && this.field_70122_E) {
            this.field_70181_x = 0.42D;
        }
        double dy = this.field_70181_x;
        for (Object box : this.field_70170_p.func_72945_a(this, this.field_70121_D.func_72321_a(0.0D, dy, 0.0D))) {
            dy = ((AxisAlignedBB) box).func_72323_b(this.field_70121_D, dy);
        }
        this.field_70121_D.func_72317_d(0.0D, dy, 0.0D);
        this.field_70163_u = this.field_70121_D.field_72338_b + (double) this.field_70129_M - (double) this.field_70139_V;
        this.field_70122_E = this.field_70181_x < 0.0D && dy != this.field_70181_x;
        double vertical = dy != this.field_70181_x ? 0.0D : this.field_70181_x;
        vertical = this.func_70090_H() ? vertical * 0.8D - 0.02D : (vertical - 0.08D) * 0.98D;
        super.func_70636_d();
        this.field_70181_x = vertical;
    }

    @Override
    public void func_71053_j() {
        super.func_71053_j();
        this.field_71159_c.func_147108_a(null);
    }

    @Override
    public void func_145747_a(IChatComponent message) {
        if (message != null) {
            this.chatLog.add(message.func_150260_c());
        }
    }

    @Override
    public boolean func_70003_b(int permissionLevel, String command) {
        return permissionLevel <= 0;
    }

    public boolean func_70613_aW() {
        return true;
    }
}
