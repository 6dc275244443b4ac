/*
 * Builds a Swing window in which the user browses drives and folders in a tree, picks JPG, BMP and
 * PNG files from the clicked folder, orders them in a join list and writes them to one PDF with
 * one page per image. A single click on a tree node fills the selection list and sets the shared
 * path field, Add copies full paths from it into listModel, and Join asks for a target file and
 * then starts a worker thread. That thread loads each listed image with JAI, re-encodes it as JPEG
 * into a temp folder at the slider's quality, and adds it through iText on a page sized to the
 * image. Progress is kept in static fields exposed by static getters, and an Update task is queued
 * on the event thread after each page.
 */
package j2p;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.JPEGEncodeParam;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Main window holding the file tree, the selection list, the ordered join list and the controls
 * that act on them.
 */
public class Main extends JFrame {

    /**
     * Icon paths are relative to the working directory and use forward slashes.
     */
    private final ImageIcon ICON_COMPUTER = new ImageIcon("images/icons/my-computer.png");
    private final ImageIcon ICON_DISK = new ImageIcon("images/icons/drive.png");
    public final static ImageIcon ICON_FOLDER = new ImageIcon("images/icons/folder.png");
    public final static ImageIcon ICON_EXPANDEDFOLDER = new ImageIcon("images/icons/expand-folder.png");
    /**
     * Filesystem roots are read once, at construction; makeTreeSystem builds one drive node per
     * entry, so drives attached later do not appear.
     */
    private File[] roots = File.listRoots();
    private DefaultTreeModel treeModel;
    /**
     * Set by each single click on the tree and read only inside that click handler to rebuild the
     * folder path.
     */
    private TreePath selPath;
    /**
     * Folder path of the last clicked node with every backslash doubled; jButtonAdd undoes the
     * doubling when it builds full file paths.
     */
    private String path;
    private File dir;
    /**
     * Names, without folder, of the matching image files in the last clicked folder; they become
     * the items of jListSelect.
     */
    private String[] files;
    /**
     * Ordered full paths of the images to join; the order here is the page order of the PDF, and
     * jListJoin displays this model.
     */
    private DefaultListModel listModel = new DefaultListModel();
    private JFileChooser fc = new JFileChooser();
    private SimpleFileFilter sff;
    /**
     * Progress state is static so it can be reached through getPbar, getCounter and getMax without
     * a reference to the window.
     */
    private static ProgressMonitor progress;
    private static Rectangle pageSize;
    /**
     * Pages added so far in the running join; reset to 0 and max set to the list size before the
     * worker thread starts.
     */
    private static int counter;
    private static int max;
    private ImageEncoder encoder = null;
    /**
     * Settings read by encodeImage; the worker loop sets a fresh value before each encodeImage
     * call, so that order must be kept.
     */
    private JPEGEncodeParam encodeParam = null;

    /**
     * makeTreeSystem must run first, because initComponents sets treeModel on the JTree it
     * creates; completeTreeSystem must run after, because it attaches the renderer and listeners
     * to that replacing JTree.
     */
    public Main() {
        makeTreeSystem();
        initComponents();
        completeTreeSystem();
        setSaveDialog();
    }

