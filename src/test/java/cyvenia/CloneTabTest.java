/*
 * Drives the running program through its components' names. Each test fills fields, presses
 * buttons or menu items, and checks labels, dialog messages, files under WORK and the records kept
 * under VBOX_HOME. All tests share the one program started by AppFixture.start, so field text, log
 * text and config carry over from test to test, and tests that change the config put it back in
 * finally blocks. Clicks that open a modal dialog go through click, which returns at once, and the
 * dialog is then caught with waitForDialog or closeMessage.
 */
package cyvenia;

import static cyvenia.AppFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.jdesktop.application.Application;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The start and the jobs of the Clone tab, through the started program.
 */
public class CloneTabTest {

    /**
     * JUnit runs this once for the class. Since start itself runs only once per JVM, other test
     * classes can call it too.
     */
    @BeforeClass
    public static void startProgram() throws Exception
    {
        start();
    }

    static File dest(String name)
    {
        // Clone targets sit under the VMCoreDir that start wrote into app.config.
        return new File(WORK, "vms/machines/" + name);
    }

    static void select(String template) throws Exception
    {
        // Setting the selection on the EDT fires the combo's listeners, so the description label
        // follows the new selection.
        edt(() -> ((JComboBox)get("jComboBox1")).setSelectedItem(template));
    }

    /** Fills the form, presses Clone VM and returns the message of the dialog that ends it. */
    static String cloneVM(String template, String name, String ip, boolean reflink) throws Exception
    {
        // All fields are filled before the click. The click does not wait, because the clone ends
        // in a modal message dialog that closeMessage then reads and closes.
        select(template);
        setText("jTextField3", name);
        setText("jTextField1", ip);
        edt(() -> ((JCheckBox)get("jCheckBox1")).setSelected(reflink));
        click("jButton1");
        return closeMessage();
    }

    @Test
    public void startListsCompleteTemplatesAndShowsTheSelectedDescription() throws Exception
    {
        assertEquals(3, (int)onEdt(() -> ((JTabbedPane)get("jTabbedPane1")).getTabCount()));
        assertEquals(user, VBoxConfigLoader.config.desiredUser);
        assertEquals("vms/templates", VBoxConfigLoader.config.VMPath);
        // configString must hold the file's text exactly as written.
        assertEquals(read(new File(WORK, "app.config")), VBoxConfigLoader.configString);
        List<Object> listed = items("jComboBox1");
        // Three items are expected: lonely, which has no .descr file, is left out.
        assertEquals(3, listed.size());
        assertTrue(listed.containsAll(List.of("base", "idebox", "attached")));

        select("base");
        // The label shows only the first 100 characters, which is why BASE_DESCR was made longer
        // than that.
        assertEquals(BASE_DESCR.substring(0, 100), text("jLabel6"));
        select("idebox");
        // A short description comes back with the line separator added at its end.
        assertEquals("IDE template" + System.lineSeparator(), text("jLabel6"));
    }

    @Test
    public void cloneRegistersAttachesAndStartsTheCopy() throws Exception
    {
        // Afterwards the name field reads web2 and all files use that name, so the space and '!'
        // in "web 2!" are dropped.
        assertEquals("Machine cloned successfully!", cloneVM("base", "web 2!", "127.0.0.5", false));
        assertEquals("web2", text("jTextField3"));
        File xml = new File(dest("web2"), "web2.xml");
        assertEquals(BASE_DESCR, read(new File(dest("web2"), "web2.descr")));
        assertEquals("disk of base", read(new File(dest("web2"), "web2.vdi")));
        String rewritten = read(xml);
        assertTrue(rewritten.contains("name=\"web2\" OSType=\"Debian_64\""));
        assertTrue(rewritten.contains("port=\"595\""));
        assertTrue(rewritten.contains("hostPath=\"/srv/public\""));
        // The records under VBOX_HOME must match the rewritten XML: the registered path is the
        // XML's canonical path, and the registered uuid is the one written into it.
        assertEquals(xml.getCanonicalPath(), record("web2", "xml"));
        assertTrue(rewritten.contains("uuid=\"{" + record("web2", "uuid") + "}\""));
        assertEquals("SATA Controller (0, 0): hdd " + new File(dest("web2"), "web2.vdi").getCanonicalPath(),
                record("web2", "attachments"));
        assertTrue(read(new File(VBOX_HOME, "stub/disks")).contains(new File(dest("web2"), "web2.vdi").getCanonicalPath()));
        assertEquals("running", record("web2", "state"));
        assertEquals("gui", record("web2", "type"));
        assertTrue(text("logjTextArea").contains("New VM name: web2"));

        // a .vmdk template on an IDE controller
        assertEquals("Machine cloned successfully!", cloneVM("idebox", "ide1", "127.0.0.6", false));
        assertEquals("IDE Controller (0, 0): hdd " + new File(dest("ide1"), "ide1.vmdk").getCanonicalPath(),
                record("ide1", "attachments"));
    }

