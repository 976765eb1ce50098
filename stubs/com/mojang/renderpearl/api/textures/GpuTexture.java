// Stand-in for Minecraft's GpuTexture, written for this project: keeps no pixels, but a description of
// the picture last written into it (what was drawn, from where).
package com.mojang.renderpearl.api.textures;

import com.mojang.renderpearl.api.GpuFormat;

public final class GpuTexture {
    private final String label;
    private final GpuFormat format;
    private final int width;
    private final int height;
    private String contents = "";
    private boolean closed;

    public GpuTexture(String label, GpuFormat format, int width, int height) {
        this.label = label;
        this.format = format;
        this.width = width;
        this.height = height;
    }

    /** What the texture shows, e.g. the level view a render or a copy left in it; empty when never written. */
    public String contents() {
        return contents;
    }

    public void write(String contents) {
        this.contents = contents;
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }

    @Override
    public String toString() {
        return label + " " + format + " " + width + "x" + height + (closed ? " (closed)" : "");
    }
}
