package com.example.examplemod.core.jrmc;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Hooks DBC's server packet handler: a fired energy attack goes to {@code HexJrmcTechBridge.onDbcEnergyPacket}
 * and a dragon wish to {@code DragonSkillWishHandler.interceptWish} before DBC handles them; DBC's own handling is
 * skipped when the mod answers true.
 */
public final class HexDbcPacketHookTransformer implements IClassTransformer, Opcodes {

    private static final String TARGET = "JinRyuu.DragonBC.common.DBCPacketHandlerServer";
    private static final String PLAYER = "net/minecraft/entity/player/EntityPlayer";
    private static final String PACKET = "JinRyuu/DragonBC/common/p/DBCPenergy";

    @Override
    public byte[] transform(String name, String transformedName, byte[] bytes) {
        if (bytes == null || !(TARGET.equals(name) || TARGET.equals(transformedName))) return bytes;
        try {
            ClassReader reader = new ClassReader(bytes);
            ClassNode cls = new ClassNode();
            reader.accept(cls, ClassReader.EXPAND_FRAMES);
            int patched = 0;
            for (MethodNode m : cls.methods) {
                int base = (m.access & ACC_STATIC) != 0 ? 0 : 1;
                InsnList call = new InsnList();
                if ("handleDBCenergy".equals(m.name) && ("(BBL" + PLAYER + ";)V").equals(m.desc)) {
                    call.add(new VarInsnNode(ALOAD, base + 2));
                    call.add(new TypeInsnNode(NEW, PACKET));
                    call.add(new InsnNode(DUP));
                    call.add(new VarInsnNode(ILOAD, base));
                    call.add(new VarInsnNode(ILOAD, base + 1));
                    call.add(new MethodInsnNode(INVOKESPECIAL, PACKET, "<init>", "(BB)V", false));
                    call.add(new MethodInsnNode(INVOKESTATIC, "com/example/examplemod/compat/jrmc/HexJrmcTechBridge",
                            "onDbcEnergyPacket", "(L" + PLAYER + ";Ljava/lang/Object;)Z", false));
                } else if ("handleDBCwish".equals(m.name) && ("(ILjava/lang/String;L" + PLAYER + ";)V").equals(m.desc)) {
                    call.add(new VarInsnNode(ILOAD, base));
                    call.add(new VarInsnNode(ALOAD, base + 1));
                    call.add(new VarInsnNode(ALOAD, base + 2));
                    call.add(new MethodInsnNode(INVOKESTATIC, "com/example/examplemod/server/DragonSkillWishHandler",
                            "interceptWish", "(ILjava/lang/String;L" + PLAYER + ";)Z", false));
                } else {
                    continue;
                }
                LabelNode dbc = new LabelNode();
                call.add(new JumpInsnNode(IFEQ, dbc));
                call.add(new InsnNode(RETURN));
                call.add(dbc);
                Object[] locals = initialLocals(cls.name, m, base);
                call.add(new FrameNode(F_NEW, locals.length, locals, 0, new Object[0]));
                m.instructions.insert(call);
                patched++;
            }
            if (patched == 0) return bytes;
            ClassWriter w = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
            cls.accept(w);
            System.out.println("[HexDbcHooks] Installed " + patched + " hook(s) in " + TARGET);
            return w.toByteArray();
        } catch (Throwable t) {
            System.err.println("[HexDbcHooks] Hook skipped: " + t);
            return bytes;
        }
    }

    /** The frame at the method's head: its receiver (unless static) and its arguments. */
    private static Object[] initialLocals(String owner, MethodNode m, int base) {
        Type[] args = Type.getArgumentTypes(m.desc);
        Object[] locals = new Object[base + args.length];
        if (base == 1) locals[0] = owner;
        for (int i = 0; i < args.length; i++) {
            locals[base + i] = args[i].getSort() == Type.OBJECT ? args[i].getInternalName() : INTEGER;
        }
        return locals;
    }
}
