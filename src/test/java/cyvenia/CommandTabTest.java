/*
 * Drives the running window through the AppFixture helpers: class setup starts the program once,
 * switches to the tab holding the machine combo jComboBox2 and waits until the combo count matches
 * the entries of the machines directory under VBOX_HOME. Each test then selects a machine, clicks
 * buttons and checks both the command area and the per-machine record that the VBoxManage calls
 * update. All tests share that one window and the machines' states, so tests that need a stopped
 * machine power it off first, and the snapshot test goes back to tab 0 and powers alpha off before
 * ending.
 */
package cyvenia;

import static cyvenia.AppFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the Command Issuer and Snapshots tabs, on machines registered with the stand-in.
 */
public class CommandTabTest {

    @BeforeClass
    public static void openCommandTab() throws Exception
    {
        start();
        // Swing components are touched only on the event thread, hence edt; index 1 is the tab
        // whose combo every test here reads.
        edt(() -> ((JTabbedPane)get("jTabbedPane1")).setSelectedIndex(1));
        // a second visit refreshes on a thread of its own: let it end
        Thread.sleep(1500);
        // Waiting on the count, not on a fixed delay alone, makes the tests start only once the
        // combo is full.
        awaitListed();
    }

    /** Waits until the combo lists every machine of the stand-in's record. */
    static void awaitListed() throws Exception
    {
        // Every entry of the directory counts as one machine; list() returns null when the
        // directory is gone, so this is only called while it exists, and the emptied case waits on
        // zero instead.
        int registered = new File(VBOX_HOME, "stub/machines").list().length;
        waitFor(() -> ((JComboBox)get("jComboBox2")).getItemCount() == registered);
    }

    static void selectVM(String name) throws Exception
    {
        edt(() -> ((JComboBox)get("jComboBox2")).setSelectedItem(name));
    }

    /** Presses a button of the tab and returns what the command area then shows. */
    static String press(String button) throws Exception
    {
        // The area is read after clickAndWait returns, so the text includes what the click wrote.
        clickAndWait(button);
        return text("jTextArea2");
    }

    static void powerOff(String name) throws Exception
    {
        exec("VBoxManage", "controlvm", name, "poweroff");
    }

    @Test
    public void listsTheRegisteredMachinesAndRefreshes() throws Exception
    {
        assertTrue(items("jComboBox2").containsAll(List.of("alpha", "beta")));
        selectVM("beta");
        // The label shows the selected machine's uuid from its record wrapped in braces.
        assertEquals("{" + record("beta", "uuid") + "}", text("jLabel9"));

        // Registering a third machine and pressing refresh shows that jButton14 rebuilds the list
        // from the record; gamma stays registered for later tests.
        write("vms/registered/gamma.xml", machineXml("gamma", "IDE Controller", ""));
        exec("VBoxManage", "registervm", "vms/registered/gamma.xml");
        click("jButton14");
        awaitListed();
        assertTrue(items("jComboBox2").contains("gamma"));

        File machines = new File(VBOX_HOME, "stub/machines"), away = new File(VBOX_HOME, "away");
        // Moving the machines directory aside leaves no registered machines, so a refresh must
        // empty the combo.
        assertTrue(machines.renameTo(away));
        try
        {
            click("jButton14");
            waitFor(() -> ((JComboBox)get("jComboBox2")).getItemCount() == 0);
        }finally
        {
            // Anything created at the old path meanwhile is deleted so the rename back can
            // succeed, then the list is refilled for the next tests.
            deleteTree(machines);
            away.renameTo(machines);
            click("jButton14");
            awaitListed();
        }
    }

