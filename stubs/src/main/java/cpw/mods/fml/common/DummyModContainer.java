// Stand-in for FML's cpw.mods.fml.common.DummyModContainer: a mod container described by its metadata.
package cpw.mods.fml.common;

public class DummyModContainer implements ModContainer {

    private final ModMetadata md;
    private Object mod;

    public DummyModContainer(ModMetadata md) {
        this.md = md;
    }

    public DummyModContainer(ModMetadata md, Object mod) {
        this.md = md;
        this.mod = mod;
    }

    public DummyModContainer() {
        this(new ModMetadata());
    }

    public ModMetadata getMetadata() {
        return md;
    }

    @Override
    public String getModId() {
        return md.modId;
    }

    @Override
    public String getName() {
        return md.name == null ? md.modId : md.name;
    }

    @Override
    public String getVersion() {
        return md.version;
    }

    @Override
    public Object getMod() {
        return mod;
    }

    public void setMod(Object mod) {
        this.mod = mod;
    }

    @Override
    public String toString() {
        return getName() + " (" + getModId() + ")";
    }
}
