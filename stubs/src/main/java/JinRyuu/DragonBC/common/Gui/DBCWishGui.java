// Stand-in for Dragon Block C's JinRyuu.DragonBC.common.Gui.DBCWishGui: the wish screen for Shenron (type 0) or Porunga (type 1), one button per entry of that dragon's wish list; a pressed entry is sent as DBC's wish packet and the screen closes.
package JinRyuu.DragonBC.common.Gui;

import JinRyuu.DragonBC.common.DBCH;
import JinRyuu.DragonBC.common.p.DBCPwish;
import JinRyuu.JRMCore.p.PD;

import java.util.List;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public class DBCWishGui extends GuiScreen {
    public final int type;

    public DBCWishGui() {
        this(0);
    }

    public DBCWishGui(int type) {
        this.type = type;
    }

    @Override
    public void func_73866_w_() {
        List<String> wishes = this.type == 1 ? DBCH.wishP : DBCH.wishS;
        for (int i = 0; i < wishes.size(); i++) {
            this.field_146292_n.add(new GuiButton(i, this.field_146294_l / 2 - 100, 20 + i * 22, label(wishes.get(i))));
        }
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        // The screen closes at once; the server's answer (which may open another screen) comes after.
        this.field_146297_k.func_147108_a(null);
        PD.sendToServer(new DBCPwish(0, button.field_146127_k + ";" + this.field_146297_k.field_71439_g.func_70005_c_()));
    }

    /** "item;+;count;+;meta" shown as the count and the item's name. */
    private static String label(String wish) {
        String[] entry = wish.split(";\\+;", -1);
        Object item = Item.field_150901_e.func_82594_a(entry[0]);
        if (!(item instanceof Item)) return wish;
        try {
            return entry[1] + " " + new ItemStack((Item) item, 1, Integer.parseInt(entry[2].trim())).func_82833_r();
        } catch (RuntimeException malformed) {
            return wish;
        }
    }
}
