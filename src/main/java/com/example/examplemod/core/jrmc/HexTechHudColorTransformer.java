/*
 * Patches three JRMC classes as they load, each chosen by name: the HUD bar class, the charge
 * renderer and, on the client only, the energy entity. In the bar class, the Technique color read
 * from a static color array in renderEnSideBar is passed through a tint call. In the renderer, two
 * color locals are retinted after each store, and renderEnergy is then renamed and replaced by a
 * stub that forwards all its arguments to an external dispatch method. In the entity,
 * createParticles can return early when an external check says so, and each step demands an exact
 * number of matches or keeps the bytes it was given.
 */
package com.example.examplemod.core.jrmc;

import cpw.mods.fml.relauncher.FMLLaunchHandler;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Hooks JRMC's Technique visuals:
 *
 * <ol>
 *   <li>The sidebar Technique color in {@code JRMCoreGuiBars} is tinted by Hex's color choice.</li>
 *   <li>The charge colors in {@code RenderEnergyAttackKiCharge} are tinted, and its
 *       {@code renderEnergy} is handed to {@code HexNativeChargeVisuals}.</li>
 *   <li>On the client, {@code EntityEng} particles can be suppressed by
 *       {@code HexNativeChargeVisuals}.</li>
 * </ol>
 */
public final class HexTechHudColorTransformer implements IClassTransformer, Opcodes {
    private static final String VISUALS = "com/example/examplemod/client/jrmc/HexNativeChargeVisuals";

    @Override public byte[] transform(String name, String transformedName, byte[] bytes) {
        if (bytes == null) return bytes;
        String className = transformedName == null ? name : transformedName;
        // The retint runs first, and its output, patched or not, feeds the replacement, so the
        // replacement still goes in when the color step finds no match.
        if ("JinRyuu.JRMCore.entity.RenderEnergyAttackKiCharge".equals(className))
            return patchChargeReplacement(patchCharge(bytes));
        if ("JinRyuu.JRMCore.entity.EntityEng".equals(className)
                && FMLLaunchHandler.side().isClient())
            return patchChargeParticles(bytes);
        if (!"JinRyuu.JRMCore.JRMCoreGuiBars".equals(className)) return bytes;
        try {
            ClassNode cls = new ClassNode();
            new ClassReader(bytes).accept(cls, 0);
            int patched = 0;
            for (MethodNode m : cls.methods) {
                if (!"renderEnSideBar".equals(m.name) || !"()V".equals(m.desc)) continue;
                for (AbstractInsnNode ins : m.instructions.toArray()) {
                    if (!(ins instanceof FieldInsnNode)) continue;
                    FieldInsnNode fin = (FieldInsnNode) ins;
                    if (fin.getOpcode() != GETSTATIC || !"JinRyuu/JRMCore/JRMCoreH".equals(fin.owner)
                            || !"techCol".equals(fin.name) || !"[I".equals(fin.desc)) continue;
                    AbstractInsnNode op = ins.getNext();
                    while (op != null && op.getOpcode() < 0) op = op.getNext();
                    // Only an index loaded from local 21 qualifies; other reads of techCol in the
                    // method are ignored.
                    if (!(op instanceof VarInsnNode) || op.getOpcode() != ILOAD
                            || ((VarInsnNode) op).var != 21) continue;
                    // techCol[local 21] is tinted right after it is loaded
                    op = op.getNext();
                    while (op != null && op.getOpcode() < 0) op = op.getNext();
                    if (op == null || op.getOpcode() != IALOAD) continue;
                    InsnList hook = new InsnList();
                    // After IALOAD the color is on the stack; local 13 is pushed as tint's second
                    // argument, and the tinted int replaces the color, so the stack shape is
                    // unchanged.
                    hook.add(new VarInsnNode(ILOAD, 13));
                    hook.add(new MethodInsnNode(INVOKESTATIC,
                            "com/example/examplemod/client/jrmc/HexTechHudColors",
                            "tint", "(II)I", false));
                    m.instructions.insert(op, hook);
                    patched++;
                }
            }
            // Exactly one match is required; zero or several discard the edited tree and return
            // the input.
            if (patched != 1) return bytes;
            ClassWriter w = new ClassWriter(ClassWriter.COMPUTE_MAXS); cls.accept(w);
            System.out.println("[HexTechColor] Native sidebar RGB hook installed");
            return w.toByteArray();
        } catch (Throwable t) {
            System.err.println("[HexTechColor] HUD hook failed: " + t);
            return bytes;
        }
    }

    /*
     * Routes the two charge colors stored in locals 12 and 13 of renderEnergy
     * through nativeChargeTint.
     */
    private byte[] patchCharge(byte[] bytes) {
        try {
            ClassNode cls = new ClassNode();
            new ClassReader(bytes).accept(cls, 0);
            int patched = 0;
            for (MethodNode m : cls.methods) {
                if (!"renderEnergy".equals(m.name)
                        || !"(LJinRyuu/JRMCore/entity/EntityEng;DDDFF)V".equals(m.desc)) continue;
                for (AbstractInsnNode ins : m.instructions.toArray()) {
                    // Every store to local 12 or 13 is hooked, not only the first.
                    if (!(ins instanceof VarInsnNode) || ins.getOpcode() != ISTORE) continue;
                    VarInsnNode v = (VarInsnNode) ins;
                    if (v.var != 12 && v.var != 13) continue;
                    InsnList hook = new InsnList();
                    // The stored value is reloaded and tinted with the entity in local 1 and a
                    // flag, then stored back; the flag is true for local 13 and false for local
                    // 12.
                    hook.add(new VarInsnNode(ILOAD, v.var));
                    hook.add(new VarInsnNode(ALOAD, 1)); // EntityEng
                    hook.add(new InsnNode(v.var == 13 ? ICONST_1 : ICONST_0));
                    hook.add(new MethodInsnNode(INVOKESTATIC,
                            "com/example/examplemod/client/jrmc/HexTechHudColors",
                            "nativeChargeTint", "(ILjava/lang/Object;Z)I", false));
                    hook.add(new VarInsnNode(ISTORE, v.var));
                    m.instructions.insert(v, hook);
                    patched++;
                }
            }
            // Exactly two stores in total are expected, one per color; any other count, such as a
            // second store to local 12, keeps the input.
            if (patched != 2) {
                System.err.println("[HexTechColor] Native charge hook mismatch: colors=" + patched);
                return bytes;
            }
            ClassWriter w = new ClassWriter(ClassWriter.COMPUTE_MAXS); cls.accept(w);
            System.out.println("[HexTechColor] Native charge RGB hook installed (2 colors)");
            return w.toByteArray();
        } catch (Throwable t) {
            System.err.println("[HexTechColor] Native charge hook failed: " + t);
            return bytes;
        }
    }

