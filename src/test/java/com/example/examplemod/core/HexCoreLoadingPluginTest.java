package com.example.examplemod.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.launchwrapper.IClassTransformer;

import org.junit.Test;

public class HexCoreLoadingPluginTest {

    @Test
    public void namesEveryTransformerOfTheModOnceAndEachLoads() throws Exception {
        File classes = new File(HexCoreLoadingPlugin.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Set<String> found = new TreeSet<String>();
        collect(new File(classes, "com/example/examplemod/core"), "com.example.examplemod.core", found);
        String[] named = new HexCoreLoadingPlugin().getASMTransformerClass();

        assertEquals(11, found.size());
        assertEquals(11, named.length);
        assertEquals(found, new TreeSet<String>(Arrays.asList(named)));
        for (String name : named) {
            assertTrue(name, Class.forName(name).newInstance() instanceof IClassTransformer);
        }
    }

    private static void collect(File dir, String pkg, Set<String> out) throws Exception {
        for (File f : dir.listFiles()) {
            String name = f.getName();
            if (f.isDirectory()) {
                collect(f, pkg + "." + name, out);
            } else if (name.endsWith(".class")) {
                Class<?> c = Class.forName(pkg + "." + name.substring(0, name.length() - 6), false,
                        HexCoreLoadingPluginTest.class.getClassLoader());
                if (IClassTransformer.class.isAssignableFrom(c) && !c.isInterface()) out.add(c.getName());
            }
        }
    }
}
