// Stand-in for FML's cpw.mods.fml.common.registry.VillagerRegistry: villager trade handlers per profession, only the members the mod uses.
package cpw.mods.fml.common.registry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.village.MerchantRecipeList;

public class VillagerRegistry {
    private static final VillagerRegistry INSTANCE = new VillagerRegistry();

    private final Map<Integer, List<IVillageTradeHandler>> tradeHandlers = new LinkedHashMap<Integer, List<IVillageTradeHandler>>();

    public interface IVillageTradeHandler {
        void manipulateTradesForVillager(EntityVillager villager, MerchantRecipeList recipeList, Random random);
    }

    public static VillagerRegistry instance() {
        return INSTANCE;
    }

    public synchronized void registerVillageTradeHandler(int villagerId, IVillageTradeHandler handler) {
        List<IVillageTradeHandler> handlers = this.tradeHandlers.get(Integer.valueOf(villagerId));
        if (handlers == null) {
            handlers = new ArrayList<IVillageTradeHandler>();
            this.tradeHandlers.put(Integer.valueOf(villagerId), handlers);
        }
        handlers.add(handler);
    }

    public synchronized List<IVillageTradeHandler> getTradeHandlers(int villagerId) {
        List<IVillageTradeHandler> handlers = this.tradeHandlers.get(Integer.valueOf(villagerId));
        return handlers == null ? Collections.<IVillageTradeHandler>emptyList()
            : Collections.unmodifiableList(new ArrayList<IVillageTradeHandler>(handlers));
    }

    public static void manipulateTradesForVillager(EntityVillager villager, MerchantRecipeList recipeList, Random random) {
        List<IVillageTradeHandler> handlers = INSTANCE.getTradeHandlers(villager.func_70946_n());
        for (IVillageTradeHandler handler : handlers) {
            handler.manipulateTradesForVillager(villager, recipeList, random);
        }
    }
}
