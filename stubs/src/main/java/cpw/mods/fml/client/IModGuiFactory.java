// Stand-in for FML's cpw.mods.fml.client.IModGuiFactory (1.7.10): only the members the mod uses.
package cpw.mods.fml.client;

import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;

public interface IModGuiFactory {
    void initialize(Minecraft minecraftInstance);

    Class<? extends GuiScreen> mainConfigGuiClass();

    Set<RuntimeOptionCategoryElement> runtimeGuiCategories();

    RuntimeOptionGuiHandler getHandlerFor(RuntimeOptionCategoryElement element);

    public static class RuntimeOptionCategoryElement {
        public final String parent;
        public final String child;

        public RuntimeOptionCategoryElement(String parent, String child) {
            this.parent = parent;
            this.child = child;
        }
    }

    public interface RuntimeOptionGuiHandler {
        void addWidgets(List<?> widgetList, int x, int y, int w, int h);

        void paint(int x, int y, int w, int h);

        void actionCallback(int actionId);

        void close();
    }
}