    @Test
    public void searchFindsMachinesAndPickingOneSelectsIt() throws Exception
    {
        selectVM("alpha");
        // setText alone starts no search; the KEY_RELEASED event below runs it, and "et" matches
        // beta only, not alpha or gamma.
        setText("jTextField2", "et");
        edt(() -> {
            JTextField field = get("jTextField2");
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_T, 't'));
        });
        JList hits = get("jList1");
        assertEquals(1, (int)onEdt(() -> hits.getModel().getSize()));
        // Hits are listed upper-cased, while picking one selects the lower-case name in the combo.
        assertEquals("BETA", onEdt(() -> hits.getModel().getElementAt(0)));
        edt(() -> hits.setSelectedIndex(0));
        assertEquals("beta", onEdt(() -> ((JComboBox)get("jComboBox2")).getSelectedItem()));
    }

    @Test
    public void startsAndStopsTheSelectedMachine() throws Exception
    {
        // Test order is not fixed, so alpha may still be running from another test.
        powerOff("alpha");
        selectVM("alpha");
        // A second start and a second stop must report errors, showing each button passes the
        // machine's real state through.
        assertTrue(press("jButton10").contains("VM \"alpha\" state: running"));
        assertEquals("gui", record("alpha", "type"));
        assertTrue(press("jButton10").contains("ERROR: The machine 'alpha' is already running"));
        assertTrue(press("jButton12").contains("VBoxManage controlvm alpha reset"));
        assertTrue(press("jButton11").contains("VM \"alpha\" state: poweroff"));
        assertTrue(press("jButton11").contains("ERROR: The machine 'alpha' is not running"));

        // jButton9 starts headless, which the record shows as type headless instead of gui.
        assertTrue(press("jButton9").contains("VBoxManage startvm alpha --type=headless"));
        assertEquals("headless", record("alpha", "type"));
        assertEquals("running", record("alpha", "state"));
        assertTrue(press("jButton22").contains("VBoxManage controlvm alpha acpipowerbutton"));
        assertEquals("poweroff", record("alpha", "state"));
    }

    @Test
    public void savesTheStateOfOneOrAllMachines() throws Exception
    {
        exec("VBoxManage", "startvm", "alpha");
        selectVM("alpha");
        assertTrue(press("jButtonSaveState").contains("VM \"alpha\" state: saved"));

        exec("VBoxManage", "startvm", "alpha");
        exec("VBoxManage", "startvm", "beta");
        // Save-all output keeps arriving after the click returns, so each line is awaited rather
        // than read once.
        clickAndWait("jButtonSaveStateAll");
        waitFor(() -> text("jTextArea2").contains("Trying to savestate: beta"));
        waitFor(() -> text("jTextArea2").contains("VM \"beta\" state: saved"));
        assertTrue(text("jTextArea2").contains("VM \"alpha\" state: saved"));
        assertEquals("saved", record("alpha", "state"));
    }

    @Test
    public void mountsTheGuestAdditionsIso() throws Exception
    {
        selectVM("beta");
        String iso = "/usr/share/virtualbox/VBoxGuestAdditions.iso";
        String shown = press("jButtonMountTools");
        assertTrue(shown.contains("VBoxManage storageattach beta --storagectl IDE Controller --type dvddrive --port 0 --device 0 --medium " + iso));
        // The expected result depends on whether the host has the ISO: attached if present, a
        // missing-medium error otherwise.
        if(new File(iso).exists())
            assertTrue(record("beta", "attachments").contains("dvddrive " + iso));
        else
            assertTrue(shown.contains("ERROR: Could not find the medium '" + iso + "'"));
    }

    @Test
    public void showsVMInfoAndClearsTheCommandArea() throws Exception
    {
        selectVM("alpha");
        String shown = press("jButton20");
        assertTrue(shown.contains("Name: alpha"));
        assertTrue(shown.contains("UUID: " + record("alpha", "uuid")));
        // jButton21 empties the command area.
        assertEquals("", press("jButton21"));
    }

    @Test
    public void listsAndRestoresSnapshots() throws Exception
    {
        powerOff("alpha");
        selectVM("alpha");
        // jButton15 switches to tab 2 and fills jList2 with one "name uuid" row per snapshot.
        clickAndWait("jButton15");
        assertEquals(2, (int)onEdt(() -> ((JTabbedPane)get("jTabbedPane1")).getSelectedIndex()));
        JList rows = get("jList2");
        assertEquals(List.of("clean 5a5a5a5a-0000-4000-8000-000000000001", "second 5a5a5a5a-0000-4000-8000-000000000002"),
                onEdt(() -> List.of(rows.getModel().getElementAt(0), rows.getModel().getElementAt(1))));

        edt(() -> rows.setSelectedIndex(1));
        clickAndWait("jButton16");
        waitFor(() -> text("jTextArea3").contains("Restored snapshot \"second\" of \"alpha\""));
        assertEquals("second", record("alpha", "snapshot"));

        exec("VBoxManage", "startvm", "alpha");
        // Restoring is refused while the machine runs.
        clickAndWait("jButton16");
        waitFor(() -> text("jTextArea3").contains("ERROR: The machine 'alpha' is running"));
        clickAndWait("jButton18");
        assertEquals("", text("jTextArea3"));

        // jButton19 opens a message naming 'Restore Snapshot'; closeMessage reads and dismisses
        // it.
        click("jButton19");
        assertTrue(closeMessage().contains("'Restore Snapshot'"));
        edt(rows::clearSelection);
        // With no row selected, restore shows a message instead of running a command.
        click("jButton16");
        assertTrue(closeMessage().startsWith("No snapshots to restore"));
        // back to a tab that lists nothing, so no refresh starts
        edt(() -> ((JTabbedPane)get("jTabbedPane1")).setSelectedIndex(0));
        powerOff("alpha");
    }
}
