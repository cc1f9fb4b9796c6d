/*
 * Patches one gradient-fill method as its class loads: either the instance six-int
 * drawGradientRect in the vanilla Gui class, or the static seven-int one in Forge's GuiUtils. The
 * first matching method gets a prologue that passes six int arguments to a static hook returning a
 * boolean. True makes the method return at once; false lets its original body draw. Only that
 * first match is rewritten, and any failure leaves the class bytes as they were.
 */
package com.example.examplemod.core.gui;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

public final class OctoberTooltipPanelTransformer implements IClassTransformer {
    private static final String GUI = "net.minecraft.client.gui.Gui";
    private static final String FORGE_GUI_UTILS = "cpw.mods.fml.client.config.GuiUtils";
    private static final String HOOK = "com/example/examplemod/client/OctoberTooltipPanelRenderer";
    private static final String DESC = "(IIIIII)V";
    private static final String HOOK_DESC = "(IIIIII)Z";

    @Override
    public byte[] transform(String name, String transformedName, byte[] bytes) {
        boolean vanilla = GUI.equals(name) || GUI.equals(transformedName);
        boolean forge = FORGE_GUI_UTILS.equals(name) || FORGE_GUI_UTILS.equals(transformedName);
        if (bytes == null || (!vanilla && !forge)) return bytes;
        try {
            ClassNode cn = new ClassNode();
            new ClassReader(bytes).accept(cn, 0);
            for (MethodNode m : cn.methods) {
                boolean vanillaTarget = vanilla && DESC.equals(m.desc)
                        && ("drawGradientRect".equals(m.name) || "func_73733_a".equals(m.name))
                        && (m.access & Opcodes.ACC_STATIC) == 0;
                boolean forgeTarget = forge && "drawGradientRect".equals(m.name)
                        && "(IIIIIII)V".equals(m.desc)
                        && (m.access & Opcodes.ACC_STATIC) != 0;
                if (!vanillaTarget && !forgeTarget) continue;
                if ((m.access & (Opcodes.ACC_ABSTRACT | Opcodes.ACC_NATIVE)) != 0) continue;
                // In the static Forge method, slot 0 holds its first int, so slots 1 to 6 carry
                // its last six arguments.
                InsnList hook = new InsnList();
                // Parameters are all ints: x1,y1,x2,y2,topColor,bottomColor.
                for (int i = 1; i <= 6; i++) hook.add(new VarInsnNode(Opcodes.ILOAD, i));
                hook.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK,
                        "tryDrawVanillaTooltipGradient", HOOK_DESC, false));
                LabelNode fallback = new LabelNode();
                // IFEQ jumps when the hook returned false (0), skipping the early RETURN and
                // falling into the unchanged body.
                hook.add(new JumpInsnNode(Opcodes.IFEQ, fallback));
                hook.add(new InsnNode(Opcodes.RETURN));
                hook.add(fallback);
                m.instructions.insert(hook);
                // Frames are recomputed because the inserted branch adds a jump target at the
                // start of the method.
                ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_FRAMES | ClassWriter.COMPUTE_MAXS);
                cn.accept(cw);
                System.out.println("[HexTooltip] Installed rainbow/October palette hook in "
                        + (forge ? "Forge GuiUtils" : "vanilla Gui") + "." + m.name);
                // Returning inside the loop means at most one method per class is patched.
                return cw.toByteArray();
            }
            // Reached when the class matched by name but no method passed the name, signature and
            // modifier checks above.
            System.out.println("[HexTooltip] Tooltip gradient hook method not found: " + transformedName);
        } catch (Throwable t) {
            System.err.println("[HexTooltip] Tooltip gradient hook failed for " + transformedName + ": " + t);
        }
        return bytes;
    }
}
