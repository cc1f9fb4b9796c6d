// Stand-in for Minecraft 1.7.10's net.minecraft.client.gui.GuiScreen: only the members the mod uses, under their SRG names.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.item.ItemStack;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class GuiScreen extends Gui {
    private static String clipboard = "";

    public Minecraft field_146297_k;
    public int field_146294_l;
    public int field_146295_m;
    protected List field_146292_n = new ArrayList();
    protected List field_146293_o = new ArrayList();
    public boolean field_146291_p;
    protected FontRenderer field_146289_q;
    private GuiButton field_146290_a;
    private int field_146287_f = -1;
    private long field_146288_g;

    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        for (int i = 0; i < this.field_146292_n.size(); ++i) {
            ((GuiButton) this.field_146292_n.get(i)).func_146112_a(this.field_146297_k, mouseX, mouseY);
        }
    }

    protected void func_73869_a(char typedChar, int keyCode) {
        if (keyCode == 1) {
            this.field_146297_k.func_147108_a(null);
            this.field_146297_k.func_71381_h();
        }
    }

    public static String func_146277_j() {
        return clipboard;
    }

    public static void func_146275_d(String text) {
        clipboard = text == null ? "" : text;
    }

    protected void func_146285_a(ItemStack stack, int x, int y) {
    }

    protected void func_146279_a(String text, int x, int y) {
    }

    protected void func_146283_a(List lines, int x, int y) {
    }

    protected void drawHoveringText(List lines, int x, int y, FontRenderer font) {
    }

    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        if (mouseButton == 0) {
            for (int i = 0; i < this.field_146292_n.size(); ++i) {
                GuiButton button = (GuiButton) this.field_146292_n.get(i);
                if (button.func_146116_c(this.field_146297_k, mouseX, mouseY)) {
                    GuiScreenEvent.ActionPerformedEvent.Pre event = new GuiScreenEvent.ActionPerformedEvent.Pre(this, button, this.field_146292_n);
                    if (MinecraftForge.EVENT_BUS.post(event)) {
                        break;
                    }
                    button = event.button;
                    this.field_146290_a = button;
                    button.func_146113_a(this.field_146297_k.func_147118_V());
                    this.func_146284_a(button);
                    if (this.equals(this.field_146297_k.field_71462_r)) {
                        MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.ActionPerformedEvent.Post(this, event.button, this.field_146292_n));
                    }
                }
            }
        }
    }

    protected void func_146286_b(int mouseX, int mouseY, int state) {
        if (this.field_146290_a != null && state == 0) {
            this.field_146290_a.func_146118_a(mouseX, mouseY);
            this.field_146290_a = null;
        }
    }

    protected void func_146273_a(int mouseX, int mouseY, int button, long timeSinceClick) {
    }

    protected void func_146284_a(GuiButton button) {
    }

    public void func_146280_a(Minecraft mc, int width, int height) {
        this.field_146297_k = mc;
        this.field_146289_q = mc.field_71466_p;
        this.field_146294_l = width;
        this.field_146295_m = height;
        if (!MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.InitGuiEvent.Pre(this, this.field_146292_n))) {
            this.field_146292_n.clear();
            this.func_73866_w_();
        }
        MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.InitGuiEvent.Post(this, this.field_146292_n));
    }

    public void func_73866_w_() {
    }

    public void func_146269_k() {
        if (Mouse.isCreated()) {
            while (Mouse.next()) {
                this.func_146274_d();
            }
        }
        if (Keyboard.isCreated()) {
            while (Keyboard.next()) {
                this.func_146282_l();
            }
        }
    }

    public void func_146274_d() {
        int x = Mouse.getEventX() * this.field_146294_l / this.field_146297_k.field_71443_c;
        int y = this.field_146295_m - Mouse.getEventY() * this.field_146295_m / this.field_146297_k.field_71440_d - 1;
        int button = Mouse.getEventButton();
        if (Mouse.getEventButtonState()) {
            this.field_146287_f = button;
            this.field_146288_g = Minecraft.func_71386_F();
            this.func_73864_a(x, y, button);
        } else if (button != -1) {
            this.field_146287_f = -1;
            this.func_146286_b(x, y, button);
        } else if (this.field_146287_f != -1 && this.field_146288_g > 0L) {
            this.func_146273_a(x, y, this.field_146287_f, Minecraft.func_71386_F() - this.field_146288_g);
        }
    }

    public void func_146282_l() {
        if (Keyboard.getEventKeyState()) {
            this.func_73869_a(Keyboard.getEventCharacter(), Keyboard.getEventKey());
        }
    }

    public void func_73876_c() {
    }

    public void func_146281_b() {
    }

    public void func_146276_q_() {
        this.func_146270_b(0);
    }

    public void func_146270_b(int tint) {
        if (this.field_146297_k != null && this.field_146297_k.field_71441_e != null) {
            this.func_73733_a(0, 0, this.field_146294_l, this.field_146295_m, -1072689136, -804253680);
        } else {
            this.func_146278_c(tint);
        }
    }

    public void func_146278_c(int tint) {
    }

    public boolean func_73868_f() {
        return true;
    }

    public void func_73878_a(boolean result, int id) {
    }

    public static boolean func_146271_m() {
        return false;
    }

    public static boolean func_146272_n() {
        return Keyboard.isCreated() && (Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT));
    }

    public GuiButton findButton(int id) {
        for (int i = 0; i < this.field_146292_n.size(); ++i) {
            GuiButton button = (GuiButton) this.field_146292_n.get(i);
            if (button.field_146127_k == id) {
                return button;
            }
        }
        return null;
    }

    public boolean pressButton(int id) {
        GuiButton button = this.findButton(id);
        if (button == null || !button.field_146124_l || !button.field_146125_m) {
            return false;
        }
        int x = button.field_146128_h + button.field_146120_f / 2;
        int y = button.field_146129_i + button.field_146121_g / 2;
        this.func_73864_a(x, y, 0);
        this.func_146286_b(x, y, 0);
        return true;
    }

    public void clickMouse(int mouseX, int mouseY, int mouseButton) {
        this.func_73864_a(mouseX, mouseY, mouseButton);
        this.func_146286_b(mouseX, mouseY, mouseButton);
    }

    public void typeKey(char typedChar, int keyCode) {
        this.func_73869_a(typedChar, keyCode);
    }

    public void drawFrame(int mouseX, int mouseY, float partialTicks) {
        GuiScreenEvent.DrawScreenEvent.Pre pre = new GuiScreenEvent.DrawScreenEvent.Pre(this, mouseX, mouseY, partialTicks);
        if (!MinecraftForge.EVENT_BUS.post(pre)) {
            this.func_73863_a(mouseX, mouseY, partialTicks);
        }
        MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.DrawScreenEvent.Post(this, mouseX, mouseY, partialTicks));
    }
}
