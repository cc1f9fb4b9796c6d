// Stand-in for Minecraft 1.7.10's net.minecraft.client.gui.inventory.GuiContainer: only the members the mod uses, under their SRG names.
package net.minecraft.client.gui.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

public abstract class GuiContainer extends GuiScreen {
    protected static final ResourceLocation field_147001_a = new ResourceLocation("textures/gui/container/inventory.png");

    protected int field_146999_f = 176;
    protected int field_147000_g = 166;
    public Container field_147002_h;
    protected int field_147003_i;
    protected int field_147009_r;

    public GuiContainer(Container container) {
        this.field_147002_h = container;
        this.field_146291_p = true;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        if (this.field_146297_k != null && this.field_146297_k.field_71439_g != null) {
            this.field_146297_k.field_71439_g.field_71070_bA = this.field_147002_h;
        }
        this.field_147003_i = (this.field_146294_l - this.field_146999_f) / 2;
        this.field_147009_r = (this.field_146295_m - this.field_147000_g) / 2;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();
        this.func_146976_a(partialTicks, mouseX, mouseY);
        super.func_73863_a(mouseX, mouseY, partialTicks);
        this.func_146979_b(mouseX, mouseY);
    }

    protected void func_146979_b(int mouseX, int mouseY) {
    }

    protected abstract void func_146976_a(float partialTicks, int mouseX, int mouseY);

    protected boolean func_146978_c(int left, int top, int width, int height, int mouseX, int mouseY) {
        mouseX -= this.field_147003_i;
        mouseY -= this.field_147009_r;
        return mouseX >= left - 1 && mouseX < left + width + 1 && mouseY >= top - 1 && mouseY < top + height + 1;
    }

    /** A left or right click on a slot is a window click on it; with shift held it moves the slot's stack. */
    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        super.func_73864_a(mouseX, mouseY, mouseButton);
        Slot slot = this.slotAt(mouseX, mouseY);
        if (slot != null && (mouseButton == 0 || mouseButton == 1)) {
            this.func_146984_a(slot, slot.field_75222_d, mouseButton, func_146272_n() ? 1 : 0);
        }
    }

    protected void func_146984_a(Slot slot, int slotId, int mouseButton, int mode) {
        this.field_146297_k.field_71442_b.func_78753_a(this.field_147002_h.field_75152_c, slotId, mouseButton, mode, this.field_146297_k.field_71439_g);
    }

    private Slot slotAt(int mouseX, int mouseY) {
        for (Object o : this.field_147002_h.field_75151_b) {
            Slot slot = (Slot) o;
            if (this.func_146978_c(slot.field_75223_e, slot.field_75221_f, 16, 16, mouseX, mouseY)) return slot;
        }
        return null;
    }

    /** The launcher's `screen`: each slot on the screen, the point a click on it hits (its middle), its stack. */
    public List<String> slotLines() {
        List<String> lines = new ArrayList<String>();
        for (Object o : this.field_147002_h.field_75151_b) {
            Slot slot = (Slot) o;
            int x = this.field_147003_i + slot.field_75223_e + 8;
            int y = this.field_147009_r + slot.field_75221_f + 8;
            if (x < 0 || y < 0 || x >= this.field_146294_l || y >= this.field_146295_m) continue;
            lines.add("  slot " + slot.field_75222_d + " at " + x + " " + y + ": " + name(slot.func_75211_c()));
        }
        ItemStack held = this.field_146297_k.field_71439_g.field_71071_by.func_70445_o();
        if (held != null) lines.add("  on the pointer: " + name(held));
        return lines;
    }

    private static String name(ItemStack stack) {
        return stack == null ? "empty" : stack.field_77994_a + " " + stack.func_82833_r();
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        if (keyCode == 1 || (this.field_146297_k.field_71474_y != null
                && keyCode == this.field_146297_k.field_71474_y.field_151445_Q.func_151463_i())) {
            if (this.field_146297_k.field_71439_g != null) {
                this.field_146297_k.field_71439_g.func_71053_j();
            } else {
                this.field_146297_k.func_147108_a(null);
            }
        }
    }

    @Override
    public void func_146281_b() {
        if (this.field_146297_k != null && this.field_146297_k.field_71439_g != null && this.field_147002_h != null) {
            this.field_147002_h.func_75134_a(this.field_146297_k.field_71439_g);
        }
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        if (this.field_146297_k != null && this.field_146297_k.field_71439_g != null
                && (!this.field_146297_k.field_71439_g.func_70089_S() || this.field_146297_k.field_71439_g.field_70128_L)) {
            this.field_146297_k.field_71439_g.func_71053_j();
        }
    }
}