    @Test
    public void reflinkBoxCopiesTheDiskWithCpReflink() throws Exception
    {
        String message = cloneVM("base", "linked", "127.0.0.7", true);
        // ext4 refuses reflinks, other file systems make the copy
        assertTrue(message, message.equals("Machine cloned successfully!") || message.equals("VDI not copied - aborting!"));
        assertTrue(text("jTextArea2").contains("cp --reflink " + new File("vms/templates/base.vdi").getPath()
                + " vms/machines/linked" + File.separator + "linked.vdi"));
    }

    /** Each refusal shows its message and leaves no folder, copy or registration behind. */
    @Test
    public void cloneRefusalsStopBeforeAnyLaterStep() throws Exception
    {
        // Setting another desiredUser makes the user check fail. The finally block puts it back so
        // later tests see the whoami user again.
        VBoxConfigLoader.config.desiredUser = "someone-else";
        try
        {
            assertTrue(cloneVM("base", "wronguser", "127.0.0.8", false).startsWith("Your're logged in as a wrong username"));
        }finally
        {
            VBoxConfigLoader.config.desiredUser = user;
        }
        assertFalse(dest("wronguser").exists());

        assertEquals("Wrong new VM name", cloneVM("base", "", "127.0.0.8", false));
        // "127.0.0.x" is expected to be refused as an IP, and nothing may be created for "xip".
        assertEquals("Wrong IP for VM", cloneVM("base", "xip", "127.0.0.x", false));
        assertFalse(dest("xip").exists());

        // A folder that differs from the new name only in case is expected to count as an existing
        // VM. The folder must still be empty afterwards.
        dest("Taken").mkdirs();
        assertTrue(cloneVM("base", "taken", "127.0.0.8", false).startsWith("VM exists in destination!"));
        assertEquals(0, dest("Taken").list().length);
        assertFalse(dest("taken").exists());

        // The template with an AttachedDevice is refused, and neither a folder nor a registration
        // record may be left for withdisk.
        assertEquals("VM XML is incorrect!!! may contain <AttachedDevice ... >", cloneVM("attached", "withdisk", "127.0.0.8", false));
        assertFalse(dest("withdisk").exists());
        assertFalse(new File(VBOX_HOME, "stub/machines/withdisk").exists());
    }

    @Test
    public void vmInfoDialogShowsTheWholeDescriptionOfTheSelectedTemplate() throws Exception
    {
        select("base");
        click("jButton6");
        JDialog dialog = waitForDialog();
        assertEquals(BASE_DESCR + System.lineSeparator(), onEdt(() -> ((JTextArea)find(dialog.getContentPane(), "jTextArea1")).getText()));
        edt(() -> ((JButton)find(dialog.getContentPane(), "jButton1")).doClick());
        // The test waits for the dialog's own button to close it before selecting the next
        // template.
        waitFor(() -> !dialog.isShowing());

        select("idebox");
        click("jButton6");
        // The same dialog instance is shown again, so the variable dialog still points at it. The
        // new text proves setVisible fetched the description afresh.
        waitForDialog();
        assertEquals("IDE template" + System.lineSeparator(), onEdt(() -> ((JTextArea)find(dialog.getContentPane(), "jTextArea1")).getText()));
        edt(dialog::dispose);
    }

    @Test
    public void whyAndWhoAmIDialogs() throws Exception
    {
        click("jButton5");
        assertTrue(closeMessage().contains("*.vdi, *.xml, *.descr"));
        click("whoAmIjButton");
        assertEquals(user, closeMessage().trim());
    }

