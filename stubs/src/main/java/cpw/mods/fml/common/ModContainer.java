// Stand-in for FML's cpw.mods.fml.common.ModContainer: only the members the mod and the launcher use.
package cpw.mods.fml.common;

public interface ModContainer {

    String getModId();

    String getName();

    String getVersion();

    Object getMod();
}
