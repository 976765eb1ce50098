// Stand-in for Minecraft's SavedData, written for this project: data kept with a level and written
// to its data folder when it is marked dirty and the level saves.
package net.minecraft.world.level.saveddata;

public abstract class SavedData {
    private boolean dirty;

    public void setDirty() {
        setDirty(true);
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }
}
