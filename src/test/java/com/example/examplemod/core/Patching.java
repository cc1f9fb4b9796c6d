package com.example.examplemod.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import net.minecraft.launchwrapper.IClassTransformer;

/** Runs a transformer over a class's bytes from the test classpath and defines the result in a fresh class loader. */
final class Patching {
    private Patching() {
    }

    static byte[] classBytes(String name) throws IOException {
        InputStream in = Patching.class.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".class");
        assertNotNull("no class file for " + name, in);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * The target as the transformer leaves it, defined (and initialised) on its own in a fresh loader that takes
     * every other class from the test's loader, except those starting with one of {@code alsoOwn} (read unchanged
     * and defined beside the target, for hooks whose signatures name the target class).
     */
    static Class<?> patched(IClassTransformer transformer, String name, String... alsoOwn) throws Exception {
        return patched(transformer, name, classBytes(name), alsoOwn);
    }

    static Class<?> patched(IClassTransformer transformer, String name, byte[] original, String... alsoOwn)
            throws Exception {
        byte[] patched = transformer.transform(name, name, original);
        assertFalse(transformer.getClass().getSimpleName() + " left " + name + " unchanged",
                patched == null || Arrays.equals(original, patched));
        return Class.forName(name, true, new TargetLoader(name, patched, alsoOwn));
    }

    /**
     * The class file marked as Java 6 (version 50), as Minecraft 1.7.10's own classes are: the JVM verifies those
     * without requiring a stack map frame at every branch target, which the stand-in's Java 8 files need.
     */
    static byte[] asJava6(byte[] classFile) {
        byte[] copy = classFile.clone();
        copy[6] = 0;
        copy[7] = 50;
        return copy;
    }

    static Object get(Class<?> owner, Object target, String field) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(target);
    }

    static void set(Class<?> owner, Object target, String field, Object value) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    private static final class TargetLoader extends ClassLoader {
        private final String target;
        private final byte[] bytes;
        private final String[] own;

        TargetLoader(String target, byte[] bytes, String[] own) {
            super(Patching.class.getClassLoader());
            this.target = target;
            this.bytes = bytes;
            this.own = own;
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            boolean mine = name.equals(target);
            for (String prefix : own) mine |= name.startsWith(prefix);
            if (!mine) return super.loadClass(name, resolve);
            synchronized (getClassLoadingLock(name)) {
                Class<?> c = findLoadedClass(name);
                if (c == null) {
                    try {
                        byte[] b = name.equals(target) ? bytes : classBytes(name);
                        c = defineClass(name, b, 0, b.length);
                    } catch (IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
                if (resolve) resolveClass(c);
                return c;
            }
        }
    }
}
