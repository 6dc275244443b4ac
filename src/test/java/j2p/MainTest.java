/*
 * Tests drive the window that Main.main opens through its real Swing components. start() waits for
 * the shown frame, get() reads private Main fields by name through reflection, and every touch of
 * a component goes through onEdt so it runs on the event dispatch thread. waitFor polls until a
 * change the UI makes later has appeared. Each test builds files in a TemporaryFolder, usually the
 * three-image folder from images(), walks the tree with openFolder, and checks the lists, the
 * enabled buttons or the written PDF. close() disposes the window after each test, so the next
 * start() finds only a freshly shown frame.
 */
package j2p;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;

import java.awt.Component;
import java.awt.Frame;
import java.awt.MediaTracker;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import javax.imageio.ImageIO;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Drives the window that Main.main() opens, as a user would; needs a display (xvfb-run -a)
public class MainTest {

    /**
     * The five buttons must all start disabled, and each one's normal and rollover icon must have
     * loaded.
     */
    private static final String[] BUTTONS = {"jButtonAdd", "jButtonJoin", "jButtonDelete", "jButtonUp", "jButtonDown"};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Main main;

    @After
    public void close() throws Exception {
        // main stays null when a test fails before start() has found a frame.
        if (main != null) {
            onEdt(() -> main.dispose());
        }
    }

    @Test
    public void startShowsTreeDisabledButtonsAndIcons() throws Exception {
        start();
        assertEquals("J2P", main.getTitle());
        JTree tree = get("jTreeSystem");
        TreeNode root = (TreeNode) tree.getModel().getRoot();
        assertEquals("My Computer", root.toString());
        // The root has one child per filesystem root that File.listRoots reports.
        assertEquals(File.listRoots().length, root.getChildCount());

        // The two private icons are read through get and the two folder icons as statics; the
        // buttons add 2 each, so 4 + 10 = 14 icons are checked.
        List<ImageIcon> icons = new ArrayList<>(Arrays.asList(
                get("ICON_COMPUTER"), get("ICON_DISK"), Main.ICON_FOLDER, Main.ICON_EXPANDEDFOLDER));
        for (String name : BUTTONS) {
            JButton button = get(name);
            assertFalse(name, button.isEnabled());
            icons.add((ImageIcon) button.getIcon());
            icons.add((ImageIcon) button.getRolloverIcon());
        }
        for (ImageIcon icon : icons) {
            // COMPLETE means the icon's image was found and fully decoded; its description names
            // the failing icon.
            assertEquals(icon.getDescription(), MediaTracker.COMPLETE, icon.getImageLoadStatus());
        }
    }

    @Test
    public void folderClickListsItsImagesOnly() throws Exception {
        File imgs = images();
        File plain = tmp.newFolder("plain");
        new File(plain, "notes.txt").createNewFile();
        tmp.newFile("readme.txt");
        start();
        JTree tree = get("jTreeSystem");

        TreePath path = openFolder(imgs);
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) path.getParentPath().getLastPathComponent();
        // The tmp root holds imgs, plain and readme.txt, but the tree lists only folders, sorted,
        // so the file is absent.
        assertEquals("[imgs, plain]", Collections.list(parent.children()).toString());
        // A set, because the list's order isn't checked; b.PNG shows that the extension match
        // ignores case, and notes.txt is left out.
        assertEquals(new HashSet<>(Arrays.asList("a.jpg", "b.PNG", "c.bmp")), new HashSet<>(shown()));
        assertTrue(this.<JButton>get("jButtonAdd").isEnabled());

        // A point near the tree's bottom-right corner, expected to hit no node; such a click must
        // empty the image list and disable Add.
        click(tree, tree.getWidth() - 2, tree.getHeight() - 2);
        assertTrue(shown().isEmpty());
        assertFalse(this.<JButton>get("jButtonAdd").isEnabled());

