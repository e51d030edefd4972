// Stand-in for the host class com.mojang.blaze3d.vertex.VertexFormat.
package com.mojang.blaze3d.vertex;

import java.util.List;

/**
 * A named list of vertex elements.
 */
public class VertexFormat {
    private final String name;
    private final List<String> elements;

    public VertexFormat(String name, List<String> elements) {
        this.name = name;
        this.elements = List.copyOf(elements);
    }

    @Override
    public String toString() {
        return "VertexFormat[" + name + ": " + elements + "]";
    }

    public enum Mode {
        LINES,
        QUADS
    }
}
