/*
 * Rewrites the splash screen's bar drawing so that its text-draw call goes through a generated
 * static method, which splits the text and draws each piece in its own color. transform first
 * filters by class name and the system property. It then reads the class into a tree, stops if the
 * wrapper already exists, and patches the first drawBar that has the expected descriptor.
 * makeWrapper builds the static method once, for the first matching draw call, and every call site
 * to that same method is repointed at it. Any failure leaves the class bytes unchanged.
 */
package com.example.examplemod.core.gui;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Gradients for the Forge splash progress bar text. Can be disabled with
 * {@code -Dhex.splash.gradient=false}.
 */
public class SplashGradientTransformer implements IClassTransformer {
    /**
     * A prefix match, so every class whose name begins with this, such as SplashProgress's nested
     * classes, is considered.
     */
    private static final String TARGET = "cpw.mods.fml.client.SplashProgress$";
    private static final String HOOK = "com/example/examplemod/core/gui/SplashGradient";
    private static final String WRAPPER = "hex$drawSplashGradient";
    /**
     * The shape shared by the matched draw calls: text, x, y and color go in, and the next x comes
     * out.
     */
    private static final String DRAW_DESC = "(Ljava/lang/String;III)I";

    @Override public byte[] transform(String name, String transformedName, byte[] basicClass) {
        if (basicClass == null || transformedName == null
                || !transformedName.startsWith(TARGET)) return basicClass;
        try {
            // Only the exact value "false", in any letter case, disables the hook; an unset or
            // different value leaves it on.
            if ("false".equalsIgnoreCase(System.getProperty("hex.splash.gradient")))
                return basicClass;

            ClassNode node = new ClassNode();
            new ClassReader(basicClass).accept(node, ClassReader.EXPAND_FRAMES);
            // A class that already has the wrapper was patched before, and returning early avoids
            // adding a duplicate method.
            for (MethodNode m : node.methods) if (WRAPPER.equals(m.name)) return basicClass;

            for (MethodNode m : node.methods) {
                if (!"drawBar".equals(m.name)
                        || !"(Lcpw/mods/fml/common/ProgressManager$ProgressBar;)V".equals(m.desc))
                    continue;
                MethodInsnNode first = null;
                for (AbstractInsnNode insn : m.instructions.toArray()) {
                    if (!(insn instanceof MethodInsnNode)) continue;
                    MethodInsnNode mi = (MethodInsnNode) insn;
                    // Only virtual calls with the (String,int,int,int)int shape qualify; the owner
                    // is whatever class the call targets.
                    if (mi.getOpcode() != Opcodes.INVOKEVIRTUAL
                            || !DRAW_DESC.equals(mi.desc)) continue;
                    // The wrapper is static, so the receiver becomes its first parameter; the
                    // stack that holds the receiver plus four arguments then fits the static call,
                    // which lets it replace the virtual call in place.
                    String desc = "(L" + mi.owner + ";Ljava/lang/String;III)I";
                    if (first == null) {
                        // The wrapper is built once, bound to this first call's owner and name.
                        first = mi; node.methods.add(makeWrapper(mi, desc));
                    } else if (!first.owner.equals(mi.owner)
                            || !first.name.equals(mi.name)) {
                        // A call to a different method with the same shape is left alone, because
                        // the single wrapper forwards only to the first one.
                        continue;
                    }
                    m.instructions.set(mi, new MethodInsnNode(Opcodes.INVOKESTATIC,
                            node.name, WRAPPER, desc, false));
                }
                // No qualifying call in drawBar means nothing changed, so the input is returned as
                // is.
                if (first == null) return basicClass;
                // COMPUTE_MAXS recomputes only stack and local sizes; frames come from the tree,
                // which is why the wrapper writes its own.
                ClassWriter w = new ClassWriter(ClassWriter.COMPUTE_MAXS); node.accept(w);
                System.out.println("[HexColorText] Installed Forge splash gradient hook in " + transformedName);
                return w.toByteArray();
            }
        } catch (Throwable t) {
            System.out.println("[HexColorText] Splash gradient skipped: " + t);
            t.printStackTrace();
        }
        return basicClass;
    }

