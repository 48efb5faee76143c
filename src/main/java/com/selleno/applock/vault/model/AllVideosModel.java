/*
 * Holds one row of a vault list or a picker list. The list screen fills it from a hidden file, and
 * the picker fills it from a MediaStore entry.
 */
package com.selleno.applock.vault.model;

/**
 * One file in a vault list: its path, its last-modified time and the row's edit and selection state.
 */
public class AllVideosModel {
    /**
     * In the list screen this is the file's path inside the vault folder. In the picker it is the
     * shared-storage path.
     */
    private String oldPath;
    private long lastModified;
    /**
     * Both flags start false. They are flipped through the setters.
     */
    private boolean editable;
    private boolean selected;

    public AllVideosModel(String oldPath, long lastModified) {
        this.oldPath = oldPath;
        this.lastModified = lastModified;
    }

    public String getOldPath() {
        return oldPath;
    }

    public long getLastModified() {
        return lastModified;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