    public static void main(String[] args) {
        // The window is built and shown on the event dispatch thread, as Swing requires.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                new Main().setVisible(true);
            }
        });
    }
    /**
     * Turns on the join-list buttons when that list is clicked: Up and Down need at least two
     * entries to have something to swap with, and Delete needs at least one.
     */
    private MouseListener listListener = new MouseAdapter() {

        @Override
        public void mouseClicked(MouseEvent e) {

            // Acts only while jListJoin has focus.
            if (jListJoin.hasFocus()) {
                if (listModel.getSize() > 1) {
                    jButtonUp.setEnabled(true);
                    jButtonDown.setEnabled(true);
                }

                if (!listModel.isEmpty()) {
                    jButtonDelete.setEnabled(true);
                }
            }

        }
    };

    // Listener for mouse click in System Tree
    private MouseListener mouseListener = new MouseAdapter() {

        @Override
        public void mouseClicked(MouseEvent e) {

            try {
                if (e.getClickCount() == 1) {
                    // getPathForLocation returns null when the click is not on a node;
                    // selPath.getPath() then throws the NullPointerException handled below.
                    selPath = jTreeSystem.getPathForLocation(e.getX(), e.getY());

                    // The path is built from the node texts along the tree path, from the root
                    // down to the clicked node.
                    path = "";

                    for (Object x : selPath.getPath()) {

                        // The root node, built with the text "My Computer" in makeTreeSystem, is
                        // left out of the path.
                        if (!x.toString().equals("My Computer")) {
                            path += x.toString();
                            // A component whose text already holds a separator gets none appended,
                            // so the parts "C:\" and "Photos" build "C:\Photos\".
                            if (!x.toString().contains(File.separator)) {
                                path += File.separator;
                            }
                        }
                    }

                    // Each backslash is doubled, for example "C:\Photos\" becomes "C:\\Photos\\".
                    path = path.replace("\\", "\\\\");
                    dir = new File(path);
                    int count = 0;

                    // Just to Count
                    for (File x : dir.listFiles()) {
                        // Matching uses only the last three letters of the lower-cased name, so
                        // "a.JPG", "b.bmp" and "c.png" all pass.
                        if (x.isFile() && (x.getName().toLowerCase().endsWith("jpg")
                                || x.getName().toLowerCase().endsWith("bmp")
                                || x.getName().toLowerCase().endsWith("png"))) {

                            count++;
                        }
                    }

                    // The first pass only counts so the array can be made at its exact size; the
                    // second pass fills it in the same order.
                    files = new String[count];

                    int i = 0;
                    for (File x : dir.listFiles()) {
                        if (x.isFile() && (x.getName().toLowerCase().endsWith("jpg")
                                || x.getName().toLowerCase().endsWith("bmp")
                                || x.getName().toLowerCase().endsWith("png"))) {

                            files[i] = x.getName();
                            i++;
                        }
                    }

                    // A new JList is put into the scroll pane on each click, so any earlier
                    // selection in the old list is dropped.
                    jListSelect = new JList(files);
                    jScrollPaneListSelect.setViewportView(jListSelect);


                    // Add is usable only when the folder holds at least one matching image.
                    if (files.length > 0) {
                        jButtonAdd.setEnabled(true);
                    } else {
                        jButtonAdd.setEnabled(false);
                    }
                }
            } catch (NullPointerException npe) {

                // A click outside any node, or on a folder that cannot be listed, leaves an empty
                // selection list with Add turned off.
                jListSelect = new JList();
                jScrollPaneListSelect.setViewportView(jListSelect);
                jButtonAdd.setEnabled(false);
            }

        }
    };
    private JPanel customPanel;
    private JButton jButtonAdd;
    private JButton jButtonDelete;
    private JButton jButtonDown;
    private static JButton jButtonJoin;
    private JButton jButtonUp;
    private JLabel jLabelQuality;
    private JList jListJoin;
    private JList jListSelect;
    private JRadioButton jRadioButtonText;
    private JRadioButton jRadioButtonThumb;
    private JScrollPane jScrollPaneTreeSystem;
    private JScrollPane jScrollPaneListJoin;
    private JScrollPane jScrollPaneListSelect;
    private JTree jTreeSystem;
    private JPanel joinPanel;
    private JSlider qualitySlider;
    private JPanel selectPanel;

    /**
     * Removes margin, border, fill and focus painting so that only the icon is drawn, and shows
     * roll as the button's rollover icon.
     */
    public void setButtonImage(JButton button, ImageIcon icon, ImageIcon roll) {
        button.setIcon(icon);
        button.setRolloverIcon(roll);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setBorder(null);
        button.setIconTextGap(0);
        button.setContentAreaFilled(false);
        button.setBorderPainted(false);
        button.setFocusPainted(false);
    }

    /**
     * Builds the tree model with a "My Computer" root and one drive node per filesystem root.
     */
    public final void makeTreeSystem() {

        DefaultMutableTreeNode top =
                new DefaultMutableTreeNode(new IconData(ICON_COMPUTER, null, "My Computer"));

        for (int k = 0; k < roots.length; k++) {
            DefaultMutableTreeNode node =
                    new DefaultMutableTreeNode(new IconData(ICON_DISK, null, new FileNode(roots[k])));
            top.add(node);
            // Each drive gets a placeholder child, so the tree draws it as expandable before its
            // folders are read.
            node.add(new DefaultMutableTreeNode(Boolean.TRUE));
        }

        // This JTree is replaced by initComponents; only treeModel is carried over into the
        // window.
        treeModel = new DefaultTreeModel(top);
        jTreeSystem = new JTree(treeModel);
    }

    /**
     * Sets the renderer, the lazy expansion listener, single selection and the click listener on
     * the tree created in initComponents.
     */
    public final void completeTreeSystem() {
        jTreeSystem.putClientProperty("JTree.lineStyle", "Angled");

        TreeCellRenderer renderer = new IconCellRenderer();
        jTreeSystem.setCellRenderer(renderer);

        jTreeSystem.addTreeExpansionListener(new DirExpansionListener());

        jTreeSystem.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        jTreeSystem.addMouseListener(mouseListener);
    }

    DefaultMutableTreeNode getTreeNode(TreePath path) {
        return (DefaultMutableTreeNode) (path.getLastPathComponent());
    }

    /**
     * Returns the FileNode held by a node, unwrapping an IconData first; returns null for a null
     * node or for any other user object, such as the Boolean placeholder children.
     */
    FileNode getFileNode(DefaultMutableTreeNode node) {
        if (node == null) {
            return null;
        }
        Object obj = node.getUserObject();
        if (obj instanceof IconData) {
            obj = ((IconData) obj).getObject();
        }
        if (obj instanceof FileNode) {
            return (FileNode) obj;
        } else {
            return null;
        }
    }

    // Make sure expansion is threaded and updating the tree model
    // only occurs within the event dispatching thread.
    class DirExpansionListener implements TreeExpansionListener {

        /**
         * Expansion runs on a new thread per event, and the model is reloaded on the event thread
         * only when the node holds a FileNode and its expand call returns true.
         */
        public void treeExpanded(TreeExpansionEvent event) {

            final DefaultMutableTreeNode node = getTreeNode(
                    event.getPath());
            final FileNode fnode = getFileNode(node);

            Thread runner = new Thread() {

                @Override
                public void run() {
                    if (fnode != null && fnode.expand(node)) {
                        Runnable runnable = new Runnable() {

                            public void run() {
                                treeModel.reload(node);
                            }
                        };
                        SwingUtilities.invokeLater(runnable);
                    }
                }
            };
            runner.start();
        }

        public void treeCollapsed(TreeExpansionEvent event) {
        }
    }

    /**
     * Sets up the save dialog with single selection, no accept-all filter, and one filter whose
     * extension the join step appends to the chosen name.
     */
    public final void setSaveDialog() {

        String[] pdf = {"pdf"};

        fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        fc.setMultiSelectionEnabled(false);
        fc.setAcceptAllFileFilterUsed(false);

        sff = new SimpleFileFilter(
                pdf, "J2P PDF Files (*.pdf)", ".pdf");
        fc.addChoosableFileFilter(sff);

    }

    /**
     * Deletes the plain files directly inside f, then f itself; the result is that of the final
     * delete, which is false when a subfolder is still present or f does not exist.
     */
    public boolean deleteDir(File f) {

        if (f.exists()) {

            File[] childs = f.listFiles();
            for (int i = 0; i < childs.length; i++) {
                if (childs[i].isFile()) {
                    childs[i].delete();
                }
            }

        }

        return f.delete();
    }

    public static ProgressMonitor getPbar() {
        return progress;
    }

    public static int getCounter() {
        return counter;
    }

    public static int getMax() {
        return max;
    }

    /**
     * Reads the image through the JAI "fileload" operator; when no image is returned, a message is
     * printed and the whole program exits with status 1.
     */
    private PlanarImage loadImage(String imageName) {
        ParameterBlock pb = new ParameterBlock().add(imageName);

        // Loading the image using JAI fileload operator
        PlanarImage src = JAI.create("fileload", pb);
        if (src == null) {
            System.out.println("Error in loading image " + imageName);
            System.exit(1);
        }

        return src;
    }

    /**
     * Encodes img as JPEG with the current encodeParam and closes the stream; any exception ends
     * the program with status 1.
     */
    private void encodeImage(PlanarImage img, FileOutputStream out) {

        // Create the jpeg encoder with desired params
        encoder = ImageCodec.createImageEncoder("JPEG", out, encodeParam);

        try {
            encoder.encode(img);
            out.close();
        } catch (Exception ex) {
            System.exit(1);
        }
    }

    /**
     * Opens the file for writing; when it cannot be opened the program exits with status 1, so
     * null is never returned to the caller.
     */
    private FileOutputStream createOutputStream(String outFile) {

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outFile);
        } catch (FileNotFoundException ex) {
            System.exit(1);
        }

        return out;
    }

    /**
     * Creates the components, lays them out with GroupLayout and centers the window on the screen.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        selectPanel = new JPanel();
        jScrollPaneTreeSystem = new JScrollPane();
        // This replaces the JTree made by makeTreeSystem; the model is copied over below.
        jTreeSystem = new JTree();
        jScrollPaneListSelect = new JScrollPane();
        jListSelect = new JList();
        joinPanel = new JPanel();
        jScrollPaneListJoin = new JScrollPane();
        jListJoin = new JList();
        jButtonUp = new JButton();
        jButtonDown = new JButton();
        customPanel = new JPanel();
        jButtonAdd = new JButton();
        jButtonJoin = new JButton();
        jButtonDelete = new JButton();
        qualitySlider = new JSlider();
        jRadioButtonText = new JRadioButton();
        jRadioButtonThumb = new JRadioButton();
        jLabelQuality = new JLabel();

        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle("J2P");
        setResizable(false);
        selectPanel.setBorder(BorderFactory.createTitledBorder(null, "Select File", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.PLAIN, 11), Color.BLACK));
        jTreeSystem.setModel(treeModel);
        jScrollPaneTreeSystem.setViewportView(jTreeSystem);

        jScrollPaneListSelect.setViewportView(jListSelect);

        GroupLayout selectPanelLayout = new GroupLayout(selectPanel);
        selectPanel.setLayout(selectPanelLayout);
        selectPanelLayout.setHorizontalGroup(
            selectPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(selectPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneTreeSystem, GroupLayout.PREFERRED_SIZE, 172, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jScrollPaneListSelect, GroupLayout.DEFAULT_SIZE, 527, Short.MAX_VALUE)
                .addContainerGap())
        );
        selectPanelLayout.setVerticalGroup(
            selectPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, selectPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(selectPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPaneListSelect, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 232, Short.MAX_VALUE)
                    .addComponent(jScrollPaneTreeSystem, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 232, Short.MAX_VALUE))
                .addContainerGap())
        );

        joinPanel.setBorder(BorderFactory.createTitledBorder(null, "Join File", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.PLAIN, 11), Color.BLACK));
        jListJoin.setModel(listModel);

        jListJoin.addMouseListener(listListener);
        jScrollPaneListJoin.setViewportView(jListJoin);

        setButtonImage(jButtonUp, new ImageIcon("images/icons/up.png"),
            new ImageIcon("images/icons/up-roll.png"));
        jButtonUp.setEnabled(false);

        jButtonUp.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButtonUpActionPerformed(evt);
            }
        });

        setButtonImage(jButtonDown, new ImageIcon("images/icons/down.png"),
            new ImageIcon("images/icons/down-roll.png"));
        jButtonDown.setEnabled(false);

        jButtonDown.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButtonDownActionPerformed(evt);
            }
        });

        setButtonImage(jButtonAdd, new ImageIcon("images/icons/add.png"),
            new ImageIcon("images/icons/add-roll.png"));
        jButtonAdd.setEnabled(false);

        jButtonAdd.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButtonAddActionPerformed(evt);
            }
        });

        setButtonImage(jButtonJoin, new ImageIcon("images/icons/join.png"),
            new ImageIcon("images/icons/join-roll.png"));
        jButtonJoin.setEnabled(false);

        jButtonJoin.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButtonJoinActionPerformed(evt);
            }
        });

        setButtonImage(jButtonDelete, new ImageIcon("images/icons/delete.png"),
            new ImageIcon("images/icons/delete-roll.png"));
        jButtonDelete.setEnabled(false);

        jButtonDelete.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButtonDeleteActionPerformed(evt);
            }
        });

        // The slider's minimum stays at its default of 0, so it runs from 0 to 10 with 5 selected,
        // which the join step turns into JPEG quality 0.5.
        qualitySlider.setMajorTickSpacing(1);
        qualitySlider.setMaximum(10);
        qualitySlider.setMinorTickSpacing(1);
        qualitySlider.setPaintLabels(true);
        qualitySlider.setPaintTicks(true);
        qualitySlider.setSnapToTicks(true);
        qualitySlider.setValue(5);
        // Both radio buttons are created hidden; jRadioButtonText starts selected.
        jRadioButtonText.setSelected(true);
        jRadioButtonText.setText("Text Only");
        jRadioButtonText.setVisible(false);

        jRadioButtonText.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent evt) {
                jRadioButtonTextItemStateChanged(evt);
            }
        });

        jRadioButtonThumb.setText("Thumbnails");
        jRadioButtonThumb.setVisible(false);

        jRadioButtonThumb.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent evt) {
                jRadioButtonThumbItemStateChanged(evt);
            }
        });

        jLabelQuality.setText("Quality");

        GroupLayout customPanelLayout = new GroupLayout(customPanel);
        customPanel.setLayout(customPanelLayout);
        customPanelLayout.setHorizontalGroup(
            customPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(customPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(customPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(customPanelLayout.createSequentialGroup()
                        .addComponent(jButtonAdd)
                        .addGap(36, 36, 36)
                        .addComponent(jButtonJoin)
                        .addGap(31, 31, 31)
                        .addComponent(jButtonDelete))
                    .addGroup(customPanelLayout.createSequentialGroup()
                        .addComponent(jRadioButtonText)
                        .addGap(18, 18, 18)
                        .addComponent(jRadioButtonThumb))
                    .addGroup(customPanelLayout.createSequentialGroup()
                        .addComponent(jLabelQuality)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(qualitySlider, GroupLayout.DEFAULT_SIZE, 142, Short.MAX_VALUE)))
                .addGap(10, 10, 10))
        );
        customPanelLayout.setVerticalGroup(
            customPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(customPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(customPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jButtonDelete, GroupLayout.DEFAULT_SIZE, 21, Short.MAX_VALUE)
                    .addComponent(jButtonJoin, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButtonAdd, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(21, 21, 21)
                .addGroup(customPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jRadioButtonThumb)
                    .addComponent(jRadioButtonText))
                .addGroup(customPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(customPanelLayout.createSequentialGroup()
                        .addGap(27, 27, 27)
                        .addComponent(jLabelQuality))
                    .addGroup(customPanelLayout.createSequentialGroup()
                        .addGap(18, 18, 18)
                        .addComponent(qualitySlider, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        GroupLayout joinPanelLayout = new GroupLayout(joinPanel);
        joinPanel.setLayout(joinPanelLayout);
        joinPanelLayout.setHorizontalGroup(
            joinPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(joinPanelLayout.createSequentialGroup()
                .addGap(21, 21, 21)
                .addGroup(joinPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jButtonUp)
                    .addComponent(jButtonDown))
                .addGap(18, 18, 18)
                .addComponent(jScrollPaneListJoin, GroupLayout.PREFERRED_SIZE, 445, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(customPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        joinPanelLayout.setVerticalGroup(
            joinPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(joinPanelLayout.createSequentialGroup()
                .addGroup(joinPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(joinPanelLayout.createSequentialGroup()
                        .addGap(41, 41, 41)
                        .addComponent(jButtonUp, GroupLayout.PREFERRED_SIZE, 37, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jButtonDown, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE))
                    .addGroup(joinPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                        .addGroup(GroupLayout.Alignment.LEADING, joinPanelLayout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(jScrollPaneListJoin))
                        .addComponent(customPanel, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(selectPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(joinPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(selectPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(joinPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(38, Short.MAX_VALUE))
        );

        // pack must come before getSize so the frame size is known; on a 1920x1080 screen an
        // 800x600 frame is placed at (560, 240).
        pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = getSize();
        setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    }
    
    /**
     * Adds the full path of each selected file to the join list; the contains check skips paths
     * already listed, so each path appears at most once.
     */
    private void jButtonAddActionPerformed(ActionEvent evt) {

        for (Object x : jListSelect.getSelectedValues()) {
            // Undoing the doubling gives single backslashes, for example "C:\\Photos\\" plus
            // "a.jpg" gives "C:\Photos\a.jpg".
            if(!listModel.contains(path.replace("\\\\", "\\")+x))
                listModel.addElement(path.replace("\\\\", "\\")+x);
        }

        jButtonJoin.setEnabled(!listModel.isEmpty());
    }

    /**
     * Removes each selected entry by value; since Add keeps entries unique, each removal takes out
     * exactly that entry.
     */
    private void jButtonDeleteActionPerformed(ActionEvent evt) {
        for (Object x : jListJoin.getSelectedValues()) {
            listModel.removeElement(x);
        }

        // With one entry or none left there is nothing to swap, so Up and Down are turned off.
        if (listModel.getSize() <= 1) {
            jButtonUp.setEnabled(false);
            jButtonDown.setEnabled(false);
        }

        if (listModel.isEmpty()) {
            jButtonDelete.setEnabled(false);
            jButtonJoin.setEnabled(false);
        }
    }

    /**
     * Asks for the target file on the event thread, then joins the images on a worker thread so
     * the window stays responsive while pages are written.
     */
    private void jButtonJoinActionPerformed(ActionEvent evt) {

        // Join is enabled only while listModel holds entries, so size is normally at least 1.
        final int size = jListJoin.getModel().getSize();

        final String[] listJoin = new String[size];
        final Image[] images = new Image[size];
        final PlanarImage[] src = new PlanarImage[size];

        final int option = fc.showSaveDialog(this);

        // The temp folder is a relative path, resolved against the working directory; it is
        // created before the dialog result is checked.
        final String tempDir = "temp";
        final String[] listJoinTemp = new String[size];
        counter = 0;
        max = size;
        
        Thread thread = new Thread(){

            @Override
            public void run(){
                                
                if (!new File(tempDir).exists()) {
                    new File(tempDir).mkdir();
                }

                if (option == JFileChooser.APPROVE_OPTION) {
                    try {
                        // The filter's extension is appended unless the name already ends with it,
                        // so choosing "report" or "report.pdf" writes "report.pdf".
                        String fileName = fc.getSelectedFile().getPath();
                        // sff's extension is compared with the lower-cased name, so "Report.PDF"
                        // is kept as it is.
                        if (!fileName.toLowerCase().endsWith(sff.getExtension())) {
                            fileName += sff.getExtension();
                        }
                        Document doc = null;

                        // The monitor's range is 0 to size, matching the counter that grows by one
                        // per page.
                        progress = new ProgressMonitor(Main.this, "Joining...", "Initializing...", 0, size);

                        for (int i = 0; i < size; i++) {

                            listJoin[i] = (String) jListJoin.getModel().getElementAt(i);

                            // Loading the input file.
                            src[i] = loadImage(listJoin[i]);

                            encodeParam = new JPEGEncodeParam();
                            // Slider value divided by 10, for example 7 gives quality 0.7; 0 gives
                            // the lowest quality.
                            encodeParam.setQuality(qualitySlider.getValue() / 10.0f);
                            // The first component keeps full resolution, while the second and
                            // third are halved horizontally and kept full vertically.
                            encodeParam.setHorizontalSubsampling(0, 1);
                            encodeParam.setHorizontalSubsampling(1, 2);
                            encodeParam.setHorizontalSubsampling(2, 2);
                            encodeParam.setVerticalSubsampling(0, 1);
                            encodeParam.setVerticalSubsampling(1, 1);
                            encodeParam.setVerticalSubsampling(2, 1);
                            // A restart marker is written every 64 MCUs.
                            encodeParam.setRestartInterval(64);

                            // The temp copy keeps the input's file name, for example
                            // "C:\Photos\a.png" is written as "temp\a.png" holding JPEG data.
                            listJoinTemp[i] = new File(listJoin[i]).getName();
                            // Writing the loaded image to File
                            encodeImage(src[i], createOutputStream(tempDir + File.separator + listJoinTemp[i]));

                            // iText reads the re-encoded copy, not the original file.
                            images[i] = Image.getInstance(tempDir + File.separator + listJoinTemp[i]);
                            // setting image position
                            images[i].setAlignment(Image.MIDDLE);
                            // setting pdf page equals to image size
                            pageSize = new Rectangle(images[i].getWidth(), images[i].getHeight());

                            // creating page with image size
                            if (i == 0) {
                                // The Document and writer are made only on the first image,
                                // because the first page size is known only once that image is
                                // loaded.
                                doc = new Document(pageSize, 0, 0, 0, 0);
                                PdfWriter.getInstance(doc, new FileOutputStream(fileName));
                                doc.open();
                            } else {
                                // setPageSize applies to the page started next, so it must be
                                // called before newPage.
                                doc.setPageSize(pageSize);
                                doc.newPage();
                            }

                            // setting page margins         
                            doc.setMargins(0.0f, 0.0f, 0.0f, 0.0f);

                            // adding image to pdf
                            doc.add(images[i]);

                            counter++;

                            // After each page an Update task is queued on the event thread, with
                            // counter already raised to the number of pages done.
                            SwingUtilities.invokeLater(new Update());

                        }

                        // The PDF is closed before the temp folder is removed, and both run only
                        // when no exception was thrown; on IOException or DocumentException the
                        // error is logged and shown.
                        doc.close();
                        // The temp folder is removed once doc.close has returned.
                        deleteDir(new File(tempDir));
                        JOptionPane.showMessageDialog(fc, "Done");
                    } catch (IOException ex) {
                        Logger.getLogger(Main.class.getName()).
                                log(Level.SEVERE, null, ex);
                        progress.close();
                        JOptionPane.showMessageDialog(fc, ex.getMessage());
                    } catch (DocumentException ex) {
                        Logger.getLogger(Main.class.getName()).
                                log(Level.SEVERE, null, ex);
                        progress.close();
                        JOptionPane.showMessageDialog(fc, ex.getMessage());
                    }
                }
            }
        };
        
        thread.start();
        
    }

    /**
     * Swaps the selected entry with the one above it and moves the selection along with it; the
     * first entry stays where it is, and nothing moves while no entry is selected.
     */
    private void jButtonUpActionPerformed(ActionEvent evt) {
        // getSelectedIndex gives -1 when nothing is selected, and the check below then fails.
        int tempIndex = jListJoin.getSelectedIndex();
        // The selected value is saved before the swap, since the first setElementAt overwrites its
        // slot.
        Object tempValue = jListJoin.getSelectedValue();

        if (tempIndex > 0) {
            // For [a, b, c] with c selected at index 2, slot 2 takes b, slot 1 takes c, giving [a,
            // c, b] with index 1 selected.
            listModel.setElementAt(listModel.getElementAt(tempIndex - 1), tempIndex);
            listModel.setElementAt(tempValue, tempIndex - 1);


            jListJoin.setSelectedIndex(tempIndex - 1);
        }

    }

    /**
     * Swaps the selected entry with the one below it and moves the selection along with it; the
     * last entry stays where it is, and nothing moves while no entry is selected.
     */
    private void jButtonDownActionPerformed(ActionEvent evt) {
        // Index -1 means no selection; the last index, size - 1, has no entry below it, and both
        // cases are skipped.
        int tempIndex = jListJoin.getSelectedIndex();

        Object tempValue = jListJoin.getSelectedValue();

        if (tempIndex != -1 && tempIndex != listModel.getSize() - 1) {
            // For [a, b, c] with a selected at index 0, slot 0 takes b, slot 1 takes a, giving [b,
            // a, c] with index 1 selected.
            listModel.setElementAt(listModel.getElementAt(tempIndex + 1), tempIndex);
            listModel.setElementAt(tempValue, tempIndex + 1);


            jListJoin.setSelectedIndex(tempIndex + 1);
        }
    }

    private void jRadioButtonTextItemStateChanged(ItemEvent evt) {
    }

    private void jRadioButtonThumbItemStateChanged(ItemEvent evt) {
    }


}
