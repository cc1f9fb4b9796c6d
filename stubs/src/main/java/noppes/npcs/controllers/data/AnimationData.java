// Stand-in for CustomNPCs' noppes.npcs.controllers.data.AnimationData: the animation an entity is playing.
package noppes.npcs.controllers.data;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.entity.Entity;
import noppes.npcs.entity.EntityCustomNpc;

public class AnimationData {
    private static final Map<Entity, AnimationData> OTHERS = new WeakHashMap<Entity, AnimationData>();

    public final Entity parent;
    public Animation animation;
    private boolean enabled;

    public AnimationData(Entity parent) {
        this.parent = parent;
    }

    /** The NPC's own animation data, or one kept per other entity (players). */
    public static AnimationData getData(Entity entity) {
        if (entity == null) {
            return null;
        }
        if (entity instanceof EntityCustomNpc) {
            return ((EntityCustomNpc) entity).display.animationData;
        }
        synchronized (OTHERS) {
            AnimationData data = OTHERS.get(entity);
            if (data == null) {
                data = new AnimationData(entity);
                OTHERS.put(entity, data);
            }
            return data;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean enabled() {
        return this.enabled;
    }

    public boolean isActive() {
        return this.enabled && this.animation != null && !this.animation.isFinished();
    }

    public void setAnimation(Animation animation) {
        this.animation = animation == null ? null : animation.copy();
    }

    public Animation getAnimation() {
        return this.animation;
    }

    public void updateClient() {
    }

    public void increaseTime() {
        if (this.isActive()) {
            this.animation.increaseTime();
        }
    }
}
