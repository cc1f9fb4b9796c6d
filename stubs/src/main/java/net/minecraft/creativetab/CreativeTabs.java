// Stand-in for Minecraft 1.7.10's net.minecraft.creativetab.CreativeTabs: only the members the mod uses, under their SRG names.
package net.minecraft.creativetab;

import java.util.List;

import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public abstract class CreativeTabs {
    public static CreativeTabs[] field_78032_a = new CreativeTabs[12];

    public static final CreativeTabs field_78030_b = new CreativeTabs(0, "buildingBlocks") {
        @Override
        public Item func_78016_d() {
            return Item.func_150898_a(Blocks.field_150348_b);
        }
    };
    public static final CreativeTabs field_78026_f = new CreativeTabs(4, "misc") {
        @Override
        public Item func_78016_d() {
            return Items.field_151055_y;
        }
    };
    public static final CreativeTabs field_78039_h = new CreativeTabs(5, "food") {
        @Override
        public Item func_78016_d() {
            return Items.field_151034_e;
        }
    };
    public static final CreativeTabs field_78040_i = new CreativeTabs(7, "tools") {
        @Override
        public Item func_78016_d() {
            return Items.field_151097_aZ;
        }
    };
    public static final CreativeTabs field_78037_j = new CreativeTabs(8, "combat") {
        @Override
        public Item func_78016_d() {
            return Items.field_151048_u;
        }
    };
    public static final CreativeTabs field_78038_k = new CreativeTabs(9, "brewing") {
        @Override
        public Item func_78016_d() {
            return Items.field_151069_bo;
        }
    };
    public static final CreativeTabs field_78035_l = new CreativeTabs(10, "materials") {
        @Override
        public Item func_78016_d() {
            return Items.field_151055_y;
        }
    };

    private final int field_78033_n;
    private final String field_78034_o;
    private String field_78043_p = "items.png";
    private boolean field_78042_q = true;
    private boolean field_78041_r = true;
    private ItemStack field_151245_t;

    public CreativeTabs(String label) {
        this(getNextID(), label);
    }

    public CreativeTabs(int index, String label) {
        if (index >= field_78032_a.length) {
            CreativeTabs[] grown = new CreativeTabs[index + 1];
            System.arraycopy(field_78032_a, 0, grown, 0, field_78032_a.length);
            field_78032_a = grown;
        }
        this.field_78033_n = index;
        this.field_78034_o = label;
        field_78032_a[index] = this;
    }

    public static int getNextID() {
        for (int i = 0; i < field_78032_a.length; i++) {
            if (field_78032_a[i] == null) return i;
        }
        return field_78032_a.length;
    }

    public int func_78021_a() {
        return this.field_78033_n;
    }

    public String func_78013_b() {
        return this.field_78034_o;
    }

    public String func_78024_c() {
        return "itemGroup." + this.func_78013_b();
    }

    public ItemStack func_151244_d() {
        if (this.field_151245_t == null) {
            this.field_151245_t = new ItemStack(this.func_78016_d(), 1, this.func_151243_f());
        }
        return this.field_151245_t;
    }

    public abstract Item func_78016_d();

    public int func_151243_f() {
        return 0;
    }

    public String func_78015_f() {
        return this.field_78043_p;
    }

    public CreativeTabs func_78025_a(String texture) {
        this.field_78043_p = texture;
        return this;
    }

    public boolean func_78019_g() {
        return this.field_78041_r;
    }

    public CreativeTabs func_78014_h() {
        this.field_78041_r = false;
        return this;
    }

    public boolean func_78017_i() {
        return this.field_78042_q;
    }

    public CreativeTabs func_78022_j() {
        this.field_78042_q = false;
        return this;
    }

    public void func_78018_a(List list) {
        for (Object o : Item.field_150901_e) {
            Item item = (Item) o;
            if (item != null && item.func_77640_w() == this) {
                item.func_150895_a(item, this, list);
            }
        }
    }

    public boolean hasSearchBar() {
        return false;
    }
}
