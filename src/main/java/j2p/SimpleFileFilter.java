package j2p;

import java.io.File;

import javax.swing.filechooser.FileFilter;

// Save dialog filter: shows folders and the files ending in one of the extensions
class SimpleFileFilter extends FileFilter {

    private String[] extensions;
    private String description;
    private String extension;

    public SimpleFileFilter(String[] extensions, String description, String extension) {
        this.extensions = extensions;
        this.description = description;
        this.extension = extension;
    }

    @Override
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        for (String ext : extensions) {
            if (f.getName().toLowerCase().endsWith("." + ext)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * The extension Main appends to the chosen file name.
     */
    public String getExtension() {
        return extension;
    }
}
