/*
 * Wraps each int return of JRMC's skillSlot_MindUsed so the value passes through an external
 * adjustUsed call before it leaves the method. transform handles only the class named JRMCoreH and
 * skips a method that already calls anything on the hook class. It inserts the call ahead of every
 * IRETURN and writes the class only if something changed; errors are logged and the input bytes
 * are returned.
 */
package com.example.examplemod.core.jrmc;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Passes every value returned by JRMC's skillSlot_MindUsed through
 * HexRacialWishMindCredit.adjustUsed.
 */
public final class HexRacialWishMindTransformer implements IClassTransformer, Opcodes {
    private static final String TARGET = "JinRyuu.JRMCore.JRMCoreH";
    private static final String HOOK = "com/example/examplemod/compat/HexRacialWishMindCredit";

    @Override public byte[] transform(String name, String transformedName, byte[] bytes) {
        // Falls back to the raw name when no transformed name is given.
        String className = transformedName == null ? name : transformedName;
        if (bytes == null || !TARGET.equals(className)) return bytes;
        try {
            ClassNode node = new ClassNode();
            // Flags 0 keep the existing frames. They stay valid because the inserted call takes an
            // int and returns one, adding no branch and leaving the stack the same at every
            // existing frame.
            new ClassReader(bytes).accept(node, 0);
            boolean changed = false;
            for (MethodNode method : node.methods) {
                if (!"skillSlot_MindUsed".equals(method.name)
                        || !"()I".equals(method.desc)) continue;
                boolean present = false;
                for (AbstractInsnNode i = method.instructions.getFirst(); i != null; i = i.getNext())
                    if (i instanceof MethodInsnNode
                            && HOOK.equals(((MethodInsnNode) i).owner)) present = true;
                // Any existing call to the hook class means the method was patched already, so it
                // is not wrapped a second time.
                if (present) continue;
                for (AbstractInsnNode i = method.instructions.getFirst(); i != null;) {
                    AbstractInsnNode next = i.getNext();
                    // Every IRETURN is handled, so a method with several return paths gets one
                    // call per path.
                    if (i.getOpcode() == IRETURN) {
                        InsnList call = new InsnList();
                        call.add(new MethodInsnNode(INVOKESTATIC, HOOK,
                                "adjustUsed", "(I)I", false));
                        method.instructions.insertBefore(i, call);
                        changed = true;
                    }
                    i = next;
                }
            }
            if (!changed) return bytes;
            ClassWriter w = new ClassWriter(ClassWriter.COMPUTE_MAXS);
            node.accept(w);
            System.out.println("[HexWish] JRMC free-racial-Mind accounting hook installed");
            return w.toByteArray();
        } catch (Throwable t) {
            System.err.println("[HexWish] Mind accounting patch unavailable: " + t);
            return bytes;
        }
    }
}
