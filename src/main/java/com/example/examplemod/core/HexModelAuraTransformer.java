package com.example.examplemod.core;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Joins hooks at the end of host methods:
 *
 * <ul>
 *   <li>{@code ModelBiped.setRotationAngles} hands the posed model to {@code SwordSkillRenderHooks.afterSetRotationAngles};</li>
 *   <li>the NPC DBC addon's {@code Aura.writeToNBT} / {@code readFromNBT} carry the Hex aura gradient
 *       ({@code HexNpcAuraGradientData.writeAura} / {@code readAura});</li>
 *   <li>the addon's {@code EntityAura} update recolours the aura ({@code HexNpcAuraGradientData.applyEntityAura}).</li>
 * </ul>
 */
public final class HexModelAuraTransformer implements IClassTransformer, Opcodes {
    private static final String MODEL = "net.minecraft.client.model.ModelBiped";
    private static final String AURA = "kamkeel.npcdbc.data.aura.Aura";
    private static final String ENTITY_AURA = "kamkeel.npcdbc.entity.EntityAura";
    private static final String SWORD_HOOKS = "com/example/examplemod/client/haki/SwordSkillRenderHooks";
    private static final String AURA_DATA = "com/example/examplemod/compat/HexNpcAuraGradientData";
    private static final String NBT = "net/minecraft/nbt/NBTTagCompound";

    @Override
    public byte[] transform(String name, String transformedName, byte[] bytes) {
        if (bytes == null) return null;
        String className = transformedName == null ? name : transformedName;
        if (!MODEL.equals(className) && !AURA.equals(className) && !ENTITY_AURA.equals(className)) return bytes;
        try {
            ClassNode node = new ClassNode();
            new ClassReader(bytes).accept(node, 0);
            int patched = 0;
            for (MethodNode m : node.methods) {
                InsnList hook = new InsnList();
                if (MODEL.equals(className) && "func_78087_a".equals(m.name) && "(FFFFFFLnet/minecraft/entity/Entity;)V".equals(m.desc)) {
                    hook.add(new VarInsnNode(ALOAD, 0));
                    hook.add(new VarInsnNode(FLOAD, 3));
                    hook.add(new VarInsnNode(ALOAD, 7));
                    hook.add(new MethodInsnNode(INVOKESTATIC, SWORD_HOOKS, "afterSetRotationAngles",
                            "(Ljava/lang/Object;FLnet/minecraft/entity/Entity;)V", false));
                } else if (AURA.equals(className) && "readFromNBT".equals(m.name) && ("(L" + NBT + ";)V").equals(m.desc)) {
                    hook.add(new VarInsnNode(ALOAD, 0));
                    hook.add(new VarInsnNode(ALOAD, 1));
                    hook.add(new MethodInsnNode(INVOKESTATIC, AURA_DATA, "readAura", "(Ljava/lang/Object;L" + NBT + ";)V", false));
                } else if (AURA.equals(className) && "writeToNBT".equals(m.name) && ("()L" + NBT + ";").equals(m.desc)) {
                    // The compound being returned is written into as well: (nbt) -> (nbt, this, nbt) -> (nbt).
                    hook.add(new InsnNode(DUP));
                    hook.add(new VarInsnNode(ALOAD, 0));
                    hook.add(new InsnNode(SWAP));
                    hook.add(new MethodInsnNode(INVOKESTATIC, AURA_DATA, "writeAura", "(Ljava/lang/Object;L" + NBT + ";)V", false));
                } else if (ENTITY_AURA.equals(className) && "func_70071_h_".equals(m.name) && "()V".equals(m.desc)) {
                    hook.add(new VarInsnNode(ALOAD, 0));
                    hook.add(new MethodInsnNode(INVOKESTATIC, AURA_DATA, "applyEntityAura", "(Ljava/lang/Object;)V", false));
                } else {
                    continue;
                }
                for (AbstractInsnNode insn : m.instructions.toArray()) {
                    int op = insn.getOpcode();
                    if (op != RETURN && op != ARETURN) continue;
                    InsnList copy = new InsnList();
                    for (AbstractInsnNode h = hook.getFirst(); h != null; h = h.getNext()) copy.add(h.clone(null));
                    m.instructions.insertBefore(insn, copy);
                    patched++;
                }
            }
            if (patched == 0) return bytes;
            ClassWriter out = new ClassWriter(ClassWriter.COMPUTE_MAXS);
            node.accept(out);
            System.out.println("[HexHooks] Installed " + patched + " hook(s) in " + className);
            return out.toByteArray();
        } catch (Throwable error) {
            System.err.println("[HexHooks] Hook failed in " + className + ": " + error);
            return bytes;
        }
    }
}
