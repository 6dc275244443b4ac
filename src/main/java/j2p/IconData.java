package j2p;

import javax.swing.ImageIcon;

// A tree node's user object: the text comes from data, the icons go to IconCellRenderer
class IconData {

    private ImageIcon icon;
    private ImageIcon expandedIcon;
    private Object data;

    public IconData(ImageIcon icon, ImageIcon expandedIcon, Object data) {
        this.icon = icon;
        this.expandedIcon = expandedIcon;
        this.data = data;
    }

    public ImageIcon getIcon() {
        return icon;
    }

    /**
     * Without an expanded icon the plain one serves.
     */
    public ImageIcon getExpandedIcon() {
        return expandedIcon != null ? expandedIcon : icon;
    }

    public Object getObject() {
        return data;
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
