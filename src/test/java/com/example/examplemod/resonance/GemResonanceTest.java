package com.example.examplemod.resonance;

import static org.junit.Assert.assertEquals;

import com.example.examplemod.resonance.HexGemResonanceRegistry.Active;
import com.example.examplemod.resonance.HexGemResonanceRegistry.Gem;
import com.example.examplemod.resonance.HexGemResonanceRegistry.Quality;
import com.example.examplemod.resonance.HexGemResonanceRegistry.Stat;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class GemResonanceTest {

    private static List<Active> socketed(int... metas) {
        List<Gem> gems = new ArrayList<Gem>();
        for (int meta : metas) gems.add(HexGemResonanceRegistry.fromMeta(meta));
        return HexGemResonanceRegistry.resolve(gems);
    }

    @Test
    public void eachGemCountsForOneSetAtItsLowestQuality() {
        // Abyss (40) and Astral (38) are next-gen, Fractured (4) normal.
        List<Active> sets = socketed(40, 38, 4);
        assertEquals(1, sets.size());
        assertEquals("Will of the Sovereign", sets.get(0).definition.name);
        assertEquals(Quality.NORMAL, sets.get(0).quality);
        assertEquals(20.0D, HexGemResonanceRegistry.total(sets, Stat.HAKI_EXP), 1.0E-9D);
        assertEquals(12.0D, HexGemResonanceRegistry.total(sets, Stat.HAKI_DAMAGE), 1.0E-9D);
        assertEquals(0, socketed(40, 41, 99).size());
    }

    @Test
    public void totalsAreCappedPerStat() {
        List<Active> sovereign = socketed(40, 38, 4, 40, 38);
        assertEquals(2, sovereign.size());
        assertEquals(30.0D, HexGemResonanceRegistry.total(sovereign, Stat.HAKI_EXP), 1.0E-9D);
        assertEquals(12.0D + 8.0D * 1.3D, HexGemResonanceRegistry.total(sovereign, Stat.HAKI_DAMAGE), 1.0E-9D);

        // Cosmic Dominion 15.6 + Cosmic Resonance 9.1 + Solar Flare 8 Ki damage, capped at 25.
        List<Active> cosmic = socketed(37, 38, 34, 38, 34, 6, 10);
        assertEquals(3, cosmic.size());
        assertEquals(25.0D, HexGemResonanceRegistry.total(cosmic, Stat.KI_DAMAGE), 1.0E-9D);
    }
}
