/*
 * Rewrites three render classes as they load so that a static hook class receives each rendered
 * body part. In the vanilla biped model and the JRMCore body model, each matched part render call
 * is followed by a capturePart call. That call passes the model, the entity, an optional parent
 * part, the part, the scale, a slot, a priority and a flag naming the source model. In JBRA's
 * equipped-items method, beginJbra runs at entry and flushJbra runs before each plain return.
 * Methods that already call the hook class are left alone, and any error keeps the original bytes.
 */
package com.example.examplemod.core;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Adds a capture hook after each body-part render call in the biped models,
 * and begin/flush hooks around JBRA's equipped-items pass.
 */
public final class FinalHakiCloakTransformer implements IClassTransformer {
    /**
     * Class names use dotted form to match the names passed to transform, while PART and HOOK use
     * the slash form that ASM instructions require.
     */
    private static final String VANILLA = "net.minecraft.client.model.ModelBiped";
    private static final String JRM = "JinRyuu.JRMCore.entity.ModelBipedBody";
    private static final String JBRA = "JinRyuu.JBRA.RenderPlayerJBRA";
    private static final String PART = "net/minecraft/client/model/ModelRenderer";
    private static final String HOOK = "com/example/examplemod/client/haki/FinalHakiBodyCloakRenderer";
    /**
     * capturePart takes the model instance, entity, parent or null, part, scale, slot, priority
     * and model flag, in that order; the pushes in patchParts must follow it exactly.
     */
    private static final String PART_DESC =
            "(Ljava/lang/Object;Lnet/minecraft/entity/Entity;Lnet/minecraft/client/model/ModelRenderer;"
                    + "Lnet/minecraft/client/model/ModelRenderer;FIIZ)V";
    private static final String LIFECYCLE_DESC =
            "(Lnet/minecraft/entity/player/EntityPlayer;)V";

    /**
     * Each set lists alternate field names that count as one body part; resolve checks the sets in
     * the order head, body, right arm, left arm, right leg, left leg.
     */
    private static final Set<String> HEAD = new HashSet<>(Arrays.asList("field_78116_c", "bipedHead"));
    private static final Set<String> BODY = new HashSet<>(Arrays.asList("field_78115_e", "bipedBody", "body"));
    private static final Set<String> RIGHT_ARM =
            new HashSet<>(Arrays.asList("field_78112_f", "bipedRightArm", "rightarm", "Brightarm"));
    private static final Set<String> LEFT_ARM =
            new HashSet<>(Arrays.asList("field_78113_g", "bipedLeftArm", "leftarm", "Bleftarm"));
    private static final Set<String> RIGHT_LEG =
            new HashSet<>(Arrays.asList("field_78123_h", "bipedRightLeg", "rightleg"));
    private static final Set<String> LEFT_LEG =
            new HashSet<>(Arrays.asList("field_78124_i", "bipedLeftLeg", "leftleg"));

    @Override
    public byte[] transform(String name, String transformedName, byte[] bytes) {
        if (bytes == null) return null;
        // A class may arrive under either name, so both are compared; when more than one flag is
        // set, JBRA wins at the dispatch below.
        boolean jbra = JBRA.equals(name) || JBRA.equals(transformedName);
        boolean jrm = JRM.equals(name) || JRM.equals(transformedName);
        boolean vanilla = VANILLA.equals(name) || VANILLA.equals(transformedName);
        if (!jbra && !jrm && !vanilla) return bytes;

        try {
            ClassNode node = new ClassNode();
            // Reading with flags 0 keeps the methods' existing frames; the writer below only
            // recomputes max stack and locals.
            new ClassReader(bytes).accept(node, 0);
            int patched = jbra ? patchJbra(node) : patchParts(node, jrm);
            // Zero covers both a class with no matching method and one that already has hooks, so
            // a repeated transform returns the bytes unchanged.
            if (patched == 0) {
                System.out.println("[HexFinalCloak] No new part hooks: " + transformedName);
                return bytes;
            }
            ClassWriter out = new ClassWriter(ClassWriter.COMPUTE_MAXS);
            node.accept(out);
            System.out.println("[HexFinalCloak] Installed " + patched
                    + " independent cloak hooks in " + transformedName);
            return out.toByteArray();
        } catch (Throwable error) {
            System.err.println("[HexFinalCloak] Hook failed in " + transformedName + ": " + error);
            return bytes;
        }
    }

