/*
 * Rewrites GuiScreen's bytecode as it is loaded so that its tooltip-hover methods report to a
 * static renderer hook. Each matching method gets a beginTooltip call with the line list on entry,
 * and its direct drawGradientRect calls are redirected to the hook's drawTooltipGradient. Before
 * every return it gets finishTooltip followed by endTooltip, so the hook sees begin, any panel
 * draws, then finish and end, in that order. A method that already calls the hook is skipped, so a
 * second pass does not wrap it twice. When nothing matches or anything throws, the original bytes
 * are returned unchanged.
 */
package com.example.examplemod.core.gui;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

public final class HexTooltipScopeTransformer implements IClassTransformer {
    private static final String SCREEN = "net.minecraft.client.gui.GuiScreen";
    private static final String GUI = "net/minecraft/client/gui/Gui";
    private static final String SCREEN_INTERNAL = "net/minecraft/client/gui/GuiScreen";
    private static final String HOOK = "com/example/examplemod/client/OctoberTooltipPanelRenderer";
    private static final String PANEL_DESC = "(Lnet/minecraft/client/gui/GuiScreen;IIIIII)V";

    @Override
    public byte[] transform(String name, String transformedName, byte[] bytes) {
        // Every other class passes through untouched; both the raw and the transformed name are
        // compared so either naming matches.
        if (bytes == null || !(SCREEN.equals(name) || SCREEN.equals(transformedName))) return bytes;
        try {
            ClassNode cn = new ClassNode();
            new ClassReader(bytes).accept(cn, 0);
            int hovers = 0;
            int gradients = 0;
            for (MethodNode method : cn.methods) {
                // Both accepted signatures start with a list and two ints, optionally followed by
                // a FontRenderer; in both, slot 0 is this, slot 1 the list and slots 2 and 3 the
                // ints loaded below.
                boolean oldHover = "(Ljava/util/List;II)V".equals(method.desc);
                boolean newHover = "(Ljava/util/List;IILnet/minecraft/client/gui/FontRenderer;)V".equals(method.desc);
                if (!oldHover && !newHover) continue;
                // Abstract and native methods have no body to patch, and a static one would have
                // no this in slot 0.
                if ((method.access & (Opcodes.ACC_ABSTRACT | Opcodes.ACC_NATIVE | Opcodes.ACC_STATIC)) != 0) continue;
                boolean alreadyHooked = false;
                for (AbstractInsnNode insn = method.instructions.getFirst(); insn != null; insn = insn.getNext()) {
                    if (insn instanceof MethodInsnNode && HOOK.equals(((MethodInsnNode) insn).owner)) {
                        alreadyHooked = true;
                        break;
                    }
                }
                if (alreadyHooked) continue;

                InsnList begin = new InsnList();
                begin.add(new VarInsnNode(Opcodes.ALOAD, 1));
                begin.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK,
                        "beginTooltip", "(Ljava/util/List;)V", false));
                // insert with no anchor places the call at the very start, before any original
                // instruction.
                method.instructions.insert(begin);

                for (AbstractInsnNode insn = method.instructions.getFirst(); insn != null;) {
                    // The successor is taken first because set and insertBefore below change the
                    // list; the end calls go before the return, so they are never visited.
                    AbstractInsnNode next = insn.getNext();
                    if (insn instanceof MethodInsnNode) {
                        MethodInsnNode call = (MethodInsnNode) insn;
                        // Only the six-int gradient call on Gui or GuiScreen is matched, under
                        // either of its two names. The receiver and six ints already on the stack
                        // become the arguments of the static replacement, whose first parameter is
                        // a GuiScreen.
                        if (call.getOpcode() == Opcodes.INVOKEVIRTUAL
                                && "(IIIIII)V".equals(call.desc)
                                && ("drawGradientRect".equals(call.name)
                                || "func_73733_a".equals(call.name))
                                && (GUI.equals(call.owner) || SCREEN_INTERNAL.equals(call.owner))) {
                            method.instructions.set(call, new MethodInsnNode(Opcodes.INVOKESTATIC,
                                    HOOK, "drawTooltipGradient", PANEL_DESC, false));
                            gradients++;
                        }
                    }
                    // Every plain return gets its own copy of the finish and end calls, so a
                    // method with several returns gets several copies.
                    if (insn.getOpcode() == Opcodes.RETURN) {
                        InsnList end = new InsnList();
                        end.add(new VarInsnNode(Opcodes.ALOAD, 0));
                        end.add(new VarInsnNode(Opcodes.ALOAD, 1));
                        end.add(new VarInsnNode(Opcodes.ILOAD, 2));
                        end.add(new VarInsnNode(Opcodes.ILOAD, 3));
                        end.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK,
                                "finishTooltip",
                                "(Lnet/minecraft/client/gui/GuiScreen;Ljava/util/List;II)V", false));
                        end.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK,
                                "endTooltip", "()V", false));
                        method.instructions.insertBefore(insn, end);
                    }
                    insn = next;
                }
                hovers++;
            }
            // No matching method means nothing changed, so the original bytes are returned rather
            // than rewritten.
            if (hovers == 0) {
                System.err.println("[HexTooltip] WARNING: 1.7.10 GuiScreen hover method not found; rainbow uses palette fallback only.");
                return bytes;
            }
            // Only maximum stack and locals are recomputed; the inserted code adds no jumps.
            ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
            cn.accept(writer);
            System.out.println("[HexTooltip] Shared tooltip hook installed: " + hovers
                    + " methods, " + gradients + " direct panel-gradient calls.");
            if (gradients == 0) System.out.println("[HexTooltip] No direct gradients in GuiScreen; post-render and palette hooks remain available.");
            return writer.toByteArray();
        } catch (Throwable t) {
            System.err.println("[HexTooltip] Shared tooltip ASM failed: " + t);
        }
        return bytes;
    }
}
