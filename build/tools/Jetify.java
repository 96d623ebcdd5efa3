import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/**
 * Minimal "Jetifier" for plain Maven: rewrites class references of old support-library classes to
 * their androidx names in every .class file under a directory, using tools/jetify-map.txt
 * (lines: old/internal/Name new/internal/Name; nested classes follow their outer class).
 * Run with JDK 11+ single-file launch:  java -cp asm.jar:asm-commons.jar Jetify.java <map> <dir>...
 */
public class Jetify {
    public static void main(String[] args) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(args[0]))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] p = line.split("\\s+");
            map.put(p[0], p[1]);
        }
        Remapper remapper = new Remapper() {
            @Override public String map(String name) {
                String outer = name, suffix = "";
                int i = name.indexOf('$');
                if (i > 0) { outer = name.substring(0, i); suffix = name.substring(i); }
                String to = map.get(outer);
                return to == null ? name : to + suffix;
            }
        };
        Set<String> left = new TreeSet<>();
        for (int a = 1; a < args.length; a++) {
            List<Path> files;
            try (Stream<Path> s = Files.walk(Paths.get(args[a]))) {
                files = s.filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList());
            }
            for (Path f : files) {
                byte[] in = Files.readAllBytes(f);
                if (!new String(in, "ISO-8859-1").contains("android/support/")) continue;
                ClassReader r = new ClassReader(in);
                ClassWriter w = new ClassWriter(0);
                r.accept(new ClassRemapper(w, remapper), 0);
                byte[] out = w.toByteArray();
                Files.write(f, out);
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("android/support/[\\w/$]+")
                    .matcher(new String(out, "ISO-8859-1"));
                while (m.find()) {
                    String ref = m.group();   // androidx.core still ships some android.support.v4.* classes
                    if (!Files.exists(Paths.get(args[a], ref.replaceAll("\\$.*", "") + ".class"))) left.add(ref);
                }
            }
        }
        if (!left.isEmpty()) System.err.println("Jetify: unmapped support-library references left: " + left);
    }
}
