/*
 * Command-line helper run through main rather than by the game. It loads two Sable companion
 * classes by name and writes each class's declared method signatures to a fixed text file. If a
 * class is missing, its stack trace goes into that section of the file and the next section still
 * runs.
 */
package com.evnobex.createarms;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;

public class InspectSable {
    public static void main(String[] args) {
        try (PrintWriter out = new PrintWriter(new FileWriter("c:/git/create-arms/scratch/sable_methods.txt"))) {
            out.println("=== SableCompanion Methods ===");
            try {
                Class<?> clazz = Class.forName("dev.ryanhcode.sable.companion.SableCompanion");
                for (Method m : clazz.getDeclaredMethods()) {
                    out.println(m.toString());
                }
            } catch (Exception e) {
                e.printStackTrace(out);
            }
            
            out.println("\n=== SubLevelAccess Methods ===");
            try {
                Class<?> clazz = Class.forName("dev.ryanhcode.sable.companion.SubLevelAccess");
                for (Method m : clazz.getDeclaredMethods()) {
                    out.println(m.toString());
                }
            } catch (Exception e) {
                e.printStackTrace(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
