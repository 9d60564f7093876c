/*
 * Build step run by the pom (maven-antrun-plugin, Java's single-file launcher): what the Android
 * Gradle plugin would do for this app, with Maven and Debian's aapt alone.
 * 1. Each AAR of the build (target/aars): pre-AndroidX ones are jetified; classes.jar and libs/*.jar
 *    go into target/classes; res/ and assets/ are gathered; manifests are merged into the app's.
 * 2. aapt compiles the resources into R (for the app and every library package) and a resource
 *    package, and Robolectric is told where both are (test_config.properties).
 * Args: basedir, build directory, source directory that receives R.
 */

import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Turns the build's AAR libraries into inputs for the app's resource and test build, all in one
 * pass through main. The AARs are walked in sorted order. Those that namesSupportLibrary flags are
 * first jetified. Jars are then spread into classes with unjar, and resource XML is rewritten by
 * patchXml. Manifest pieces collect in shared lists and builders. Only after every AAR is read are
 * those pieces spliced into the app manifest and aapt run, and the properties file is written last
 * because it points at files aapt has just produced.
 */
public class AndroidPrepare {
    /**
     * Replaces ${applicationId} in library manifests, is dropped from the extra package list, and
     * is written as Robolectric's custom package.
     */
    static final String APP_PACKAGE = "br.com.elsatra.mypet";
    /**
     * Passed to aapt with -I so android: attributes and framework resources resolve.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path target = Path.of(args[1]);
        Path sources = Path.of(args[2]);
        Path classes = target.resolve("classes");
        Path work = target.resolve("android");
        Path resDirs = work.resolve("aar-res");
        Path assets = work.resolve("assets");
        // Only the work tree is wiped, so stale resources from a dropped AAR are never passed to
        // aapt; classes is kept because it also holds the app's compiled classes.
        deleteTree(work);
        Files.createDirectories(classes);
        Files.createDirectories(resDirs);
        Files.createDirectories(assets);

        // listFiles returns null when target/aars is missing; the empty array then makes the loop
        // a no-op.
        File[] aars = target.resolve("aars").toFile().listFiles((d, n) -> n.endsWith(".aar"));
        if (aars == null) aars = new File[0];
        // Sorting fixes which library wins when jars or assets hold the same file, since later
        // copies overwrite earlier ones, and fixes the -S order.
        Arrays.sort(aars);
        List<String> packages = new ArrayList<>();
        List<String> resArgs = new ArrayList<>();
        StringBuilder permissions = new StringBuilder();
        StringBuilder components = new StringBuilder();
        for (File aar : aars) {
            // For example, "foo-1.0.aar" gives "foo-1.0", a separate res tree per library so equal
            // file names never collide.
            String name = aar.getName().replaceAll("\\.aar$", "");
            if (namesSupportLibrary(aar)) {
                File jetified = work.resolve("jetified").resolve(aar.getName()).toFile();
                jetified.getParentFile().mkdirs();
                Processor processor = Processor.Companion.createProcessor3(
                        ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
                processor.transform2(Collections.singleton(new FileMapping(aar, jetified)), true, true);
                // From here on the jetified copy is read instead of the original.
                aar = jetified;
            }
            Path res = resDirs.resolve(name);
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (InputStream in = zip.getInputStream(e)) {
                            unjar(in, classes);
                        }
                    } else if (n.startsWith("res/")) {
                        Path out = res.resolve(n);
                        Files.createDirectories(out.getParent());
                        // Read whole so that .xml files can be rewritten; other resource files are
                        // written byte for byte.
                        byte[] bytes = zip.getInputStream(e).readAllBytes();
                        if (n.endsWith(".xml")) bytes = patchXml(n, bytes);
                        Files.write(out, bytes);
                    } else if (n.startsWith("assets/")) {
                        // All libraries share one assets tree, so a later AAR replaces an earlier
                        // file of the same path.
                        Path out = assets.resolve(n.substring("assets/".length()));
                        Files.createDirectories(out.getParent());
                        Files.copy(zip.getInputStream(e), out, StandardCopyOption.REPLACE_EXISTING);
                    } else if (n.equals("AndroidManifest.xml")) {
                        // The placeholder is replaced first so that copied permissions and
                        // components already carry the app package.
                        String xml = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8)
                                .replace("${applicationId}", APP_PACKAGE);
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(xml);
                        // Only the first package attribute counts; a manifest without one adds no
                        // extra package.
                        if (m.find()) packages.add(m.group(1));
                        // Only self-closing uses-permission tags match, and each is copied on its
                        // own indented line.
                        Matcher p = Pattern.compile("<uses-permission[^>]*/>", Pattern.DOTALL).matcher(xml);
                        while (p.find()) permissions.append("    ").append(p.group()).append('\n');
                        // A self-closing <application/> leaves group 2 null and adds nothing;
                        // otherwise the greedy (.*) takes everything up to the last
                        // </application>.
                        Matcher a = Pattern.compile("<application[^>]*?(/>|>(.*)</application>)", Pattern.DOTALL).matcher(xml);
                        if (a.find() && a.group(2) != null) components.append(a.group(2)).append('\n');
                    }
                }
            }
            // Entries were written as <name>/res/..., so only libraries that shipped resources get
            // an -S directory.
            if (Files.isDirectory(res.resolve("res"))) resArgs.add(res.resolve("res").toString());
        }

        String manifest = Files.readString(base.resolve("src/main/AndroidManifest.xml"));
        // Permissions go before the first <application, keeping its leading whitespace as $1;
        // quoteReplacement stops a $ or \ in library XML from being read as a group reference.
        manifest = manifest.replaceFirst("(\\s*)<application", "\n" + Matcher.quoteReplacement(permissions.toString()) + "$1<application");
        // Library components land just inside the app's closing tag.
        manifest = manifest.replaceFirst("</application>", Matcher.quoteReplacement(components.toString()) + "    </application>");
        Path merged = work.resolve("AndroidManifest.xml");
        Files.writeString(merged, manifest);

        Files.createDirectories(sources);
        Path apk = work.resolve("resources.ap_");
        // -m makes package directories under -J for R.java; --auto-add-overlay lets later resource
        // directories add resources the first does not declare.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", merged.toString(), "-I", FRAMEWORK, "-J", sources.toString(), "-F", apk.toString(),
                "-A", assets.toString()));
        Path appRes = base.resolve("src/main/res");
        // The app's directory is added before any library, so aapt's left-to-right precedence lets
        // app resources win.
        if (Files.isDirectory(appRes)) {
            cmd.add("-S");
            cmd.add(appRes.toString());
        }
        for (String r : resArgs) {
            cmd.add("-S");
            cmd.add(r);
        }
        // The set drops duplicate packages and keeps first-seen order, for example "a.b:c.d" after
        // joining.
        Set<String> extra = new LinkedHashSet<>(packages);
        extra.remove(APP_PACKAGE);
        if (!extra.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", extra));
        }
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO shows aapt's messages in the build log; a nonzero exit stops before the config
        // is written.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Absolute paths keep the config valid whatever directory the tests run from.
        Files.writeString(config, "android_merged_manifest=" + merged.toAbsolutePath() + "\n"
                + "android_resource_apk=" + apk.toAbsolutePath() + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    /** A library built on the old support library: its classes name android/support and nothing under androidx. */
    static boolean namesSupportLibrary(File aar) throws IOException {
        try (ZipFile zip = new ZipFile(aar)) {
            ZipEntry entry = zip.getEntry("classes.jar");
            // Without classes.jar the library is never jetified.
            if (entry == null) return false;
            boolean support = false;
            try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(entry))) {
                for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
                    if (!e.getName().endsWith(".class")) continue;
                    // ISO-8859-1 maps each byte to one char, so the raw class bytes can be
                    // searched for ASCII type names.
                    String text = new String(jar.readAllBytes(), StandardCharsets.ISO_8859_1);
                    // One androidx reference anywhere wins over any support references seen before
                    // it.
                    if (text.contains("androidx/")) return false;
                    support |= text.contains("android/support/");
                }
            }
            return support;
        }
    }

    /**
     * Unpacks every file entry of a jar stream into classes, skipping module-info, the jar
     * manifest and signature files, which describe the jar rather than the loose classes; a later
     * jar overwrites the same path.
     */
    static void unjar(InputStream in, Path classes) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String n = e.getName();
            if (e.isDirectory() || n.endsWith("module-info.class") || n.equals("META-INF/MANIFEST.MF")
                    || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA)")) continue;
            Path out = classes.resolve(n);
            Files.createDirectories(out.getParent());
            // Copying from the ZipInputStream reads only the current entry's bytes.
            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Text patches for what aapt v1 rejects in newer library XML. */
    static byte[] patchXml(String name, byte[] bytes) {
        String xml = new String(bytes, StandardCharsets.UTF_8);
        if (name.matches("res/values[^/]*/[^/]+")) {
            // In values files, <id name="x"/> becomes <item type="id" name="x"/>.
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            // The two replacements strip format from android: attributes with format before or
            // after name, e.g. <attr format="dimension" name="android:minWidth"/> becomes <attr
            // name="android:minWidth"/>.
            xml = xml.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
            xml = xml.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
        } else {
            // Outside values, every @id/ reference becomes @+id/, so the file declares the id
            // itself.
            xml = xml.replace("\"@id/", "\"@+id/");
        }
        return xml.getBytes(StandardCharsets.UTF_8);
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> walk = Files.walk(dir)) {
            // Reverse order puts each child path before its parent, so directories are already
            // empty when deleted.
            for (Path p : (Iterable<Path>) walk.sorted(Collections.reverseOrder())::iterator) Files.delete(p);
        }
    }
}
