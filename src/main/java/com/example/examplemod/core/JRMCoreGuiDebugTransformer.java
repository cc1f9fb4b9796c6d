/*
 * Rewrites the bytecode of a fixed set of JRMCore GUI classes as they load, through the
 * launchwrapper class transformer hook. transform picks which of four rewrites apply from the
 * class name, parses the class into an ASM ClassNode, and runs every selected rewrite over each
 * method. It serializes a new class only when at least one rewrite reports a change, and returns
 * the input bytes unchanged otherwise or on any error. The rewrites wrap method bodies with static
 * hook calls at entry and before each return, route FontRenderer field reads through a selector,
 * redirect two static calculations to replacement methods, or hand parameters and two locals to a
 * capture hook at the end of one drawing method. Each rewrite first checks for its own hook calls
 * (or, for redirected calls, stops matching once renamed), so a second pass adds nothing.
 */
package com.example.examplemod.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Holds no instance state; the target sets below are filled once in the static initializer and
 * only read afterwards.
 */
public class JRMCoreGuiDebugTransformer implements IClassTransformer {

    /**
     * Internal (slash-separated) class names, because MethodInsnNode owners use that form rather
     * than dotted names.
     */
    private static final String HOOK_OWNER = "com/example/examplemod/client/JRMGuiDebugHooks";
    private static final String PICKER_FONT_HOOK_OWNER = "com/example/examplemod/client/JRMCoreColorPickerFontHooks";
    private static final String HEX_TECH_GUI_HOOK_OWNER = "com/example/examplemod/client/jrmc/HexJrmcTechGuiHooks";
    private static final String STATUS_SHELF_HOOK_OWNER = "com/example/examplemod/client/hud/JrmStatusShelfBridge";
    /**
     * These sets hold dotted names matched against the loader's class name, while the rewrite
     * methods compare ClassNode.name, which is slash-separated.
     */
    private static final Set<String> TARGETS = new HashSet<String>();
    private static final Set<String> PICKER_FONT_TARGETS = new HashSet<String>();
    private static final Set<String> HEX_TECH_PREVIEW_TARGETS = new HashSet<String>();

    static {
        TARGETS.add("JinRyuu.JRMCore.JRMCoreGui");
        TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiScreen");
        TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiScreen2");
        TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiButtons00");
        TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiButtons01");
        TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiButtons02");
        TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiButtons03");
        TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiButtonC");
        TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiButtonC1");
        HEX_TECH_PREVIEW_TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiScreen");
        HEX_TECH_PREVIEW_TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiScreen2");
        // JRMCoreGuiBars is also the only class that takes the status shelf capture; see
        // statusShelfTarget in transform.
        HEX_TECH_PREVIEW_TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiBars");
        PICKER_FONT_TARGETS.add("JinRyuu.JRMCore.JRMCoreGui");
        PICKER_FONT_TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiScreen");
        PICKER_FONT_TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiScreen2");
        PICKER_FONT_TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiSCM");
        PICKER_FONT_TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiButtons00");
        PICKER_FONT_TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiButtons01");
        PICKER_FONT_TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiButtons02");
        PICKER_FONT_TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiButtons03");
        PICKER_FONT_TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiButtonsA3");
        PICKER_FONT_TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiButtonC");
        PICKER_FONT_TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiButtonC1");
    }

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        // Null bytes mean there is no class definition to rewrite, so null is passed on.
        if (basicClass == null) {
            return null;
        }

        // The transformed name is preferred so the sets match readable names; the raw name is used
        // only when the transformed one is null.
        String key = transformedName != null ? transformedName : name;
        boolean debugTarget = TARGETS.contains(key);
        boolean pickerFontTarget = PICKER_FONT_TARGETS.contains(key);
        boolean hexTechPreviewTarget = HEX_TECH_PREVIEW_TARGETS.contains(key);
        boolean statusShelfTarget = "JinRyuu.JRMCore.JRMCoreGuiBars".equals(key);
        if (!debugTarget && !pickerFontTarget && !hexTechPreviewTarget && !statusShelfTarget) {
            return basicClass;
        }

