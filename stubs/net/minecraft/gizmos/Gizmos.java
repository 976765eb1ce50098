// Stand-in for Minecraft's Gizmos, written for this project: debug shapes; the stand-in collects none.
package net.minecraft.gizmos;

public final class Gizmos {
    private Gizmos() {
    }

    /** The gizmos gathered while it is open; closing it hands them on. */
    public static final class TemporaryCollection implements AutoCloseable {
        public TemporaryCollection() {
        }

        @Override
        public void close() {
        }
    }
}
