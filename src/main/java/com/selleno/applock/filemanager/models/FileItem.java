/*
 * Holds one file or folder entry: path, name, timestamp, byte size, folder flag and a type code.
 * It also holds size and date strings that the adapter fills in later. Identity rests on the path
 * alone, because equals and hashCode compare only paths. Two items with the same path therefore
 * match even if their name or size differ.
 */
package com.selleno.applock.filemanager.models;

public class FileItem {
    private String path     = null;
    private String name     = null;
    private long   date     = 0;
    private long   size     = 0;
    private boolean isDirectory     = false;
    private int     filetype        = -1;
    private String  permissions     = null;
    /**
     * Stays null until a caller such as FileAdapter's bind step sets it.
     */
    private String  dateFormated    = null;
    private String  sizeFormated    = null;
    public FileItem(String path, String name, long date, long size, boolean isDirectory, int type) {
        this.path     = path;
        this.name     = name;
        this.date     = date;
        this.size     = size;
        this.isDirectory    = isDirectory;
        this.filetype       = type;
    }
    public String getPath()        { return path; }
    public String getName()        { return name; }
    public void setName(String name) {
        this.name = name;
    }
    public long getDate()          { return date; }
    public long getSize()          { return size; }
    public boolean isDirectory()   { return isDirectory; }
    public int getFiletype()       { return filetype;}
    public void setPermissions(String p) { this.permissions = p; }
    public String getDateFormated() { return dateFormated; }
    public void setDateFormated(String dateFormated) { this.dateFormated = dateFormated; }
    public String getSizeFormated() { return sizeFormated; }
    public void setSizeFormated(String sizeFormated) { this.sizeFormated = sizeFormated; }

    @Override
    public String toString() {
        return FileItem.class.getSimpleName() + ":" +
                "\n\tlabel=" + name +
                "\n\tpath=" + path +
                "\n\tdate=" + dateFormated +
                "\n\tsize=" + sizeFormated +
                "\n\tisDir=" + isDirectory +
                "\n\ttype=" + filetype +
                "\n\tpermission=" + permissions;
    }
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FileItem)) {
            return false;
        }
        // Needs a non-null path on this item; a null argument or an object of another class
        // returns false.
        return getPath().equals(((FileItem)obj).getPath());
    }

    @Override
    public int hashCode() {
        // Hashes only the path to match equals, which keeps HashSet and HashMap lookups
        // consistent.
        return getPath().hashCode();
    }
    /**
     * Builds a separate FileItem with every field, including permissions and the formatted
     * strings, so renaming the copy with setName leaves the original unchanged.
     */
    public FileItem copy() {
        FileItem item = new FileItem(path, name, date, size, isDirectory, filetype);
        item.setPermissions(permissions);
        item.setDateFormated(dateFormated);
        item.setSizeFormated(sizeFormated);
        return item;
    }
}
