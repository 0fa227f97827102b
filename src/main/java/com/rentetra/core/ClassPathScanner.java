/*
 * Walks the classes in the app's dex files whose names start with a prefix, loads each through the
 * thread's context class loader and hands it to a callback. AnnotationScanner and
 * InstanceOfScanner are ready-made callbacks that filter the loaded classes, by annotation or by
 * assignability, before passing them on. The varargs overload fans each class out to several
 * callbacks, so one scan can feed several filters.
 */
package com.rentetra.core;

import android.content.Context;

import dalvik.system.DexFile;

import java.lang.annotation.Annotation;
import java.util.Enumeration;

public class ClassPathScanner {

    /**
     * Wraps the callbacks in one composite, so each class is loaded once and delivered to every
     * callback in array order; a runtime exception thrown by any callback stops the whole scan.
     */
    public static void scanClassPath(Context context, String packagePrefix, final IClassCallback... callbacks) throws Exception {
        scanClassPath(context, packagePrefix, new IClassCallback() {
            @Override
            public void onClass(Class<?> clazz) {
                for (int i = 0; i < callbacks.length; i++) {
                    callbacks[i].onClass(clazz);
                }
            }
        });
    }
    public static void scanClassPath(Context context, String packagePrefix, IClassCallback callback) throws Exception {

        DexFile.isDexOptNeeded(context.getApplicationInfo().sourceDir);

        // get all the classes using MultiDex utility class
        for(DexFile df : MultiDexHelper.getDexFiles(context) ) {
            // Classes are loaded by name through this loader, so a name it cannot resolve makes
            // loadClass throw ClassNotFoundException, which ends the scan.
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            Enumeration<String> entries = df.entries();
            while (entries.hasMoreElements()) {
                String className = entries.nextElement();
                // This is a plain string prefix test: the prefix "com.a" also matches "com.ab.X",
                // and an empty prefix matches every entry.
                if(!className.startsWith(packagePrefix))
                    continue;
                callback.onClass(cl.loadClass(className));
            }
        }
    }

    /**
     * Receives each loaded class whose name passed the prefix filter.
     */
    public interface IClassCallback {
        void onClass(Class<?> clazz ) ;
    }

    /**
     * Forwards only classes that carry the given annotation type, together with the annotation
     * instance read from the class.
     */
    public static class AnnotationScanner<A extends  Annotation> implements  IClassCallback {

        Class<A> annotation;
        IAnnotatedClassCallback<A> callback;

        public AnnotationScanner(Class<A> annotation, IAnnotatedClassCallback<A> callback) {
            this.annotation = annotation;
            this.callback = callback;
        }

        @Override
        public void onClass(Class<?> clazz) {
          A a= clazz.getAnnotation(annotation);
            if(a!=null){
                ((IAnnotatedClassCallback<A>)callback).onAnnotatedClass(a,clazz);
            }

        }
    }
    public static class InstanceOfScanner<C> implements  IClassCallback {

        Class<C> target;
        IInstanceOfClassCallback<C> callback;

        public InstanceOfScanner( Class<C> target, IInstanceOfClassCallback<C> callback) {
            this.target = target;
            this.callback = callback;
        }

        @Override
        public void onClass(Class<?> clazz) {

            // isAssignableFrom holds for the target itself, its subclasses and its
            // implementations, so the target type is passed on too; this test is what backs the
            // unchecked cast.
            if(target.isAssignableFrom(clazz)){
                callback.onClass((Class<C>)clazz);
            }

        }
    }

    public interface IAnnotatedClassCallback<A extends Annotation>{

        void onAnnotatedClass( A annotation, Class<?> clazz );
    }

    public interface IInstanceOfClassCallback<C>{

        void onClass( Class<C> clazz );
    }
}
