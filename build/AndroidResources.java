/*
 * Runs as a standalone build step that prepares resources for compiling and testing. It unpacks
 * every .aar in target/aar, copies the .class entries of each AAR's classes.jar into
 * target/classes, and adds each AAR's non-empty res directory as an extra aapt resource root,
 * together with that AAR's manifest package. It then runs aapt package once with all roots, the
 * app manifest and assets, and the framework resources. Finally it writes a properties file that
 * points the test runtime at the resulting APK and at the app manifest.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven in generate-sources (Java 11+ single-file launch): unpacks the AARs that
 * maven-dependency-plugin copied to target/aar, puts their classes into target/classes, links the
 * app's and the AARs' resources with Debian's aapt into target/resources.ap_ and the R.java files
 * of target/generated-sources/r, and writes Robolectric's test_config.properties.
 * Argument: the project's base directory.
 */
public class AndroidResources {

    /**
     * Absolute path given to aapt with -I so that android: references resolve at link time; the
     * file must exist on the build machine.
     */
    private static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // args[0] is required, and without it main throws ArrayIndexOutOfBoundsException. Making
        // it absolute makes every derived path absolute, including the paths written to the
        // properties file.
        File base = new File(args[0]).getAbsoluteFile();
        File target = new File(base, "target");
        File classes = new File(target, "classes");
        File unpacked = new File(target, "aar-unpacked");
        File rDir = new File(target, "generated-sources/r");
        File apk = new File(target, "resources.ap_");
        File manifest = new File(base, "src/main/AndroidManifest.xml");
        rDir.mkdirs();
        classes.mkdirs();

        // -f overwrites existing outputs, -m creates package subdirectories under the -J
        // directory, and --auto-add-overlay lets later -S roots add resources that the app's res
        // lacks.
        List<String> command = new ArrayList<>();
        command.add("aapt");
        command.add("package");
        command.add("-f");
        command.add("-m");
        command.add("--auto-add-overlay");
        command.add("-M");
        command.add(manifest.getPath());
        // The app's res goes first: with several -S the first one wins.
        command.add("-S");
        command.add(new File(base, "src/main/res").getPath());
        File assets = new File(base, "src/main/assets");
        if (assets.isDirectory()) {
            command.add("-A");
            command.add(assets.getPath());
        }
        // Colon-separated list for --extra-packages, for which aapt also writes an R class per
        // package. It starts with one fixed package, and an AAR's package is appended only when
        // its res is non-empty, giving for example "fixed:pkgA:pkgB".
        StringBuilder packages = new StringBuilder("com.jalteren");

        // listFiles returns null when target/aar is missing, and the null check treats that as no
        // AARs. The array's order is unspecified and decides the order of the extra -S roots.
        File[] aars = new File(target, "aar").listFiles((dir, name) -> name.endsWith(".aar"));
        if (aars != null) {
            for (File aar : aars) {
                // Only a trailing .aar is stripped, so lib-1.0.aar unpacks to
                // aar-unpacked/lib-1.0. Re-running overwrites files but never deletes stale ones.
                File out = new File(unpacked, aar.getName().replaceAll("\\.aar$", ""));
                unzip(aar, out);
                File jar = new File(out, "classes.jar");
                if (jar.isFile()) {
                    // All AARs share target/classes, so a class present in two AARs ends up as the
                    // copy unpacked last.
                    unzipClasses(jar, classes);
                }
                File res = new File(out, "res");
                String[] resChildren = res.list();
                // list() is null when there is no res directory. An empty one is skipped too, so
                // neither case reads the manifest.
                if (resChildren != null && resChildren.length > 0) {
                    command.add("-S");
                    command.add(res.getPath());
                    packages.append(':').append(manifestPackage(new File(out, "AndroidManifest.xml")));
                }
            }
        }
        command.add("--extra-packages");
        command.add(packages.toString());
        command.add("-I");
        command.add(FRAMEWORK_RES);
        command.add("-J");
        command.add(rDir.getPath());
        command.add("-F");
        command.add(apk.getPath());

        // inheritIO sends aapt's output to this console and waitFor blocks until it exits; a
        // non-zero code aborts before the properties are written.
        Process process = new ProcessBuilder(command).inheritIO().start();
        int rc = process.waitFor();
        if (rc != 0) {
            throw new IllegalStateException("aapt failed with exit code " + rc);
        }

        File config = new File(target, "test-classes/com/android/tools/test_config.properties");
        config.getParentFile().mkdirs();
        String properties = "android_resource_apk=" + apk.getPath() + "\n"
                + "android_merged_manifest=" + manifest.getPath() + "\n"
                + "android_custom_package=com.easy.diabetes\n";
        Files.write(config.toPath(), properties.getBytes("UTF-8"));
    }

    /**
     * Returns the first package="..." match found anywhere in the text, using a regex rather than
     * XML parsing, and throws if there is none.
     */
    private static String manifestPackage(File manifest) throws IOException {
        String text = new String(Files.readAllBytes(manifest.toPath()), "UTF-8");
        Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(text);
        if (!m.find()) {
            throw new IllegalStateException("No package in " + manifest);
        }
        return m.group(1);
    }

    /**
     * Directory entries are skipped because copy creates parent directories on demand; entry paths
     * are kept below dir.
     */
    private static void unzip(File zip, File dir) throws IOException {
        try (ZipFile file = new ZipFile(zip)) {
            for (ZipEntry entry : java.util.Collections.list(file.entries())) {
                if (!entry.isDirectory()) {
                    try (InputStream in = file.getInputStream(entry)) {
                        copy(in, new File(dir, entry.getName()));
                    }
                }
            }
        }
    }

    /**
     * The ZipInputStream stops reading at the end of the current entry, so each copy takes exactly
     * one entry and getNextEntry moves to the next one.
     */
    private static void unzipClasses(File jar, File dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar.toPath()))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                if (!entry.isDirectory() && entry.getName().endsWith(".class")) {
                    copy(in, new File(dir, entry.getName()));
                }
            }
        }
    }

    /**
     * The caller owns and closes in; only out is closed here, and an existing file is overwritten.
     */
    private static void copy(InputStream in, File file) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[65536];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