    @Test
    public void editConfigSavesTheEditedTextAndCancelKeepsTheFile() throws Exception
    {
        File config = new File(WORK, "app.config");
        String original = read(config);
        try
        {
            click("jButton3");
            JDialog dialog = waitForDialog();
            JTextArea area = onEdt(() -> (JTextArea)find(dialog.getContentPane(), "jTextArea1"));
            assertEquals(original, onEdt(area::getText));
            // Only the IP line changes, and Save must write the edited text to the file.
            String edited = original.replace("127.0.0.x", "127.0.0.9");
            edt(() -> area.setText(edited));
            edt(() -> ((JButton)find(dialog.getContentPane(), "jButton1")).doClick());
            assertEquals(edited, read(config));

            click("jButton3");
            waitForDialog();
            // Cancel must leave the file holding the text saved just before, and must close the
            // dialog.
            edt(() -> area.setText("desiredUser: nobody"));
            edt(() -> ((JButton)find(dialog.getContentPane(), "jButton2")).doClick());
            assertEquals(edited, read(config));
            assertFalse(dialog.isShowing());
        }finally
        {
            // The original file and field are restored so later tests and the running program see
            // the starting config again.
            write("app.config", original);
            VBoxConfigLoader.configString = original;
        }
    }

    @Test
    public void clearLogAndClearAllFields() throws Exception
    {
        setText("jTextField1", "127.0.0.3");
        setText("jTextField3", "name");
        view().appendToTextPaneLog("something");
        waitFor(() -> !text("logjTextArea").isEmpty());
        // Clear Log empties only the log area; the name field keeps its text.
        clickAndWait("clearLogjButton");
        assertEquals("", text("logjTextArea"));
        assertEquals("name", text("jTextField3"));

        view().appendToTextPaneLog("something");
        waitFor(() -> !text("logjTextArea").isEmpty());
        // The first item of the first menu clears both fields and the log.
        edt(() -> CyveNiaApp.getApplication().getMainFrame().getJMenuBar().getMenu(0).getItem(0).doClick());
        assertEquals("", text("jTextField1") + text("jTextField3") + text("logjTextArea"));
    }

    @Test
    public void issueCommandsOpensTheCommandTab() throws Exception
    {
        clickAndWait("jButton7");
        assertEquals(1, (int)onEdt(() -> ((JTabbedPane)get("jTabbedPane1")).getSelectedIndex()));
        // The first tab is selected again so later tests work on the Clone tab.
        edt(() -> ((JTabbedPane)get("jTabbedPane1")).setSelectedIndex(0));
    }

    @Test
    public void quitButtonsAndExitItemAskTheFrameworkToQuit() throws Exception
    {
        List<Object> asked = new ArrayList<Object>();
        // The listener records each event source and returns false, so every quit request is
        // refused and the shared program keeps running.
        Application.ExitListener veto = new Application.ExitListener()
        {
            public boolean canExit(java.util.EventObject event) { asked.add(event.getSource()); return false; }
            public void willExit(java.util.EventObject event) { }
        };
        CyveNiaApp.getApplication().addExitListener(veto);
        try
        {
            for(String quit: new String[] {"jButton8", "jButton13", "jButton17"})
                clickAndWait(quit);
            JMenuItem exit = CyveNiaApp.getApplication().getMainFrame().getJMenuBar().getMenu(0).getItem(1);
            edt(exit::doClick);
            // Each of the three buttons and the Exit item must ask once, in the order they were
            // pressed.
            assertEquals(List.<Object>of(get("jButton8"), get("jButton13"), get("jButton17"), exit), asked);
        }finally
        {
            CyveNiaApp.getApplication().removeExitListener(veto);
        }
    }

    @Test
    public void aboutBoxShowsTheApplicationAndCloses() throws Exception
    {
        JMenuItem about = CyveNiaApp.getApplication().getMainFrame().getJMenuBar().getMenu(1).getItem(0);
        assertEquals("About...", about.getText());
        // invokeLater is used because the About dialog is modal and would otherwise block the test
        // thread.
        SwingUtilities.invokeLater(about::doClick);
        JDialog dialog = waitForDialog();
        assertEquals("CyveNia", onEdt(() -> ((JLabel)find(dialog.getContentPane(), "appTitleLabel")).getText()));
        assertEquals("1.0", onEdt(() -> ((JLabel)find(dialog.getContentPane(), "appVersionLabel")).getText()));
        edt(() -> ((JButton)find(dialog.getContentPane(), "closeButton")).doClick());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void singleCmdExecuteRunsTheNameFieldAsAProgram() throws Exception
    {
        setText("jTextField3", "pwd");
        // The action is looked up in the view's ActionMap and fired directly with the text of
        // jTextField3 as the command. pwd then prints WORK into the log.
        edt(() -> view().getContext().getActionMap(view()).get("singleCmdExecute")
                .actionPerformed(new java.awt.event.ActionEvent(view(), 0, "singleCmdExecute")));
        waitFor(() -> text("logjTextArea").contains(": " + WORK.getAbsolutePath() + "\n"));
    }
}