    /**
     * Locals 0 to 4 are the parameters; the method uses local 5 for the segment array, 6 for the
     * color array and 7 for the loop index.
     */
    private static MethodNode makeWrapper(MethodInsnNode original, String desc) {
        // (renderer,text,x,y,color): draws each split segment in its own color,
        // feeding each draw's returned x into the next one.
        MethodNode m = new MethodNode(Opcodes.ACC_PRIVATE | Opcodes.ACC_STATIC | Opcodes.ACC_SYNTHETIC,
                WRAPPER, desc, null, null);
        MethodVisitor v = m;
        v.visitCode();
        v.visitVarInsn(Opcodes.ALOAD, 1);
        // split decides the segments, and colors receives them with the base color. colors must
        // return at least as many entries as there are segments, because the loop indexes it by
        // segment index.
        v.visitMethodInsn(Opcodes.INVOKESTATIC, HOOK, "split",
                "(Ljava/lang/String;)[Ljava/lang/String;", false);
        v.visitVarInsn(Opcodes.ASTORE, 5);
        v.visitVarInsn(Opcodes.ALOAD, 5);
        v.visitVarInsn(Opcodes.ILOAD, 4);
        v.visitMethodInsn(Opcodes.INVOKESTATIC, HOOK, "colors",
                "([Ljava/lang/String;I)[I", false);
        v.visitVarInsn(Opcodes.ASTORE, 6);
        v.visitInsn(Opcodes.ICONST_0);
        v.visitVarInsn(Opcodes.ISTORE, 7);
        Label loop = new Label();
        Label end = new Label();
        // One full frame serves both labels: by the loop head all eight locals are set, and the
        // stack is empty at both points.
        Object[] locals = new Object[] { original.owner, "java/lang/String", Opcodes.INTEGER,
                Opcodes.INTEGER, Opcodes.INTEGER, "[Ljava/lang/String;", "[I", Opcodes.INTEGER };
        v.visitLabel(loop); v.visitFrame(Opcodes.F_NEW, locals.length, locals, 0, new Object[0]);
        v.visitVarInsn(Opcodes.ILOAD, 7);
        v.visitVarInsn(Opcodes.ALOAD, 5);
        v.visitInsn(Opcodes.ARRAYLENGTH);
        // Exits when the index reaches the segment count; an empty split array skips drawing and
        // returns the starting x.
        v.visitJumpInsn(Opcodes.IF_ICMPGE, end);

        v.visitVarInsn(Opcodes.ALOAD, 0);
        v.visitVarInsn(Opcodes.ALOAD, 5);
        v.visitVarInsn(Opcodes.ILOAD, 7);
        v.visitInsn(Opcodes.AALOAD);
        v.visitVarInsn(Opcodes.ILOAD, 2);
        v.visitVarInsn(Opcodes.ILOAD, 3);
        v.visitVarInsn(Opcodes.ALOAD, 6);
        v.visitVarInsn(Opcodes.ILOAD, 7);
        v.visitInsn(Opcodes.IALOAD);
        // Example: segments {"Lo","ad"} with x 10. If drawing "Lo" returns 22, local 2 becomes 22
        // and "ad" starts there; the last returned x is the result.
        v.visitMethodInsn(original.getOpcode(), original.owner, original.name, original.desc, original.itf);
        v.visitVarInsn(Opcodes.ISTORE, 2);
        v.visitIincInsn(7, 1);
        v.visitJumpInsn(Opcodes.GOTO, loop);
        v.visitLabel(end); v.visitFrame(Opcodes.F_NEW, locals.length, locals, 0, new Object[0]);
        v.visitVarInsn(Opcodes.ILOAD, 2);
        v.visitInsn(Opcodes.IRETURN);
        // Zeros are placeholders; the writer's COMPUTE_MAXS fills in the real values.
        v.visitMaxs(0, 0);
        v.visitEnd();
        return m;
    }
}
