/*
 * Injects calls into two JRMC classes at load time. In the packet handler's handleTri it adds a
 * dash notification before the teleport sound and a block notification after the first setBlocking
 * call. At the start of the static jrmcDam damage method it adds a dodge check and, for the
 * three-argument form only, a damage guard. transform matches a class by its raw or transformed
 * name, patches every qualifying method and writes the class only when at least one hook went in;
 * any exception returns the original bytes.
 */
package com.example.examplemod.core.jrmc;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Hooks JRMC's Dash and Barrier/Shield packet handling and its damage entry
 * point for the server after-image and defensive passives.
 */
public final class AfterImageTransformer implements IClassTransformer, Opcodes {

    private static final String OWNER =
            "com/example/examplemod/server/HexAfterImageController";
    private static final String PAC = "JinRyuu.JRMCore.JRMCorePacHanS";
    private static final String CORE = "JinRyuu.JRMCore.JRMCoreH";

    @Override
    public byte[] transform(String name, String transformedName, byte[] bytes) {
        // Null input is passed through as null.
        if (bytes == null) return null;
        boolean pac = PAC.equals(name) || PAC.equals(transformedName);
        boolean core = CORE.equals(name) || CORE.equals(transformedName);
        if (!pac && !core) return bytes;

        try {
            ClassReader reader = new ClassReader(bytes);
            ClassNode cls = new ClassNode();
            reader.accept(cls, ClassReader.EXPAND_FRAMES);

            int patched = 0;
            for (MethodNode m : cls.methods) {
                if (pac && "handleTri".equals(m.name)
                        && "(BBBLnet/minecraft/entity/player/EntityPlayer;)V".equals(m.desc)) {
                    // Both hooks are tried on the same method independently, and each counts only
                    // when its anchor was found.
                    if (patchDash(m)) patched++;
                    if (patchBlock(m)) patched++;
                } else if (core && "jrmcDam".equals(m.name)
                        && (m.access & ACC_STATIC) != 0
                        && ("(Lnet/minecraft/entity/Entity;ILnet/minecraft/util/DamageSource;)I".equals(m.desc)
                        || "(Lnet/minecraft/entity/Entity;ILnet/minecraft/util/DamageSource;B)I".equals(m.desc))) {
                    patchDamage(m);
                    patched++;
                }
            }
            if (patched == 0) return bytes;
            // Passing the reader lets the writer reuse its constant pool; only maximums are
            // recomputed, so inserted branch targets carry their own frames.
            ClassWriter w = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
            cls.accept(w);
            System.out.println("[HexAfterImage] Installed " + patched + " hook(s) in "
                    + (pac ? PAC : CORE));
            return w.toByteArray();
        } catch (Throwable t) {
            System.err.println("[HexAfterImage] Hook skipped: " + t);
            return bytes;
        }
    }

    /** Calls onNativeDash just before the dash teleport sound is played. */
    private static boolean patchDash(MethodNode m) {
        // Set once the sound-name constant is seen, so only a World call after it is taken as the
        // sound call.
        boolean afterDash = false;
        for (AbstractInsnNode n = m.instructions.getFirst(); n != null; n = n.getNext()) {
            if (n instanceof LdcInsnNode && "jinryuudragonbc:DBC2.tp".equals(((LdcInsnNode) n).cst)) {
                afterDash = true;
            }
            if (afterDash && n instanceof MethodInsnNode) {
                MethodInsnNode mi = (MethodInsnNode) n;
                // Matches the first World method with the (Entity, String, float, float) void
                // shape after the constant, without checking its name.
                if ("net/minecraft/world/World".equals(mi.owner)
                        && "(Lnet/minecraft/entity/Entity;Ljava/lang/String;FF)V".equals(mi.desc)) {
                    InsnList h = new InsnList();
                    // Local 4 is the player and locals 1 to 3 are the three byte parameters, a
                    // layout that holds when handleTri is an instance method; the bytes are passed
                    // widened to int.
                    h.add(new VarInsnNode(ALOAD, 4));
                    h.add(new VarInsnNode(ILOAD, 1));
                    h.add(new VarInsnNode(ILOAD, 2));
                    h.add(new VarInsnNode(ILOAD, 3));
                    h.add(new MethodInsnNode(INVOKESTATIC, OWNER, "onNativeDash",
                            "(Lnet/minecraft/entity/player/EntityPlayer;III)V", false));
                    // Inserted before the call, so the sound's arguments are already on the stack;
                    // the hook pushes and consumes its own four values and leaves the stack as it
                    // was.
                    m.instructions.insertBefore(n, h);
                    // Only the first match is hooked.
                    return true;
                }
            }
        }
        return false;
    }

