// Stand-in for CustomNPCs' noppes.npcs.controllers.AnimationController: saved animations by name.
package noppes.npcs.controllers;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import noppes.npcs.controllers.data.Animation;

public class AnimationController {
    private static final AnimationController INSTANCE = new AnimationController();

    private final Map<String, Animation> animations = new LinkedHashMap<String, Animation>();

    private AnimationController() {
    }

    public static AnimationController getInstance() {
        return INSTANCE;
    }

    public synchronized Animation get(String name) {
        return name == null ? null : this.animations.get(name.toLowerCase(Locale.ROOT));
    }

    public synchronized Animation saveAnimation(Animation animation) {
        if (animation == null || animation.getName() == null || animation.getName().length() == 0) {
            return null;
        }
        this.animations.put(animation.getName().toLowerCase(Locale.ROOT), animation);
        return animation;
    }
}