    /**
     * Only the first method matching this name and descriptor is handled, and local 1, the
     * AbstractClientPlayer argument, goes to both hooks. The count is the number of returns plus
     * one for begin, so two returns give 3. With no RETURN it reports 0, and transform then
     * discards the modified node even though begin was inserted.
     */
    private static int patchJbra(ClassNode node) {
        for (MethodNode method : node.methods) {
            if (!"renderEquippedItemsJBRA".equals(method.name)
                    || !"(Lnet/minecraft/client/entity/AbstractClientPlayer;F)V".equals(method.desc)) {
                continue;
            }
            if (alreadyPatched(method)) return 0;
            InsnList begin = new InsnList();
            begin.add(new VarInsnNode(Opcodes.ALOAD, 1));
            begin.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK,
                    "beginJbra", "(Lnet/minecraft/entity/player/EntityPlayer;)V", false));
            method.instructions.insert(begin);
            // insertBefore places the flush ahead of the current instruction, so walking forward
            // never revisits the added code.
            int ends = 0;
            for (AbstractInsnNode insn = method.instructions.getFirst();
                 insn != null; insn = insn.getNext()) {
                if (insn.getOpcode() == Opcodes.RETURN) {
                    InsnList exit = new InsnList();
                    exit.add(new VarInsnNode(Opcodes.ALOAD, 1));
                    exit.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK,
                            "flushJbra", "(Lnet/minecraft/entity/player/EntityPlayer;)V", false));
                    method.instructions.insertBefore(insn, exit);
                    ends++;
                }
            }
            return ends > 0 ? ends + 1 : 0;
        }
        return 0;
    }

    /**
     * Returns the number of capturePart calls added across all matching methods. JRMCore bodies
     * match renderBody(F)V; other classes match render with an Entity and six floats.
     */
    private static int patchParts(ClassNode node, boolean jrm) {
        int count = 0;
        for (MethodNode method : node.methods) {
            boolean matches = jrm
                    ? "renderBody".equals(method.name) && "(F)V".equals(method.desc)
                    : ("render".equals(method.name) || "func_78088_a".equals(method.name))
                    && "(Lnet/minecraft/entity/Entity;FFFFFF)V".equals(method.desc);
            if (!matches || alreadyPatched(method)) continue;

            for (AbstractInsnNode insn = method.instructions.getFirst();
                 insn != null; ) {
                // next is taken before any insertion, so the hook added right after this call is
                // skipped rather than scanned as a candidate.
                AbstractInsnNode next = insn.getNext();
                if (!(insn instanceof MethodInsnNode)) {
                    insn = next;
                    continue;
                }
                MethodInsnNode call = (MethodInsnNode) insn;
                if (call.getOpcode() != Opcodes.INVOKEVIRTUAL
                        || !PART.equals(call.owner)
                        || !"(F)V".equals(call.desc)
                        || (!"render".equals(call.name) && !"func_78785_a".equals(call.name))) {
                    insn = next;
                    continue;
                }
                // The accepted shape is ALOAD 0, GETFIELD of a ModelRenderer field, FLOAD of the
                // scale, then the call. previousReal skips labels, line numbers and frames between
                // them, and a null from reaching the method start fails the checks.
                AbstractInsnNode scale = previousReal(call);
                AbstractInsnNode field = previousReal(scale);
                AbstractInsnNode self = previousReal(field);
                if (!(scale instanceof VarInsnNode) || scale.getOpcode() != Opcodes.FLOAD
                        || !(field instanceof FieldInsnNode)
                        || field.getOpcode() != Opcodes.GETFIELD
                        || !(self instanceof VarInsnNode) || self.getOpcode() != Opcodes.ALOAD
                        || ((VarInsnNode) self).var != 0) {
                    insn = next;
                    continue;
                }
                FieldInsnNode ref = (FieldInsnNode) field;
                if (!"Lnet/minecraft/client/model/ModelRenderer;".equals(ref.desc)) {
                    insn = next;
                    continue;
                }
                // Fields outside every name set get no hook.
                Target target = resolve(ref.name, jrm);
                if (target == null) {
                    insn = next;
                    continue;
                }

                InsnList hook = new InsnList();
                hook.add(new VarInsnNode(Opcodes.ALOAD, 0));
                // The JRMCore model supplies the entity from its own instance field named Entity;
                // the other models supply it as the first method argument.
                if (jrm) {
                    hook.add(new VarInsnNode(Opcodes.ALOAD, 0));
                    hook.add(new FieldInsnNode(Opcodes.GETFIELD, node.name,
                            "Entity", "Lnet/minecraft/entity/Entity;"));
                } else {
                    hook.add(new VarInsnNode(Opcodes.ALOAD, 1));
                }
                // Only the JRMCore B-prefixed arms have a parent, loaded from the same owner with
                // the same descriptor; otherwise ACONST_NULL fills that argument.
                if (target.parent != null) {
                    hook.add(new VarInsnNode(Opcodes.ALOAD, 0));
                    hook.add(new FieldInsnNode(Opcodes.GETFIELD, ref.owner,
                            target.parent, ref.desc));
                } else {
                    hook.add(new InsnNode(Opcodes.ACONST_NULL));
                }
                hook.add(new VarInsnNode(Opcodes.ALOAD, 0));
                // For the B-prefixed arms, target.part names a different field from the one the
                // original call rendered.
                hook.add(new FieldInsnNode(Opcodes.GETFIELD, ref.owner,
                        target.part, ref.desc));
                // Reuses the local that the render call read, so the hook sees the scale actually
                // passed for that part.
                hook.add(new VarInsnNode(Opcodes.FLOAD, ((VarInsnNode) scale).var));
                hook.add(pushInt(target.slot));
                hook.add(pushInt(target.priority));
                hook.add(new InsnNode(jrm ? Opcodes.ICONST_1 : Opcodes.ICONST_0));
                hook.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK,
                        "capturePart", PART_DESC, false));
                // Inserted directly after the render call, so the capture runs once that call has
                // returned.
                method.instructions.insert(call, hook);
                count++;
                insn = next;
            }
        }
        return count;
    }

    /**
     * Only 0 to 5 have their own constants; any other value, negatives included, becomes 5. The
     * slots 0 to 5 and priorities 1, 3 and 4 used by resolve all fall in that range.
     */
    private static AbstractInsnNode pushInt(int value) {
        switch (value) {
            case 0: return new InsnNode(Opcodes.ICONST_0);
            case 1: return new InsnNode(Opcodes.ICONST_1);
            case 2: return new InsnNode(Opcodes.ICONST_2);
            case 3: return new InsnNode(Opcodes.ICONST_3);
            case 4: return new InsnNode(Opcodes.ICONST_4);
            default: return new InsnNode(Opcodes.ICONST_5);
        }
    }

    /**
     * Slots are 0 head, 1 body, 2 right arm, 3 left arm, 4 right leg, 5 left leg, and priority is
     * 3 for the plain lowercase names, 4 for the JRMCore B-prefixed arms and 1 otherwise. With jrm
     * true, Brightarm gives part rightarm, parent Brightarm and priority 4. With jrm false it
     * gives part Brightarm, no parent and priority 1.
     */
    private static Target resolve(String field, boolean jrm) {
        if (HEAD.contains(field)) return new Target(0, field, null, 1);
        if (BODY.contains(field)) return new Target(1, field, null, "body".equals(field) ? 3 : 1);
        if (RIGHT_ARM.contains(field)) {
            if (jrm && "Brightarm".equals(field)) {
                return new Target(2, "rightarm", "Brightarm", 4);
            }
            return new Target(2, field, null, "rightarm".equals(field) ? 3 : 1);
        }
        if (LEFT_ARM.contains(field)) {
            if (jrm && "Bleftarm".equals(field)) {
                return new Target(3, "leftarm", "Bleftarm", 4);
            }
            return new Target(3, field, null, "leftarm".equals(field) ? 3 : 1);
        }
        if (RIGHT_LEG.contains(field)) {
            return new Target(4, field, null, "rightleg".equals(field) ? 3 : 1);
        }
        if (LEFT_LEG.contains(field)) {
            return new Target(5, field, null, "leftleg".equals(field) ? 3 : 1);
        }
        return null;
    }

    /**
     * Any call owned by the hook class counts, which keeps each method from being hooked twice.
     */
    private static boolean alreadyPatched(MethodNode method) {
        for (AbstractInsnNode insn = method.instructions.getFirst();
             insn != null; insn = insn.getNext()) {
            if (insn instanceof MethodInsnNode
                    && HOOK.equals(((MethodInsnNode) insn).owner)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Labels, line numbers and frames report a negative opcode and are skipped. A null input
     * returns null, so the chained lookups near a method's start stay safe from exceptions.
     */
    private static AbstractInsnNode previousReal(AbstractInsnNode node) {
        AbstractInsnNode previous = node == null ? null : node.getPrevious();
        while (previous != null && previous.getOpcode() < 0) {
            previous = previous.getPrevious();
        }
        return previous;
    }

    /**
     * The slot and priority are pushed as int constants, part names the field handed over as the
     * part, and parent names an optional second field or is null.
     */
    private static final class Target {
        final int slot;
        final String part;
        final String parent;
        final int priority;

        Target(int slot, String part, String parent, int priority) {
            this.slot = slot;
            this.part = part;
            this.parent = parent;
            this.priority = priority;
        }
    }
}
