// Stand-in for Dragon Block C's JinRyuu.DragonBC.common.Items.ItemsDBC: only the items the mod reaches, registered as jinryuudragonbc:<name>.
package JinRyuu.DragonBC.common.Items;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.item.Item;

public class ItemsDBC {
    private static final String MODID = "jinryuudragonbc";

    public static Item ItemDragonBlock = item("ItemDragonBlock", 64);
    public static Item ItemNamekDragonBlock = item("ItemNamekDragonBlock", 64);
    public static Item GiFighter1Torso = item("GiFighter1Torso", 1);
    public static Item GiFighter1Leg = item("GiFighter1Leg", 1);
    public static Item GiFighter1Boots = item("GiFighter1Boots", 1);
    public static Item GiFighter2Torso = item("GiFighter2Torso", 1);
    public static Item GiFighter2Leg = item("GiFighter2Leg", 1);
    public static Item GiFighter2Boots = item("GiFighter2Boots", 1);
    public static Item GiNamekTorso = item("GiNamekTorso", 1);
    public static Item GiNamekLeg = item("GiNamekLeg", 1);
    public static Item GiNamekBoots = item("GiNamekBoots", 1);
    public static Item BattleArmorChest00 = item("BattleArmorChest00", 1);
    public static Item BattleArmorLegs00 = item("BattleArmorLegs00", 1);
    public static Item BattleArmorBoots00 = item("BattleArmorBoots00", 1);
    public static Item BattleArmorChest03 = item("BattleArmorChest03", 1);
    public static Item BattleArmorLegs03 = item("BattleArmorLegs03", 1);
    public static Item BattleArmorBoots03 = item("BattleArmorBoots03", 1);

    private static Item item(String name, int stackSize) {
        Object existing = Item.field_150901_e.func_82594_a(MODID + ":" + name);
        if (existing instanceof Item) return (Item) existing;
        Item item = new Item().func_77655_b(name).func_111206_d(MODID + ":" + name).func_77625_d(stackSize);
        GameRegistry.registerItem(item, name, MODID);
        return item;
    }
}
