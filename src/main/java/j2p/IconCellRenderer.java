package j2p;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

// Draws each System Tree node with its IconData's icon, the expanded one while it is expanded
class IconCellRenderer extends DefaultTreeCellRenderer {

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

        Object obj = ((DefaultMutableTreeNode) value).getUserObject();
        if (obj instanceof IconData) {
            IconData idata = (IconData) obj;
            setIcon(expanded ? idata.getExpandedIcon() : idata.getIcon());
        }
        return this;
    }
}
