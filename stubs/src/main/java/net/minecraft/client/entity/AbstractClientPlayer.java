// Stand-in for Minecraft 1.7.10's net.minecraft.client.entity.AbstractClientPlayer: only the members the mod uses, under their SRG names.
package net.minecraft.client.entity;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

public abstract class AbstractClientPlayer extends EntityPlayer {
    public static final ResourceLocation field_110314_b = new ResourceLocation("textures/entity/steve.png");

    private ResourceLocation field_110312_d;
    private ResourceLocation field_110313_e;

    public AbstractClientPlayer(World world, String name) {
        super(world, name);
    }

    public boolean func_152122_n() {
        return this.field_110313_e != null;
    }

    public boolean func_152123_o() {
        return this.field_110312_d != null;
    }

    public ResourceLocation func_110306_p() {
        return this.field_110312_d == null ? field_110314_b : this.field_110312_d;
    }

    public ResourceLocation func_110303_q() {
        return this.field_110313_e;
    }

    public void setLocationSkin(ResourceLocation skin) {
        this.field_110312_d = skin;
    }

    public void setLocationCape(ResourceLocation cape) {
        this.field_110313_e = cape;
    }

    public static ResourceLocation func_110311_f(String name) {
        return new ResourceLocation("skins/" + name);
    }
}
