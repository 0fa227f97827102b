/*
 * Collects the app's dex code for class scanning: the installed APK, any other APKs in the same
 * folder, and numbered secondary dex archives under code_cache/secondary-dexes. The number of
 * archives comes from a multidex preferences file and defaults to 1, so only the main APK is used
 * when no count is stored. getSourcePaths returns file paths and getAllClasses turns them into one
 * flat list of class names. getDexFiles opens the dex files directly and is what ClassPathScanner
 * iterates over.
 */
package com.rentetra.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class MultiDexHelper {

    private static Logger log = Logger.get(MultiDexHelper.class);

    private static final String KEY_DEX_NUMBER = "dex.number";

    private static final String PREFS_FILE = "multidex.version";

    private static final String SECONDARY_FOLDER_NAME = "code_cache" + File.separator + "secondary-dexes";

    private static final String EXTRACTED_NAME_EXT = ".classes";

    private static final String EXTRACTED_SUFFIX = ".zip";

    private static SharedPreferences getMultiDexPreferences(Context context)
    {
        // MODE_MULTI_PROCESS makes the file get rechecked for changes written by other processes.
        return context.getSharedPreferences(PREFS_FILE, Context.MODE_MULTI_PROCESS);
    }

    public static List<String> getSourcePaths(Context context)

            throws PackageManager.NameNotFoundException, IOException {

        ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);

        File sourceApk = new File(applicationInfo.sourceDir);

        File dexDir = new File(applicationInfo.dataDir, SECONDARY_FOLDER_NAME);

        List<String> sourcePaths = new ArrayList<String>();

        sourcePaths.add(applicationInfo.sourceDir);

        // Secondary archive names take the form <apk name>.classes<n>.zip; for base.apk and n = 2
        // that is base.apk.classes2.zip.
        final String extractedFilePrefix = sourceApk.getName() + EXTRACTED_NAME_EXT;

        /* The prefs contains the number of secondary dex files. */

        int totalDexNumber = getMultiDexPreferences(context).getInt(KEY_DEX_NUMBER, 1);

        // Numbering starts at 2 because the main APK counts as dex 1; with a stored count of 3,
        // the loop looks for classes2 and classes3.
        for (int secondaryNumber = 2; secondaryNumber <= totalDexNumber; secondaryNumber++) {

            String fileName = extractedFilePrefix + secondaryNumber + EXTRACTED_SUFFIX;

            File extractedFile = new File(dexDir, fileName);

            if (extractedFile.isFile()) {

                sourcePaths.add(extractedFile.getAbsolutePath());

            } else {

                // Every expected archive must exist; a single missing file aborts with an
                // IOException instead of returning a partial list.
                throw new IOException("Missing extracted secondary dex file '" + extractedFile.getPath() + "'");

            }

        }

        return sourcePaths;

    }

    public static List<DexFile> getDexFiles(Context context)  throws  Exception {

        ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
        String sourceApkPath = applicationInfo.sourceDir;
        File sourceApk = new File(sourceApkPath);

        File dexDir = new File(applicationInfo.dataDir, SECONDARY_FOLDER_NAME);

        List<DexFile> sourcePaths = new ArrayList<>();

        // The main APK comes first in the list, so its classes are scanned before those of other
        // APKs and secondary archives.
        sourcePaths.add(new DexFile(applicationInfo.sourceDir));

        // Other APKs next to the source APK (e.g. split APKs)
        File[] children = sourceApk.getParentFile().listFiles();
        if (children != null) {
            for( File child : children ){

                // Every other .apk in the install folder is added; one that fails to open is
                // logged and skipped, so the rest are still covered.
                if(child.getName().endsWith(".apk") && !child.getName().equals(sourceApk.getName())){
                    try {
                        sourcePaths.add(new DexFile(child.getAbsolutePath()));
                    }catch (IOException ex){
                        ex.printStackTrace();
                        log.error("Cant add " + child.getAbsolutePath() + " file to DexFiles");
                    }
                }
            }
        }

        final String extractedFilePrefix = sourceApk.getName() + EXTRACTED_NAME_EXT;

        /* The prefs contains the number of secondary dex files. */

        int totalDexNumber = getMultiDexPreferences(context).getInt(KEY_DEX_NUMBER, 1);

        for (int secondaryNumber = 2; secondaryNumber <= totalDexNumber; secondaryNumber++) {

            String fileName = extractedFilePrefix + secondaryNumber;
            File zipFile = new File(dexDir, fileName + EXTRACTED_SUFFIX);
            File tmpDir = new File(dexDir, fileName + ".dex");
            // loadDex opens the archive and writes its optimized form to the .dex path beside it;
            // a missing or unreadable archive makes it throw, which ends the method.
            DexFile d = DexFile.loadDex(zipFile.getAbsolutePath(), tmpDir.getAbsolutePath(), 0);
            sourcePaths.add(d);

        }

        return sourcePaths;

    }


    public static List<String> getAllClasses(Context context)

            throws PackageManager.NameNotFoundException, IOException {

        List<String> classNames = new ArrayList<String>();

        for (String path : getSourcePaths(context)) {

            try {

                // Paths ending in .zip, the secondary archives, are opened with loadDex and a .tmp
                // output file for the optimized form, while the APK path is opened directly.
                DexFile dexfile = path.endsWith("." + "zip") ? DexFile.loadDex(path, path + ".tmp", 0) : new DexFile(path);

                Enumeration<String> dexEntries = dexfile.entries();

                while (dexEntries.hasMoreElements()) {

                    classNames.add(dexEntries.nextElement());

                }

            } catch (IOException e) {

                // Rethrows with the failing path in the message, so the first unreadable dex file
                // aborts the whole listing.
                throw new IOException("Error at loading dex file '" + path + "'");

            }

        }

        return classNames;

    }

}
