/*
 * Patches ItemRenderer's item-rendering methods so that each begins with a call to
 * tryRenderHeldSpirit, passing the entity, stack and int arguments. If that call returns false,
 * the original body runs as before. Both the three-argument overload and the render-type overload
 * get the same hook. Methods already calling the hook class are skipped.
 */
package com.example.examplemod.core;

import cpw.mods.fml.common.asm.transformers.deobf.FMLDeobfuscatingRemapper;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/** Lets the spirit-weapon renderer take over ItemRenderer's item rendering, returning early when it does. */
public final class FinalHakiSpiritWeaponTransformer implements IClassTransformer {
    private static final String TARGET = "net.minecraft.client.renderer.ItemRenderer";
    private static final String HOOK = "com/example/examplemod/client/haki/FinalHakiSpiritWeaponRenderer";
    private static final String SIMPLE =
            "(Lnet/minecraft/entity/EntityLivingBase;Lnet/minecraft/item/ItemStack;I)V";
    private static final String EXTENDED =
            "(Lnet/minecraft/entity/EntityLivingBase;Lnet/minecraft/item/ItemStack;ILnet/minecraftforge/client/IItemRenderer$ItemRenderType;)V";

    @Override
    public byte[] transform(String name, String transformedName, byte[] bytes) {
        // Null input and every other class pass through untouched.
        if (bytes == null || (!TARGET.equals(name) && !TARGET.equals(transformedName))) {
            return bytes;
        }
        try {
            ClassNode node = new ClassNode();
            new ClassReader(bytes).accept(node, 0);
            int count = 0;
            for (MethodNode method : node.methods) {
                boolean nameOk = "renderItem".equals(method.name)
                        || "func_78443_a".equals(method.name)
                        || "a".equals(method.name);
                boolean descOk = SIMPLE.equals(method.desc)
                        || EXTENDED.equals(method.desc)
                        || FMLDeobfuscatingRemapper.INSTANCE.mapMethodDesc(SIMPLE).equals(method.desc)
                        || FMLDeobfuscatingRemapper.INSTANCE.mapMethodDesc(EXTENDED).equals(method.desc);
                // Static methods are excluded because the hook reads locals 1 to 3 as the first
                // three parameters, which holds only when local 0 is this.
                if (!nameOk || !descOk || (method.access & Opcodes.ACC_STATIC) != 0) {
                    continue;
                }
                boolean exists = false;
                for (AbstractInsnNode insn = method.instructions.getFirst();
                     insn != null; insn = insn.getNext()) {
                    if (insn instanceof MethodInsnNode
                            && HOOK.equals(((MethodInsnNode) insn).owner)) {
                        exists = true;
                        break;
                    }
                }
                if (exists) continue;

                // The extended overload passes only its first three arguments, so the render type
                // never reaches the hook. IFEQ jumps past RETURN on a false result, and a true
                // result ends the method before any original rendering.
                InsnList hook = new InsnList();
                hook.add(new VarInsnNode(Opcodes.ALOAD, 1));
                hook.add(new VarInsnNode(Opcodes.ALOAD, 2));
                hook.add(new VarInsnNode(Opcodes.ILOAD, 3));
                hook.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK,
                        "tryRenderHeldSpirit",
                        "(Lnet/minecraft/entity/EntityLivingBase;Lnet/minecraft/item/ItemStack;I)Z",
                        false));
                LabelNode proceed = new LabelNode();
                hook.add(new JumpInsnNode(Opcodes.IFEQ, proceed));
                hook.add(new InsnNode(Opcodes.RETURN));
                hook.add(proceed);
                // Inserting a list with no anchor puts it ahead of every original instruction.
                method.instructions.insert(hook);
                count++;
            }
            // If no method matched, or every match was already hooked, the bytes are returned as
            // read.
            if (count == 0) return bytes;
            ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
            node.accept(writer);
            System.out.println("[HexFinalHaki] Installed equipped spirit-weapon replacement ("
                    + count + " overloads).");
            return writer.toByteArray();
        } catch (Throwable error) {
            System.err.println("[HexFinalHaki] Spirit weapon hook unavailable: " + error);
            return bytes;
        }
    }
}
