// Stand-in for FML's cpw.mods.fml.common.asm.transformers.deobf.FMLDeobfuscatingRemapper: here classes already carry their SRG names, so names map to themselves.
package cpw.mods.fml.common.asm.transformers.deobf;

import org.objectweb.asm.commons.Remapper;

public class FMLDeobfuscatingRemapper extends Remapper {

    public static final FMLDeobfuscatingRemapper INSTANCE = new FMLDeobfuscatingRemapper();

    private FMLDeobfuscatingRemapper() {
    }

    public String unmap(String typeName) {
        return typeName;
    }
}
