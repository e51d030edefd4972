// Stand-in for the host class com.mojang.blaze3d.vertex.VertexSorting.
package com.mojang.blaze3d.vertex;

import java.util.Arrays;
import java.util.Comparator;

import org.joml.Vector3f;

/**
 * Orders primitives (given by their centroids) for drawing; returns the primitive indices in draw order.
 */
@FunctionalInterface
public interface VertexSorting {
    /** Farthest first along -Z (larger depth drawn earlier). */
    VertexSorting ORTHOGRAPHIC_Z = centroids -> {
        Integer[] order = new Integer[centroids.length];
        for (int i = 0; i < order.length; i++) order[i] = i;
        Arrays.sort(order, Comparator.comparingDouble(i -> centroids[i].z()));
        return Arrays.stream(order).mapToInt(Integer::intValue).toArray();
    };

    int[] sort(Vector3f[] centroids);
}
