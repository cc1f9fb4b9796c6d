// Stand-in for Minecraft 1.7.10's net.minecraft.client.audio.MovingSound: only the members the mod uses, under their SRG names.
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;

public abstract class MovingSound extends PositionedSound implements ITickableSound {
    protected boolean field_147668_j;

    protected MovingSound(ResourceLocation location) {
        super(location);
    }

    @Override
    public boolean func_147667_k() {
        return this.field_147668_j;
    }
}
