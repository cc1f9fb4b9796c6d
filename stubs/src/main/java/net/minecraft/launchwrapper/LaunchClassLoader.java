// Stand-in for launchwrapper's net.minecraft.launchwrapper.LaunchClassLoader: loads the game's classes itself (child
// first, the bytes read from its parent's class path) and runs the class transformers of the coremod loading plug-ins
// FML finds (the fml.coreMods.load property, or a jar manifest's FMLCorePlugin) over each class before defining it.
package net.minecraft.launchwrapper;

import cpw.mods.fml.relauncher.IFMLLoadingPlugin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.Manifest;

public class LaunchClassLoader extends ClassLoader {
    /** Loaded by the parent, as launchwrapper and FML's tweaker exclude them (plus the test framework's own). */
    private static final String[] CLASS_LOADER_EXCLUSIONS = { "java.", "javax.", "sun.", "jdk.", "org.lwjgl.",
            "org.apache.logging.", "org.objectweb.asm.", "cpw.mods.fml.relauncher.", LaunchClassLoader.class.getName(),
            IClassTransformer.class.getName(), "org.junit.", "junit.", "org.hamcrest.", "org.apache.maven." };

    private final List<IClassTransformer> transformers = new ArrayList<IClassTransformer>();
    private final List<String> transformerExclusions = new ArrayList<String>();
    private boolean pluginsLoaded;

    public LaunchClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String prefix : CLASS_LOADER_EXCLUSIONS) {
            // LWJGL's OpenGL classes are the no-op stand-in in stubs/, which the parent would refuse beside the
            // sealed LWJGL jar: this loader defines them itself.
            if (name.startsWith(prefix) && !name.startsWith("org.lwjgl.opengl.")) return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                String path = name.replace('.', '/') + ".class";
                URL url = getParent().getResource(path);
                if (url == null || "jrt".equals(url.getProtocol())) return super.loadClass(name, resolve);
                loadPlugins();
                byte[] bytes = read(url);
                boolean transform = true;
                for (String prefix : transformerExclusions) transform &= !name.startsWith(prefix);
                if (transform) bytes = transform(name, bytes);
                c = defineClass(name, bytes, 0, bytes.length, domain(url, path));
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    private byte[] transform(String name, byte[] original) {
        byte[] bytes = original;
        for (IClassTransformer transformer : transformers) bytes = transformer.transform(name, name, bytes);
        if (bytes != original && !Arrays.equals(bytes, original) && bytes[7] > 50) {
            // Marked Java 6, as Minecraft 1.7.10's own class files are: the JVM then verifies a patched method
            // without requiring the stack map frame at every branch target that Java 8 files need.
            bytes = bytes.clone();
            bytes[6] = 0;
            bytes[7] = 50;
        }
        return bytes;
    }

    /** As FML's CoreModManager: each plug-in and its transformer exclusions first, then the transformers it names. */
    private void loadPlugins() {
        if (pluginsLoaded) return;
        pluginsLoaded = true;
        for (String plugin : pluginNames()) {
            try {
                transformerExclusions.add(plugin);
                Class<?> c = Class.forName(plugin, true, this);
                IFMLLoadingPlugin.TransformerExclusions exclusions = c.getAnnotation(IFMLLoadingPlugin.TransformerExclusions.class);
                if (exclusions != null) {
                    for (String prefix : exclusions.value()) if (!prefix.isEmpty()) transformerExclusions.add(prefix);
                }
                for (String transformer : ((IFMLLoadingPlugin) c.newInstance()).getASMTransformerClass()) {
                    transformers.add((IClassTransformer) Class.forName(transformer, true, this).newInstance());
                }
                System.err.println("[LaunchWrapper] Coremod " + plugin + " loaded with " + transformers.size() + " transformer(s)");
            } catch (Exception e) {
                System.err.println("[LaunchWrapper] Coremod " + plugin + " could not be loaded: " + e);
            }
        }
    }

    private Set<String> pluginNames() {
        Set<String> names = new LinkedHashSet<String>();
        for (String name : System.getProperty("fml.coreMods.load", "").split(",")) {
            if (!name.trim().isEmpty()) names.add(name.trim());
        }
        try {
            for (URL url : Collections.list(getParent().getResources("META-INF/MANIFEST.MF"))) {
                InputStream in = url.openStream();
                try {
                    String plugin = new Manifest(in).getMainAttributes().getValue("FMLCorePlugin");
                    if (plugin != null) names.add(plugin.trim());
                } finally {
                    in.close();
                }
            }
        } catch (IOException e) {
            System.err.println("[LaunchWrapper] Jar manifests could not be read: " + e);
        }
        return names;
    }

    private static byte[] read(URL url) throws ClassNotFoundException {
        try {
            InputStream in = url.openStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new ClassNotFoundException(url.toString(), e);
        }
    }

    /** The class's code source: its jar, or the class folder it was read from. */
    private static ProtectionDomain domain(URL url, String path) {
        try {
            String s = url.toString();
            URL location = s.startsWith("jar:") ? new URL(s.substring(4, s.lastIndexOf("!/")))
                    : new URL(s.substring(0, s.length() - path.length()));
            return new ProtectionDomain(new CodeSource(location, (Certificate[]) null), null);
        } catch (IOException e) {
            return null;
        }
    }
}
