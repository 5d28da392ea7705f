/*
 * Test helpers shared by the test classes. start() prepares the files and registrations, launches
 * the program and blocks until the main view has filled its template combo and description label;
 * the started flag makes this happen once per JVM. Every later test therefore works against the
 * same running program and its leftover state. The other helpers reach Swing on the event dispatch
 * thread: onEdt and edt run work there synchronously, waitFor polls a condition there, and find
 * and get look components up by their setName names.
 */
package cyvenia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Starts the program once per test run, the way CyveNiaApp.main does, in the working directory
 * that the build gives the tests (target/test-work): app.config, VMPath with four templates
 * (base, idebox and attached complete, lonely without .descr), VMCoreDir, and two machines, alpha
 * (with snapshots) and beta, registered with the VBoxManage stand-in that the build puts on PATH.
 */
public class AppFixture {

    /**
     * Every relative path here, and the program's own relative paths such as app.config, resolve
     * against this directory.
     */
    static final File WORK = new File(System.getProperty("user.dir"));
    /**
     * VBOX_USER_HOME must be set, because new File(null) throws NullPointerException and the class
     * would then fail to load.
     */
    static final File VBOX_HOME = new File(System.getenv("VBOX_USER_HOME"));
    /**
     * The text is longer than 100 characters, so the tests can tell the label's
     * first-100-character cut from the full text in the info dialog.
     */
    static final String BASE_DESCR = "Base template: Debian with the usual services. "
            + "This line goes on well past the hundred characters that the label shows. END";
    /**
     * start fills this from whoami and writes it into app.config as desiredUser, so the program's
     * user check passes.
     */
    static String user;
    private static boolean started = false;

    static synchronized void start() throws Exception
    {
        if(started)
            return;
        // Clearing what an earlier run left behind keeps old clones and registrations from
        // clashing with the new ones.
        deleteTree(new File(WORK, "vms"));
        deleteTree(VBOX_HOME);
        // trim removes the trailing newline that whoami prints.
        user = exec("whoami").trim();
        write("app.config", "desiredUser: " + user + "\nVMPath: vms/templates\n"
                + "VMCoreDir: vms/machines\nIP: 127.0.0.x\nSharedFolder: /srv/public\n");
        new File(WORK, "vms/machines").mkdirs();
        template("base", "SATA Controller", "", ".vdi", BASE_DESCR);
        template("idebox", "IDE Controller", "", ".vmdk", "IDE template");
        // This template's XML carries an AttachedDevice element, which the Clone tab is expected
        // to refuse.
        template("attached", "SATA Controller", "<AttachedDevice type=\"HardDisk\" port=\"0\"/>", ".vdi", "Has a disk");
        // lonely gets an XML file and a disk but no .descr file, and the tests expect it to stay
        // out of the template combo.
        write("vms/templates/lonely.xml", machineXml("lonely", "SATA Controller", ""));
        write("vms/templates/lonely.vdi", "disk");
        // alpha gets two Snapshot entries, while beta below gets none.
        write("vms/registered/alpha.xml", machineXml("alpha", "IDE Controller",
                "<Snapshot uuid=\"{5a5a5a5a-0000-4000-8000-000000000001}\" name=\"clean\" timeStamp=\"t\">\n"
                + "<Snapshot uuid=\"{5a5a5a5a-0000-4000-8000-000000000002}\" name=\"second\" timeStamp=\"t\">"));
        write("vms/registered/beta.xml", machineXml("beta", "IDE Controller", ""));
        // The relative XML path resolves because exec runs in WORK.
        exec("VBoxManage", "registervm", "vms/registered/alpha.xml");
        exec("VBoxManage", "registervm", "vms/registered/beta.xml");

        // main only starts the program. The two waits that follow block until the view exists with
        // its combo set up, and then until the description label has text.
        CyveNiaApp.main(new String[0]);
        waitFor(() -> CyveNiaView.getCyveNiaView() != null && view().comboInitialized);
        waitFor(() -> !text("jLabel6").isEmpty());
        // The flag is set only after both waits succeed. If the start times out, the next class's
        // start tries again.
        started = true;
    }

    static String machineXml(String name, String controller, String inside)
    {
        // Each call uses a fresh random UUID, so any two machines get different ids. The
        // controller name and the inside text come from the caller, and inside is placed right
        // after the Machine element's opening tag.
        return "<?xml version=\"1.0\"?>\n<VirtualBox>\n"
                + "  <Machine uuid=\"{" + java.util.UUID.randomUUID() + "}\" name=\"" + name
                + "\" OSType=\"Debian_64\" lastStateChange=\"2010-01-01T00:00:00Z\">\n"
                + inside + "\n"
                + "    <Adapter slot=\"0\" enabled=\"true\" MACAddress=\"080027000001\" cable=\"true\" type=\"82540EM\">\n"
                + "    <Adapter slot=\"1\" enabled=\"true\" MACAddress=\"080027000002\" cable=\"true\" type=\"82540EM\">\n"
                + "    <RemoteDisplay enabled=\"true\" port=\"3389\" authType=\"Null\">\n"
                + "    <SharedFolder name=\"old\" hostPath=\"/old\" writable=\"false\"/>\n"
                + "    <StorageController name=\"" + controller + "\" type=\"AHCI\">\n"
                + "  </Machine>\n</VirtualBox>\n";
    }

    static void template(String name, String controller, String inside, String disk, String descr) throws Exception
    {
        write("vms/templates/" + name + ".xml", machineXml(name, controller, inside));
        write("vms/templates/" + name + disk, "disk of " + name);
        write("vms/templates/" + name + ".descr", descr);
    }

