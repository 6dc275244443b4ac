package j2p;

import java.io.File;
import java.util.Arrays;

import javax.swing.tree.DefaultMutableTreeNode;

// A folder in the System Tree
class FileNode {

    private File file;

    public FileNode(File file) {
        this.file = file;
    }

    /**
     * A root such as "/" or "C:\" has an empty name, so its path is shown instead.
     */
    @Override
    public String toString() {
        return file.getName().length() > 0 ? file.getName() : file.getPath();
    }

    /**
     * Lists the subfolders once, in name order, in place of the Boolean placeholder child; each
     * gets a placeholder of its own. Returns false when the node was already listed.
     */
    public boolean expand(DefaultMutableTreeNode parent) {
        DefaultMutableTreeNode flag = (DefaultMutableTreeNode) parent.getFirstChild();
        if (!(flag.getUserObject() instanceof Boolean)) {
            return false;
        }
        parent.removeAllChildren();

        File[] files = file.listFiles();
        // A folder that can't be read gets no children.
        if (files == null) {
            return true;
        }
        Arrays.sort(files);

        for (File f : files) {
            if (f.isDirectory()) {
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(
                        new IconData(Main.ICON_FOLDER, Main.ICON_EXPANDEDFOLDER, new FileNode(f)));
                parent.add(node);
                node.add(new DefaultMutableTreeNode(Boolean.TRUE));
            }
        }
        return true;
    }
}