        try {
            ClassNode cn = new ClassNode();
            new ClassReader(basicClass).accept(cn, 0);
            boolean patched = false;

            // All four checks run on every method, so one method can take several rewrites; for
            // example JRMCoreGuiScreen drawScreen gets both the debug wrap and the font selector.
            for (int i = 0; i < cn.methods.size(); i++) {
                MethodNode mn = cn.methods.get(i);
                if (debugTarget && patchMethod(cn.name, mn)) {
                    patched = true;
                }
                if (pickerFontTarget && patchColorPickerFontReads(mn)) {
                    patched = true;
                }
                if (hexTechPreviewTarget && patchHexTechPreviewCalls(cn.name, mn)) {
                    patched = true;
                }
                if (statusShelfTarget && patchStatusShelfCapture(mn)) {
                    patched = true;
                }
            }

            // Nothing matched, so the original bytes are returned instead of reserializing an
            // identical class.
            if (!patched) {
                return basicClass;
            }

            // COMPUTE_FRAMES and COMPUTE_MAXS let ASM rebuild stack map frames and stack sizes
            // after instructions were inserted; frame computation can itself throw, which the
            // catch below absorbs.
            ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_FRAMES | ClassWriter.COMPUTE_MAXS);
            cn.accept(cw);
            System.out.println("[HexColorText] JRMCoreGuiDebugTransformer patched " + key);
            return cw.toByteArray();
        } catch (Throwable t) {
            System.out.println("[HexColorText] JRMCoreGuiDebugTransformer failed for " + key + ": " + t);
            t.printStackTrace();
            return basicClass;
        }
    }

    /**
     * Each GETFIELD of FontRenderer type gets a call to select placed right after it, so the
     * loaded renderer is consumed and the returned one takes its place; the stack keeps the same
     * shape. The next node is read before inserting, so the loop never visits the inserted call.
     */
    private static boolean patchColorPickerFontReads(MethodNode mn) {
        boolean changed = false;
        for (AbstractInsnNode insn = mn.instructions.getFirst(); insn != null; ) {
            AbstractInsnNode next = insn.getNext();
            if (insn instanceof FieldInsnNode) {
                FieldInsnNode fi = (FieldInsnNode) insn;
                // A read whose following instruction is already the select call is skipped, which
                // keeps a second pass from wrapping it twice.
                if (fi.getOpcode() == Opcodes.GETFIELD
                        && "Lnet/minecraft/client/gui/FontRenderer;".equals(fi.desc)
                        && !isPickerFontHook(next)) {
                    MethodInsnNode hook = new MethodInsnNode(
                        Opcodes.INVOKESTATIC,
                        PICKER_FONT_HOOK_OWNER,
                        "select",
                        "(Lnet/minecraft/client/gui/FontRenderer;)Lnet/minecraft/client/gui/FontRenderer;",
                        false);
                    mn.instructions.insert(insn, hook);
                    changed = true;
                }
            }
            insn = next;
        }
        return changed;
    }

    /**
     * Matches on owner and name only, not on the descriptor.
     */
    private static boolean isPickerFontHook(AbstractInsnNode insn) {
        if (!(insn instanceof MethodInsnNode)) {
            return false;
        }
        MethodInsnNode mi = (MethodInsnNode) insn;
        return PICKER_FONT_HOOK_OWNER.equals(mi.owner) && "select".equals(mi.name);
    }

    /**
     * Works in two passes over one method: the first counts techDBCdmg and techDBCkic calls, the
     * second renames them by position. The counts are per method, so only a method in
     * JRMCoreGuiScreen with exactly 3 damage and 6 cost calls uses the positional names;
     * JRMCoreGuiScreen2 always gets the generic names and JRMCoreGuiBars always gets the charge
     * bar names.
     */
    private static boolean patchHexTechPreviewCalls(String owner, MethodNode mn) {
        boolean changed = false;
        boolean liveChargeBar = "JinRyuu/JRMCore/JRMCoreGuiBars".equals(owner);
        int damageCalls = 0;
        int costCalls = 0;
        for (AbstractInsnNode insn = mn.instructions.getFirst(); insn != null; insn = insn.getNext()) {
            if (!(insn instanceof MethodInsnNode)) {
                continue;
            }
            MethodInsnNode mi = (MethodInsnNode) insn;
            if (mi.getOpcode() != Opcodes.INVOKESTATIC
                    || !"JinRyuu/JRMCore/JRMCoreH".equals(mi.owner)
                    || !"([Ljava/lang/String;I[B)I".equals(mi.desc)) {
                continue;
            }
            if ("techDBCdmg".equals(mi.name)) {
                damageCalls++;
            }
            if ("techDBCkic".equals(mi.name)) {
                costCalls++;
            }
        }
        // Call-order based hook selection only applies when the screen has the expected call counts.
        boolean knownScreen = "JinRyuu/JRMCore/JRMCoreGuiScreen".equals(owner)
            && damageCalls == 3
            && costCalls == 6;
        int damageIndex = 0;
        int costIndex = 0;

        for (AbstractInsnNode insn = mn.instructions.getFirst(); insn != null; insn = insn.getNext()) {
            if (!(insn instanceof MethodInsnNode)) {
                continue;
            }
            MethodInsnNode mi = (MethodInsnNode) insn;
            // Only owner and name change below; the descriptor stays, so each replacement must be
            // a static method taking (String[], int, byte[]) and returning int.
            if (mi.getOpcode() != Opcodes.INVOKESTATIC || !"JinRyuu/JRMCore/JRMCoreH".equals(mi.owner)) {
                continue;
            }

            if ("techDBCdmg".equals(mi.name) && "([Ljava/lang/String;I[B)I".equals(mi.desc)) {
                mi.owner = HEX_TECH_GUI_HOOK_OWNER;
                // In the known screen the three damage calls become Overview, Plain, Overview in
                // instruction order (index 1 is the only Plain).
                mi.name = liveChargeBar ? "techDamageChargeBar"
                    : !knownScreen ? "techDamage"
                    : damageIndex == 1 ? "techDamagePlain"
                    : "techDamageOverview";
                damageIndex++;
                changed = true;
            } else if ("techDBCkic".equals(mi.name) && "([Ljava/lang/String;I[B)I".equals(mi.desc)) {
                mi.owner = HEX_TECH_GUI_HOOK_OWNER;
                // In the known screen the six cost calls become techKiCost, IntegerMultiplier,
                // Plain, Plain, Plain, techKiCost for indices 0 through 5.
                mi.name = liveChargeBar ? "techKiCostChargeBar"
                    : !knownScreen ? "techKiCost"
                    : costIndex == 1 ? "techKiCostIntegerMultiplier"
                    : (costIndex >= 2 && costIndex <= 4) ? "techKiCostPlain"
                    : "techKiCost";
                costIndex++;
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Only showSE with descriptor (IIII)V is touched; the hook receives int slots 1 to 4 plus
     * slots 51 and 52 as they stand at each return.
     */
    private static boolean patchStatusShelfCapture(MethodNode mn) {
        if (!"showSE".equals(mn.name) || !"(IIII)V".equals(mn.desc)) {
            return false;
        }
        // The hook reads locals 51 and 52, so they must exist in this method.
        if (mn.maxLocals <= 52) {
            return false;
        }
        // An existing captureNativeShelf call means the method was already rewritten; returning
        // false avoids adding a second capture and reporting a change.
        for (AbstractInsnNode walk = mn.instructions.getFirst(); walk != null; walk = walk.getNext()) {
            if (walk instanceof MethodInsnNode) {
                MethodInsnNode existing = (MethodInsnNode) walk;
                if (STATUS_SHELF_HOOK_OWNER.equals(existing.owner) && "captureNativeShelf".equals(existing.name)) {
                    return false;
                }
            }
        }

        InsnList hook = new InsnList();
        hook.add(new VarInsnNode(Opcodes.ILOAD, 1));
        hook.add(new VarInsnNode(Opcodes.ILOAD, 2));
        hook.add(new VarInsnNode(Opcodes.ILOAD, 3));
        hook.add(new VarInsnNode(Opcodes.ILOAD, 4));
        hook.add(new VarInsnNode(Opcodes.ILOAD, 51));
        hook.add(new VarInsnNode(Opcodes.ILOAD, 52));
        hook.add(new MethodInsnNode(
            Opcodes.INVOKESTATIC,
            STATUS_SHELF_HOOK_OWNER,
            "captureNativeShelf",
            "(IIIIII)V",
            false));
        injectBeforeReturns(mn, hook);
        return true;
    }

    /**
     * Dispatches by class: JRMCoreGui only wraps renderActionMenu, the two screen classes wrap
     * init, draw and action methods, and any other debug target wraps drawButton. Each method is
     * recognised by either of two names. Finding the hook already present still returns true,
     * which makes transform reserialize the class.
     */
    private static boolean patchMethod(String owner, MethodNode mn) {
        if ("JinRyuu/JRMCore/JRMCoreGui".equals(owner)) {
            if ("renderActionMenu".equals(mn.name) && "()V".equals(mn.desc)) {
                if (alreadyPatched(mn, "onActionMenu")) {
                    return true;
                }
                injectActionMenu(mn);
                return true;
            }
            return false;
        }

        if ("JinRyuu/JRMCore/JRMCoreGuiScreen".equals(owner) || "JinRyuu/JRMCore/JRMCoreGuiScreen2".equals(owner)) {
            if (("func_73866_w_".equals(mn.name) || "initGui".equals(mn.name)) && "()V".equals(mn.desc)) {
                if (alreadyPatched(mn, "onGui")) {
                    return true;
                }
                injectGuiPhase(mn, "initGui");
                return true;
            }
            if (("func_73863_a".equals(mn.name) || "drawScreen".equals(mn.name)) && "(IIF)V".equals(mn.desc)) {
                if (alreadyPatched(mn, "onGuiMouse")) {
                    return true;
                }
                injectGuiMousePhase(mn, "drawScreen");
                return true;
            }
            if (("func_146284_a".equals(mn.name) || "actionPerformed".equals(mn.name))
                && "(Lnet/minecraft/client/gui/GuiButton;)V".equals(mn.desc)) {
                // actionPerformed shares the onGui hook with initGui; the check scans only this
                // method, so the two do not interfere.
                if (alreadyPatched(mn, "onGui")) {
                    return true;
                }
                injectGuiPhase(mn, "actionPerformed");
                return true;
            }
            return false;
        }

        if (("func_146112_a".equals(mn.name) || "drawButton".equals(mn.name))
            && "(Lnet/minecraft/client/Minecraft;II)V".equals(mn.desc)) {
            if (alreadyPatched(mn, "onButtonDraw")) {
                return true;
            }
            injectButtonDraw(mn);
            return true;
        }

        return false;
    }

    /**
     * Calls onActionMenu with "enter" at method entry and "exit" before each return; an exit by a
     * thrown exception reaches no return and so calls no exit hook.
     */
    private static void injectActionMenu(MethodNode mn) {
        InsnList head = new InsnList();
        head.add(new VarInsnNode(Opcodes.ALOAD, 0));
        head.add(new LdcInsnNode("enter"));
        head.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK_OWNER, "onActionMenu", "(Ljava/lang/Object;Ljava/lang/String;)V", false));
        mn.instructions.insertBefore(mn.instructions.getFirst(), head);
        injectBeforeReturns(mn, buildOwnerPhaseCall("onActionMenu", "exit"));
    }

    /**
     * Phases are built from the base name, e.g. "initGui" yields "initGui.enter" and
     * "initGui.exit".
     */
    private static void injectGuiPhase(MethodNode mn, String phaseBase) {
        InsnList head = buildOwnerPhaseCall("onGui", phaseBase + ".enter");
        mn.instructions.insertBefore(mn.instructions.getFirst(), head);
        injectBeforeReturns(mn, buildOwnerPhaseCall("onGui", phaseBase + ".exit"));
    }

    /**
     * Same enter/exit wrapping as injectGuiPhase, but the hook also receives the first two int
     * arguments of drawScreen.
     */
    private static void injectGuiMousePhase(MethodNode mn, String phaseBase) {
        InsnList head = buildOwnerPhaseMouseCall("onGuiMouse", phaseBase + ".enter");
        mn.instructions.insertBefore(mn.instructions.getFirst(), head);
        injectBeforeReturns(mn, buildOwnerPhaseMouseCall("onGuiMouse", phaseBase + ".exit"));
    }

    /**
     * Both calls pass the receiver, the phase, and int slots 2 and 3, the two int arguments that
     * follow the Minecraft argument.
     */
    private static void injectButtonDraw(MethodNode mn) {
        InsnList head = new InsnList();
        head.add(new VarInsnNode(Opcodes.ALOAD, 0));
        head.add(new LdcInsnNode("enter"));
        head.add(new VarInsnNode(Opcodes.ILOAD, 2));
        head.add(new VarInsnNode(Opcodes.ILOAD, 3));
        head.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK_OWNER, "onButtonDraw", "(Ljava/lang/Object;Ljava/lang/String;II)V", false));
        mn.instructions.insertBefore(mn.instructions.getFirst(), head);

        InsnList tail = new InsnList();
        tail.add(new VarInsnNode(Opcodes.ALOAD, 0));
        tail.add(new LdcInsnNode("exit"));
        tail.add(new VarInsnNode(Opcodes.ILOAD, 2));
        tail.add(new VarInsnNode(Opcodes.ILOAD, 3));
        tail.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK_OWNER, "onButtonDraw", "(Ljava/lang/Object;Ljava/lang/String;II)V", false));
        injectBeforeReturns(mn, tail);
    }

    /**
     * Pushes the receiver from slot 0 and the phase string, then calls the named hook with an
     * (Object, String) signature.
     */
    private static InsnList buildOwnerPhaseCall(String hook, String phase) {
        InsnList list = new InsnList();
        list.add(new VarInsnNode(Opcodes.ALOAD, 0));
        list.add(new LdcInsnNode(phase));
        list.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK_OWNER, hook, "(Ljava/lang/Object;Ljava/lang/String;)V", false));
        return list;
    }

    /**
     * Like buildOwnerPhaseCall, but also pushes int slots 1 and 2 to match the hook's (Object,
     * String, int, int) signature.
     */
    private static InsnList buildOwnerPhaseMouseCall(String hook, String phase) {
        InsnList list = new InsnList();
        list.add(new VarInsnNode(Opcodes.ALOAD, 0));
        list.add(new LdcInsnNode(phase));
        list.add(new VarInsnNode(Opcodes.ILOAD, 1));
        list.add(new VarInsnNode(Opcodes.ILOAD, 2));
        list.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK_OWNER, hook, "(Ljava/lang/Object;Ljava/lang/String;II)V", false));
        return list;
    }

    /**
     * The opcode range IRETURN to RETURN covers every return instruction, for void and value
     * returns alike; ATHROW lies outside it. The template is cloned per site because an
     * instruction node can sit in only one list, and next is saved first so inserted nodes are not
     * rescanned.
     */
    private static void injectBeforeReturns(MethodNode mn, InsnList template) {
        for (AbstractInsnNode insn = mn.instructions.getFirst(); insn != null; ) {
            AbstractInsnNode next = insn.getNext();
            int op = insn.getOpcode();
            if (op >= Opcodes.IRETURN && op <= Opcodes.RETURN) {
                mn.instructions.insertBefore(insn, cloneInsnList(template));
            }
            insn = next;
        }
    }

    /**
     * Used as the repeat guard: any call to the debug hook class with this name counts as already
     * rewritten.
     */
    private static boolean alreadyPatched(MethodNode mn, String hookName) {
        for (AbstractInsnNode insn = mn.instructions.getFirst(); insn != null; insn = insn.getNext()) {
            if (!(insn instanceof MethodInsnNode)) {
                continue;
            }
            MethodInsnNode mi = (MethodInsnNode) insn;
            if (HOOK_OWNER.equals(mi.owner) && hookName.equals(mi.name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The templates here hold no labels, so the map handed to clone stays empty; a new map per
     * call keeps clones from sharing label nodes.
     */
    private static InsnList cloneInsnList(InsnList src) {
        InsnList out = new InsnList();
        Map<LabelNode, LabelNode> labels = new HashMap<LabelNode, LabelNode>();
        for (AbstractInsnNode cur = src.getFirst(); cur != null; cur = cur.getNext()) {
            out.add(cur.clone(labels));
        }
        return out;
    }
}