    static void write(String path, String text) throws Exception
    {
        File file = new File(WORK, path);
        // Missing parent folders are created, so callers can write into folders that do not exist
        // yet.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static String read(File file) throws Exception
    {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** A file of the stand-in's record of a registered machine. */
    static String record(String machine, String file) throws Exception
    {
        // Record files are compared after trim, so a trailing newline does not count.
        return read(new File(VBOX_HOME, "stub/machines/" + machine + "/" + file)).trim();
    }

    static void deleteTree(File dir) throws Exception
    {
        if(!dir.exists())
            return;
        try(Stream<java.nio.file.Path> paths = Files.walk(dir.toPath()))
        {
            // Reverse order visits children before their folder, so each folder is already empty
            // when its turn comes. The results of delete are ignored.
            paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        }
    }

    /** Runs a program in the working directory and returns its stdout and stderr. */
    static String exec(String... command) throws Exception
    {
        // stderr is merged into stdout. Reading to the end before waitFor keeps the child process
        // from stalling on a full pipe.
        Process proc = new ProcessBuilder(command).directory(WORK).redirectErrorStream(true).start();
        String out = new String(proc.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        proc.waitFor();
        return out;
    }

    static CyveNiaView view()
    {
        return CyveNiaView.getCyveNiaView();
    }

    static <T> T onEdt(Callable<T> task) throws Exception
    {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> error = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            // An Exception thrown by the task is caught on the EDT and rethrown below on the
            // calling thread. Other Throwables reach the caller through invokeAndWait.
            try { result.set(task.call()); } catch(Exception ex) { error.set(ex); }
        });
        if(error.get() != null)
            throw error.get();
        return result.get();
    }

    static void edt(Runnable task) throws Exception
    {
        SwingUtilities.invokeAndWait(task);
    }

    static void waitFor(BooleanSupplier condition) throws Exception
    {
        // 300 tries with 100 ms between them give at least 30 seconds before the test fails.
        for(int i = 0; i < 300; i++)
        {
            AtomicReference<Boolean> met = new AtomicReference<Boolean>(false);
            // The condition is evaluated on the EDT, the same thread that changes the components
            // it reads.
            SwingUtilities.invokeAndWait(() -> met.set(condition.getAsBoolean()));
            if(met.get())
                return;
            Thread.sleep(100);
        }
        fail("timed out waiting");
    }

    static Component find(Container root, String name)
    {
        for(Component child: root.getComponents())
        {
            // The search is depth-first in component order. The first match wins, and null means
            // no match was found under root.
            if(name.equals(child.getName()))
                return child;
            if(child instanceof Container)
            {
                Component found = find((Container)child, name);
                if(found != null)
                    return found;
            }
        }
        return null;
    }

    /** A component of the main window by its name. */
    static <T extends Component> T get(String name)
    {
        // The cast is not checked, so a wrong type shows up as a ClassCastException where the
        // caller uses the result.
        @SuppressWarnings("unchecked")
        T found = (T)find(CyveNiaApp.getApplication().getMainFrame().getRootPane(), name);
        // A missing component fails the test and reports the name that was searched for.
        assertNotNull(name, found);
        return found;
    }

    /** The items of a combo box of the main window, in order. */
    static java.util.List<Object> items(String comboName) throws Exception
    {
        return onEdt(() -> {
            javax.swing.JComboBox combo = get(comboName);
            java.util.List<Object> items = new java.util.ArrayList<Object>();
            for(int i = 0; i < combo.getItemCount(); i++)
                items.add(combo.getItemAt(i));
            return items;
        });
    }

    static String text(String name)
    {
        Component component = get(name);
        if(component instanceof JTextComponent)
            return ((JTextComponent)component).getText();
        if(component instanceof AbstractButton)
            return ((AbstractButton)component).getText();
        // A label is the last case tried; any other component type throws ClassCastException here.
        return ((javax.swing.JLabel)component).getText();
    }

    static void setText(String name, String text) throws Exception
    {
        edt(() -> ((JTextComponent)get(name)).setText(text));
    }

    /** Clicks and returns at once, so that a modal dialog the click opens blocks no test. */
    static void click(String name)
    {
        // invokeLater puts the click on the EDT's queue and returns at once. A modal dialog opened
        // by the click then blocks only the EDT and not the test thread.
        SwingUtilities.invokeLater(() -> ((AbstractButton)get(name)).doClick());
    }

    /** Clicks and waits until the click's handler has returned. */
    static void clickAndWait(String name) throws Exception
    {
        edt(() -> ((AbstractButton)get(name)).doClick());
    }

    static JDialog waitForDialog() throws Exception
    {
        AtomicReference<JDialog> shown = new AtomicReference<JDialog>();
        waitFor(() -> {
            // If more than one dialog is showing, the one that comes last in Window.getWindows()
            // is returned.
            for(Window window: Window.getWindows())
                if(window instanceof JDialog && window.isShowing())
                    shown.set((JDialog)window);
            return shown.get() != null;
        });
        return shown.get();
    }

    /** Waits for a message dialog, closes it and returns its message. */
    static String closeMessage() throws Exception
    {
        JDialog dialog = waitForDialog();
        // This relies on the dialog's content pane holding the JOptionPane as its first component,
        // which is how JOptionPane's message dialogs are built.
        String message = onEdt(() -> String.valueOf(
                ((JOptionPane)dialog.getContentPane().getComponent(0)).getMessage()));
        edt(dialog::dispose);
        return message;
    }
}
