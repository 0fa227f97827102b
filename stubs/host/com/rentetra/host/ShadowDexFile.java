// Host part under Robolectric: a shadow of dalvik.system.DexFile. On a phone a dex file lists the
// app's classes; here the app's classes are compiled class files, so entries() lists the classes
// found where the app's own classes were loaded from (a class folder or a jar).
package com.rentetra.host;

import com.rentetra.core.ClassPathScanner;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;

@Implements(value = DexFile.class, isInAndroidSdk = false)
public class ShadowDexFile {

    private static List<String> classNames;

    @Implementation
    protected static boolean isDexOptNeeded(String fileName) {
        return false;
    }

    /**
     * Every DexFile here lists the same sorted classes, those found beside ClassPathScanner,
     * whatever file it was opened on; a real DexFile lists the classes in its own file.
     */
    @Implementation
    protected Enumeration<String> entries() throws IOException {
        return Collections.enumeration(getClassNames());
    }

    private static synchronized List<String> getClassNames() throws IOException {
        if (classNames == null) {
            List<String> names = new ArrayList<>();
            String anchor = ClassPathScanner.class.getName().replace('.', '/') + ".class";
            java.net.URL url = ClassLoader.getSystemResource(anchor);
            File location;
            try {
                if ("jar".equals(url.getProtocol())) {
                    String path = url.getPath();
                    location = new File(new java.net.URI(path.substring(0, path.indexOf("!/"))));
                } else {
                    String path = new File(url.toURI()).getPath();
                    location = new File(path.substring(0, path.length() - anchor.length()));
                }
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
            if (location.isDirectory()) {
                Path root = location.toPath();
                try (Stream<Path> files = Files.walk(root)) {
                    files.filter(p -> p.toString().endsWith(".class"))
                            .forEach(p -> names.add(toClassName(root.relativize(p).toString())));
                }
            } else {
                try (JarFile jar = new JarFile(location)) {
                    jar.stream().filter(e -> e.getName().endsWith(".class"))
                            .forEach(e -> names.add(toClassName(e.getName())));
                }
            }
            Collections.sort(names);
            classNames = names;
        }
        return classNames;
    }

    private static String toClassName(String path) {
        return path.substring(0, path.length() - ".class".length()).replace(File.separatorChar, '.').replace('/', '.');
    }
}