    /**
     * Renames renderEnergy to hex$nativeChargeBody and adds a new renderEnergy
     * that hands off to HexNativeChargeVisuals.dispatch. On any mismatch or
     * failure the RGB-patched bytes are kept.
     */
    private byte[] patchChargeReplacement(byte[] rgbBytes) {
        try {
            ClassNode cls = new ClassNode();
            new ClassReader(rgbBytes).accept(cls, 0);
            int drawHooks = 0;
            // Iterates a copy because patchChargeDraw adds a method to cls.methods, which would
            // break iteration over the live list.
            for (Object method : cls.methods.toArray()) {
                MethodNode m = (MethodNode) method;
                if (!"renderEnergy".equals(m.name)
                        || !"(LJinRyuu/JRMCore/entity/EntityEng;DDDFF)V".equals(m.desc)) continue;
                patchChargeDraw(cls, m);
                drawHooks++;
            }
            // More or fewer than one renderEnergy leaves the RGB-stage bytes as the result.
            if (drawHooks != 1) {
                System.err.println("[HexChargeTest] Draw hook mismatch: " + drawHooks);
                return rgbBytes;
            }
            ClassWriter w = new ClassWriter(ClassWriter.COMPUTE_MAXS);
            cls.accept(w);
            System.out.println("[HexChargeTest] V4 renderEnergy dispatcher installed");
            return w.toByteArray();
        } catch (Throwable t) {
            System.err.println("[HexChargeTest] Draw hook failed; RGB retained: " + t);
            return rgbBytes;
        }
    }

    private static void patchChargeDraw(ClassNode cls, MethodNode target) {
        // The original body survives under the new name, and the stub takes over the old name,
        // access and descriptor, so callers of renderEnergy now reach the stub.
        String targetName = target.name; target.name = "hex$nativeChargeBody";
        MethodNode wrapper = new MethodNode(ASM5, target.access, targetName,
                target.desc, null, null);
        InsnList e = wrapper.instructions;
        // Local 0 is the renderer instance and local 1 the entity. Each double spans two slots, so
        // the three doubles sit at 2, 4 and 6 and the floats at 8 and 9.
        e.add(new VarInsnNode(ALOAD, 0)); e.add(new VarInsnNode(ALOAD, 1));
        e.add(new VarInsnNode(DLOAD, 2)); e.add(new VarInsnNode(DLOAD, 4));
        e.add(new VarInsnNode(DLOAD, 6)); e.add(new VarInsnNode(FLOAD, 8));
        e.add(new VarInsnNode(FLOAD, 9));
        e.add(new MethodInsnNode(INVOKESTATIC, VISUALS, "dispatch",
                "(Ljava/lang/Object;Ljava/lang/Object;DDDFF)V", false));
        // The stub has no branches, so it needs no frame, and the writer computes its sizes.
        e.add(new InsnNode(RETURN));
        cls.methods.add(wrapper);
    }

    private static byte[] patchChargeParticles(byte[] bytes) {
        try {
            ClassNode cls = new ClassNode();
            new ClassReader(bytes).accept(cls, ClassReader.EXPAND_FRAMES);
            int patched = 0;
            for (MethodNode m : cls.methods) {
                if (!"createParticles".equals(m.name) || !"()V".equals(m.desc)) continue;
                // Inserted at the start: a true result from suppressNativeParticles returns before
                // any original code runs, and false jumps past the return.
                LabelNode resume = new LabelNode();
                InsnList hook = new InsnList();
                hook.add(new VarInsnNode(ALOAD, 0));
                hook.add(new MethodInsnNode(INVOKESTATIC, VISUALS,
                        "suppressNativeParticles", "(Ljava/lang/Object;)Z", false));
                hook.add(new JumpInsnNode(IFEQ, resume)); hook.add(new InsnNode(RETURN));
                // The frame at the resume label lists only the entity itself, which fits
                // createParticles taking no arguments, and an empty stack.
                hook.add(resume); hook.add(new FrameNode(F_NEW, 1,
                        new Object[] { cls.name }, 0, new Object[0]));
                m.instructions.insert(hook); patched++;
            }
            // Exactly one createParticles must be found; otherwise the input bytes are returned.
            if (patched != 1) return bytes;
            ClassWriter w = new ClassWriter(ClassWriter.COMPUTE_MAXS); cls.accept(w);
            System.out.println("[HexTechColor] Native charge particle replacement installed");
            return w.toByteArray();
        } catch (Throwable t) {
            System.err.println("[HexTechColor] Native charge particle hook failed: " + t);
            return bytes;
        }
    }
}