    /** Calls onNativeBlock right after the first ExtendedPlayer.setBlocking call. */
    private static boolean patchBlock(MethodNode m) {
        for (AbstractInsnNode n = m.instructions.getFirst(); n != null; n = n.getNext()) {
            if (!(n instanceof MethodInsnNode)) continue;
            MethodInsnNode mi = (MethodInsnNode) n;
            if ("JinRyuu/JRMCore/i/ExtendedPlayer".equals(mi.owner)
                    && "setBlocking".equals(mi.name) && "(I)V".equals(mi.desc)) {
                InsnList h = new InsnList();
                // Passes the player and the second byte parameter of handleTri.
                h.add(new VarInsnNode(ALOAD, 4));
                h.add(new VarInsnNode(ILOAD, 2));
                h.add(new MethodInsnNode(INVOKESTATIC,
                        "com/example/examplemod/server/HexDefensivePassives",
                        "onNativeBlock", "(Lnet/minecraft/entity/player/EntityPlayer;I)V", false));
                // Inserted after the call, so the hook runs once setBlocking has returned; only
                // the first such call in the method is hooked.
                m.instructions.insert(n, h);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 when tryDodge succeeds; otherwise the three-argument form also
     * passes the damage through guardNative before the original body runs.
     */
    private static void patchDamage(MethodNode m) {
        LabelNode normal = new LabelNode();
        InsnList call = new InsnList();
        // In static jrmcDam, local 0 is the entity, 1 the damage, 2 the source and, in the byte
        // form, 3 the extra byte.
        call.add(new VarInsnNode(ALOAD, 0));
        call.add(new VarInsnNode(ALOAD, 2));
        call.add(new VarInsnNode(ILOAD, 1));
        // tryDodge takes the damage as a float, so the int amount is widened first.
        call.add(new InsnNode(I2F));
        call.add(new MethodInsnNode(INVOKESTATIC, OWNER, "tryDodge",
                "(Lnet/minecraft/entity/Entity;Lnet/minecraft/util/DamageSource;F)Z", false));
        // A false result continues to the original code; a true result makes jrmcDam return 0
        // without running it.
        call.add(new JumpInsnNode(IFEQ, normal));
        call.add(new InsnNode(ICONST_0));
        call.add(new InsnNode(IRETURN));
        call.add(normal);
        // The branch target needs an explicit frame because the writer only computes maximums. The
        // frame lists the parameters for whichever descriptor matched, with the byte recorded as
        // INTEGER.
        Object[] locals = m.desc.endsWith(";B)I")
                ? new Object[] { "net/minecraft/entity/Entity", INTEGER,
                        "net/minecraft/util/DamageSource", INTEGER }
                : new Object[] { "net/minecraft/entity/Entity", INTEGER,
                        "net/minecraft/util/DamageSource" };
        call.add(new FrameNode(F_NEW, locals.length, locals, 0, new Object[0]));
        if (!m.desc.endsWith(";B)I")) {
            call.add(new VarInsnNode(ALOAD, 0));
            call.add(new VarInsnNode(ALOAD, 2));
            call.add(new VarInsnNode(ILOAD, 1));
            call.add(new MethodInsnNode(INVOKESTATIC,
                    "com/example/examplemod/server/HexDefensivePassives", "guardNative",
                    "(Lnet/minecraft/entity/Entity;Lnet/minecraft/util/DamageSource;I)I", false));
            // guardNative's result overwrites the damage parameter, so the original body sees the
            // guarded amount. For example, a call jrmcDam(e, 40, src) that guardNative turns into
            // 25 proceeds as if it had been called with 25.
            call.add(new VarInsnNode(ISTORE, 1));
        }
        // Inserting a list with no anchor places it at the very start, ahead of the method's first
        // original instruction.
        m.instructions.insert(call);
    }
}
