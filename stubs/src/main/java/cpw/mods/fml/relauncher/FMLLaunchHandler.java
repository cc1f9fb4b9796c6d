// Stand-in for FML's cpw.mods.fml.relauncher.FMLLaunchHandler: only the members the mod uses, and the physical side
// the launcher sets before the game loads (kept here, outside the game's class loader, as FML's tweakers do).
package cpw.mods.fml.relauncher;

public class FMLLaunchHandler {
    private static volatile Side side = Side.SERVER;

    private FMLLaunchHandler() {
    }

    public static Side side() {
        return side;
    }

    public static void setSide(Side newSide) {
        side = newSide;
    }
}
