// Stand-in for CustomNPCs' noppes.npcs.scripted.NpcAPI: only the members the mod reaches (worlds, clones, entity wrappers, animation building).
package noppes.npcs.scripted;

import java.util.Locale;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;
import noppes.npcs.controllers.ServerCloneController;
import noppes.npcs.controllers.data.Animation;
import noppes.npcs.controllers.data.Frame;
import noppes.npcs.controllers.data.FramePart;
import noppes.npcs.entity.EntityCustomNpc;
import noppes.npcs.scripted.entity.ScriptCustomNpc;
import noppes.npcs.scripted.entity.ScriptEntity;

public class NpcAPI {
    private static final NpcAPI INSTANCE = new NpcAPI();
    private static final String[] PARTS = {"HEAD", "BODY", "RIGHT_ARM", "LEFT_ARM", "RIGHT_LEG", "LEFT_LEG"};

    private NpcAPI() {
    }

    public static NpcAPI Instance() {
        return INSTANCE;
    }

    public ScriptWorld getIWorld(World world) {
        return world == null ? null : new ScriptWorld(world);
    }

    public ServerCloneController getClones() {
        return ServerCloneController.Instance;
    }

    public ScriptEntity getIEntity(Entity entity) {
        if (entity == null) {
            return null;
        }
        if (entity instanceof EntityCustomNpc) {
            return new ScriptCustomNpc((EntityCustomNpc) entity);
        }
        return new ScriptEntity(entity);
    }

    public Animation createAnimation(String name) {
        return new Animation(name);
    }

    public Frame createFrame(int duration) {
        return new Frame(duration);
    }

    public FramePart createPart(String name) {
        String wanted = name == null ? "" : name.trim().toUpperCase(Locale.ROOT);
        for (int i = 0; i < PARTS.length; i++) {
            if (PARTS[i].equals(wanted)) {
                return new FramePart(PARTS[i]);
            }
        }
        return null;
    }
}
