/*
 * Stands in for ARouter's ClassUtils under Robolectric: it returns the names of classes that sit
 * directly in a package. Instead of scanning dex files, it looks the package path up on the test
 * class loader. Each resource URL it finds is read either as a directory on disk or as a jar.
 * Class names from every class path root go into one set, so a class found in two roots appears
 * once.
 */
package com.pelmebex.room.working.host;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;


import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The host's part for ARouter under Robolectric: ARouter finds its generated route classes by scanning the
 * APK's dex files, which this host doesn't have; this lists the classes of the package from the class path.
 */
@Implements(ClassUtils.class)
public class ShadowClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
        Set<String> classNames = new HashSet<>();
        // Class path resources are named with slashes, so a package a.b is looked up as a/b.
        String path = packageName.replace('.', '/');
        Enumeration<URL> urls = ShadowClassUtils.class.getClassLoader().getResources(path);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                File[] files = new File(url.toURI()).listFiles();
                // listFiles gives null when the directory can't be read, and the empty array keeps
                // the loop from failing in that case.
                for (File file : files == null ? new File[0] : files) {
                    if (file.getName().endsWith(".class")) {
                        classNames.add(packageName + "." + file.getName().replace(".class", ""));
                    }
                }
            } else if ("jar".equals(url.getProtocol())) {
                JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                    String name = entries.nextElement().getName();
                    // The last check rejects any entry with a further slash after the package
                    // prefix, so subpackages are excluded: for path a/b, a/b/C.class passes but
                    // a/b/c/D.class does not.
                    if (name.startsWith(path + "/") && name.endsWith(".class") && name.indexOf('/', path.length() + 1) < 0) {
                        classNames.add(name.replace('/', '.').replace(".class", ""));
                    }
                }
            }
        }
        return classNames;
    }
}
