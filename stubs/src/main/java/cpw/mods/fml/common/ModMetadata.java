// Stand-in for FML's cpw.mods.fml.common.ModMetadata: only the members the launcher uses.
package cpw.mods.fml.common;

public class ModMetadata {
    public String modId;
    public String name;
    public String version = "";
    public String description = "";

    public ModMetadata() {
    }

    public ModMetadata(String modId, String name, String version) {
        this.modId = modId;
        this.name = name;
        this.version = version;
    }
}
