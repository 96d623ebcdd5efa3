import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import org.objectweb.asm.*;

/**
 * What ARouter's Gradle plugin (arouter-register) does at build time, for plain Maven: fills
 * LogisticsCenter.loadRouterMap() with register("...") calls for every route table class
 * (ARouter$$Root$$*, $$Providers$$*, $$Interceptors$$*) found in the given class folders, so that
 * ARouter.init() loads them without scanning dex files (which Robolectric doesn't have).
 * Run with JDK 11+ single-file launch:
 *   java -cp asm.jar RouterRegister.java <out classes dir> <classes dir holding LogisticsCenter> <route class dirs>...
 * The rewritten LogisticsCenter.class goes to <out classes dir>, ahead of the library's on the class path.
 */
public class RouterRegister {
    static final String ROUTES = "com/alibaba/android/arouter/routes";
    static final String CENTER = "com/alibaba/android/arouter/core/LogisticsCenter";

    public static void main(String[] args) throws IOException {
        Path out = Paths.get(args[0]);
        SortedSet<String> tables = new TreeSet<>();
        for (int i = 1; i < args.length; i++) {
            Path dir = Paths.get(args[i], ROUTES);
            if (!Files.isDirectory(dir)) continue;
            try (Stream<Path> s = Files.list(dir)) {
                s.map(p -> p.getFileName().toString())
                 .filter(n -> n.matches("ARouter\\$\\$(Root|Providers|Interceptors)\\$\\$\\w+\\.class"))
                 .forEach(n -> tables.add((ROUTES + "/" + n.substring(0, n.length() - 6)).replace('/', '.')));
            }
        }
        byte[] in = Files.readAllBytes(Paths.get(args[1], CENTER + ".class"));
        ClassReader reader = new ClassReader(in);
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
            @Override
            public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] exc) {
                MethodVisitor mv = super.visitMethod(access, name, desc, sig, exc);
                if (!name.equals("loadRouterMap") || !desc.equals("()V")) return mv;
                mv.visitCode();
                mv.visitInsn(Opcodes.ICONST_0);
                mv.visitFieldInsn(Opcodes.PUTSTATIC, CENTER, "registerByPlugin", "Z");
                for (String t : tables) {
                    mv.visitLdcInsn(t);
                    mv.visitMethodInsn(Opcodes.INVOKESTATIC, CENTER, "register", "(Ljava/lang/String;)V", false);
                }
                mv.visitInsn(Opcodes.RETURN);
                mv.visitMaxs(0, 0);
                mv.visitEnd();
                return null;   // drop the original body
            }
        }, 0);
        Path target = out.resolve(CENTER + ".class");
        Files.createDirectories(target.getParent());
        Files.write(target, writer.toByteArray());
        System.out.println("RouterRegister: " + tables.size() + " route tables registered in LogisticsCenter.loadRouterMap");
    }
}