        openFolder(plain);
        assertTrue(shown().isEmpty());
        assertFalse(this.<JButton>get("jButtonAdd").isEnabled());
    }

    @Test
    public void addPutsFullPathsInTheJoinListOnce() throws Exception {
        File imgs = images();
        start();
        openFolder(imgs);
        press("jButtonAdd");
        assertFalse(this.<JButton>get("jButtonJoin").isEnabled());
        // The second pass opens the already expanded folder again and adds the same three files;
        // the assert below requires each path to appear once.
        addAll(imgs);
        addAll(imgs);

        Object[] entries = this.<DefaultListModel<?>>get("listModel").toArray();
        // Sorted because the order in which Add appends isn't asserted here.
        Arrays.sort(entries);
        assertArrayEquals(new Object[] {new File(imgs, "a.jpg").getPath(), new File(imgs, "b.PNG").getPath(),
                new File(imgs, "c.bmp").getPath()}, entries);
        assertTrue(this.<JButton>get("jButtonJoin").isEnabled());
    }

    @Test
    public void joinListEditsFollowTheirEnableRules() throws Exception {
        start();
        addAll(images());
        DefaultListModel<?> model = get("listModel");
        Object[] e = model.toArray();
        JList<?> list = get("jListJoin");

        // Trace with e = [e0, e1, e2]: Up on row 1 gives [e1, e0, e2] with row 0 selected, and Up
        // at the top changes nothing. Two Downs carry e1 to row 2, giving [e0, e2, e1], and Down
        // at the bottom changes nothing.
        clickRow(list, 1);
        assertEnabled(true, true, true, true);
        press("jButtonUp");
        assertOrder(list, 0, e[1], e[0], e[2]);
        press("jButtonUp");
        assertOrder(list, 0, e[1], e[0], e[2]);
        press("jButtonDown");
        press("jButtonDown");
        assertOrder(list, 2, e[0], e[2], e[1]);
        press("jButtonDown");
        assertOrder(list, 2, e[0], e[2], e[1]);

        // Delete removes e1 and leaves no selection, yet all four buttons stay enabled; Up and
        // Down then leave the order as it is.
        press("jButtonDelete");
        assertOrder(list, -1, e[0], e[2]);
        assertEnabled(true, true, true, true);
        press("jButtonUp");
        press("jButtonDown");
        assertOrder(list, -1, e[0], e[2]);
        clickRow(list, 0);
        press("jButtonDelete");
        // With a single entry left, Up and Down are disabled even once that entry is selected;
        // deleting it disables all four buttons.
        assertEnabled(false, false, true, true);
        clickRow(list, 0);
        assertEnabled(false, false, true, true);
        press("jButtonDelete");
        assertEnabled(false, false, false, false);
    }

    @Test
    public void joinWritesOnePagePerImageInListOrder() throws Exception {
        File imgs = images();
        start();
        addAll(imgs);
        DefaultListModel<?> model = get("listModel");
        JFileChooser fc = get("fc");

        long[] sizes = new long[2];
        for (int q = 0; q < 2; q++) {
            File out = new File(tmp.getRoot(), "joined" + q);
            // Runs the join twice, once at slider value 1 and once at 9, so the two output sizes
            // can be compared.
            int quality = q == 0 ? 1 : 9;
            onEdt(() -> this.<JSlider>get("qualitySlider").setValue(quality));
            // invokeLater rather than onEdt: doClick opens the modal chooser, which would keep
            // invokeAndWait from returning until the dialog closed.
            SwingUtilities.invokeLater(() -> this.<JButton>get("jButtonJoin").doClick());
            waitFor(() -> fc.isShowing() ? fc : null);
            onEdt(() -> {
                fc.setSelectedFile(out);
                fc.approveSelection();
            });
            JDialog done = waitFor(MainTest::doneDialog);
            onEdt(() -> done.dispose());

            // Main adds ".pdf" to the chosen name, so "joined0" is written as "joined0.pdf".
            PdfReader reader = new PdfReader(out.getPath() + ".pdf");
            assertEquals(3, reader.getNumberOfPages());
            // PdfReader numbers pages from 1; page i+1 must have the pixel size of the list's i-th
            // image, which checks both the page size and the page order.
            for (int i = 0; i < 3; i++) {
                BufferedImage image = ImageIO.read(new File((String) model.get(i)));
                Rectangle page = reader.getPageSize(i + 1);
                assertEquals(image.getWidth(), page.getWidth(), 0.01);
                assertEquals(image.getHeight(), page.getHeight(), 0.01);
            }
            reader.close();
            sizes[q] = new File(out.getPath() + ".pdf").length();
            // The join must leave no file named "temp" in the working directory.
            assertFalse(new File("temp").exists());
        }
        // The output written at value 9 must be larger than the one at value 1; the message shows
        // both sizes.
        assertTrue(Arrays.toString(sizes), sizes[0] < sizes[1]);
    }

    // A jpg, a png with alpha and a bmp of three sizes, and a text file, in a folder "imgs"
    private File images() throws Exception {
        File dir = tmp.newFolder("imgs");
        // A fixed seed gives the same random pixels on every run; noise compresses poorly, so the
        // quality setting shows up in the output size.
        Random random = new Random(1);
        // Each row is {width, height, image type}: 300x200 RGB for the jpg, 120x240 with alpha for
        // the png, 200x100 BGR for the bmp.
        int[][] shapes = {{300, 200, BufferedImage.TYPE_INT_RGB}, {120, 240, BufferedImage.TYPE_INT_ARGB},
                {200, 100, BufferedImage.TYPE_3BYTE_BGR}};
        String[][] names = {{"a.jpg", "jpg"}, {"b.PNG", "png"}, {"c.bmp", "bmp"}};
        for (int i = 0; i < 3; i++) {
            BufferedImage image = new BufferedImage(shapes[i][0], shapes[i][1], shapes[i][2]);
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    image.setRGB(x, y, random.nextInt());
                }
            }
            // ImageIO.write returns false when no writer takes the image, so the assert stops the
            // test on a file that wasn't written.
            assertTrue(ImageIO.write(image, names[i][1], new File(dir, names[i][0])));
        }
        new File(dir, "notes.txt").createNewFile();
        return dir;
    }

    private void start() throws Exception {
        // main() may return before the frame is showing, so the frame is found by polling.
        Main.main(new String[0]);
        main = waitFor(() -> {
            for (Frame f : Frame.getFrames()) {
                if (f instanceof Main && f.isShowing()) {
                    return (Main) f;
                }
            }
            return null;
        });
    }

    // Expands the tree from its root down to dir, as the expand handles do, then clicks dir's row
    private TreePath openFolder(File dir) throws Exception {
        JTree tree = get("jTreeSystem");
        List<File> chain = new ArrayList<>();
        // The canonical file resolves links and relative parts so its names match the tree's; the
        // chain is built root first, e.g. /tmp/x/imgs gives [/, tmp, x, imgs].
        for (File f = dir.getCanonicalFile(); f != null; f = f.getParentFile()) {
            chain.add(0, f);
        }
        TreePath path = new TreePath(tree.getModel().getRoot());
        for (File f : chain) {
            TreePath parent = path;
            // A root has an empty name and shows its path, as FileNode.toString does.
            String name = f.getName().isEmpty() ? f.getPath() : f.getName();
            onEdt(() -> tree.expandPath(parent));
            path = waitFor(() -> {
                TreeNode node = (TreeNode) parent.getLastPathComponent();
                for (int i = 0; i < node.getChildCount(); i++) {
                    TreePath child = parent.pathByAddingChild(node.getChildAt(i));
                    // The child must also have a row in the view (getRowForPath >= 0), that is,
                    // its parent must be expanded on screen and not just filled in the model.
                    if (node.getChildAt(i).toString().equals(name) && tree.getRowForPath(child) >= 0) {
                        return child;
                    }
                }
                return null;
            });
        }
        TreePath last = path;
        // Clicks the middle of dir's row.
        java.awt.Rectangle row = onEdt(() -> tree.getPathBounds(last));
        click(tree, row.x + row.width / 2, row.y + row.height / 2);
        return path;
    }

    private void addAll(File dir) throws Exception {
        openFolder(dir);
        onEdt(() -> {
            JList<?> select = get("jListSelect");
            // Selects every image in jListSelect and presses Add in one EDT task, so no other
            // event runs between the two.
            select.setSelectionInterval(0, select.getModel().getSize() - 1);
            this.<JButton>get("jButtonAdd").doClick();
        });
    }

    private List<Object> shown() throws Exception {
        return onEdt(() -> {
            JList<?> select = get("jListSelect");
            List<Object> names = new ArrayList<>();
            for (int i = 0; i < select.getModel().getSize(); i++) {
                names.add(select.getModel().getElementAt(i));
            }
            return names;
        });
    }

    private void click(Component c, int x, int y) throws Exception {
        // A single synthetic MOUSE_CLICKED with no press or release; dispatchEvent runs the
        // listeners at once on the EDT.
        onEdt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, 1, false)));
    }

    // The list's listener acts only while the list holds the focus, which a user's press gives it
    private void clickRow(JList<?> list, int index) throws Exception {
        onEdt(() -> list.requestFocusInWindow());
        waitFor(() -> list.hasFocus() ? list : null);
        java.awt.Rectangle cell = onEdt(() -> {
            // The selection is set directly because a lone click event doesn't select a row; the
            // click then reaches the list's listener.
            list.setSelectedIndex(index);
            return list.getCellBounds(index, index);
        });
        click(list, cell.x + 20, cell.y + cell.height / 2);
    }

    private void press(String button) throws Exception {
        onEdt(() -> this.<JButton>get(button).doClick());
    }

    private void assertOrder(JList<?> list, int selected, Object... entries) throws Exception {
        onEdt(() -> {
            // Checks the whole model order and the selected index, where -1 means no selection.
            assertArrayEquals(entries, this.<DefaultListModel<?>>get("listModel").toArray());
            assertEquals(selected, list.getSelectedIndex());
        });
    }

    private void assertEnabled(boolean up, boolean down, boolean delete, boolean join) throws Exception {
        boolean[] expected = {up, down, delete, join};
        String[] names = {"jButtonUp", "jButtonDown", "jButtonDelete", "jButtonJoin"};
        onEdt(() -> {
            for (int i = 0; i < names.length; i++) {
                assertEquals(names[i], expected[i], this.<JButton>get(names[i]).isEnabled());
            }
        });
    }

    private static JDialog doneDialog() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                Component pane = ((JDialog) w).getContentPane().getComponent(0);
                // The dialog's first content component must be a JOptionPane whose message is
                // "Done".
                if (pane instanceof JOptionPane && "Done".equals(((JOptionPane) pane).getMessage())) {
                    return (JDialog) w;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T> T get(String name) {
        try {
            // Only fields declared in Main itself are found, static ones included; for those,
            // field.get ignores the main instance.
            Field field = Main.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(main);
        } catch (ReflectiveOperationException ex) {
            // An unknown name fails the test with the reflection error as the cause.
            throw new AssertionError(ex);
        }
    }

    private static <T> T onEdt(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<>(task);
        // The FutureTask catches whatever the task throws, so invokeAndWait returns normally and
        // the cause is rethrown below.
        SwingUtilities.invokeAndWait(future);
        try {
            return future.get();
        } catch (ExecutionException ex) {
            // Errors, such as a failed assert inside the task, reach JUnit unchanged; anything
            // else is rethrown as the exception the task threw.
            if (ex.getCause() instanceof Error) {
                throw (Error) ex.getCause();
            }
            throw (Exception) ex.getCause();
        }
    }

    private static void onEdt(Runnable task) throws Exception {
        // Executors.callable wraps the Runnable in a task that returns null.
        onEdt(Executors.callable(task));
    }

    private static <T> T waitFor(Callable<T> probe) throws Exception {
        // Up to 200 polls 50 ms apart, about 10 seconds; each probe runs on the EDT and must
        // return null while it waits.
        for (int i = 0; i < 200; i++) {
            T value = onEdt(probe);
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
