/*
 * Reads JVM system properties once at class load and builds paths to the java and javac launchers
 * in the running Java home's bin directory, without checking that they exist.
 */
package com.daltalin.fusion.comm.util;

import java.nio.file.Path;
import java.nio.file.Paths;

public final class SystemUtil {

    public static final String JAVA_HOME = System.getProperty("java.home");

    public static final String USER_DIR = System.getProperty("user.dir");

    public static final Path JAVA = Paths.get(JAVA_HOME, "bin", "java");

    public static final Path JAVAC = Paths.get(JAVA_HOME, "bin", "javac");

    public static final String JAVA_CLASS_PATH = System.getProperty("java.class.path");
}
