// Stand-in for launchwrapper's net.minecraft.launchwrapper.Launch: only the members the mod uses.
package net.minecraft.launchwrapper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Launch {
    public static File minecraftHome;
    public static File assetsDir;
    public static Map<String, Object> blackboard = new HashMap<String, Object>();

    private Launch() {
    }
}
