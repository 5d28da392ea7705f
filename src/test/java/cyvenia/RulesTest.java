/*
 * Calls the program's static helpers XMLParser, VBoxConfigLoader and CommandRunner on inputs built
 * here and checks results against exact strings. The window is started once so that helpers
 * writing to its text areas, combos and check box have components to use. Each test that changes
 * shared state, such as app.config, the loaded VMPath, the clone combo or jCheckBox2, puts it back
 * in a finally block so the other tests see the starting setup.
 */
package cyvenia;

import static cyvenia.AppFixture.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules that the jobs rest on: the XML rewrite, the snapshot list, the config and template
 * loading, and how commands are built.
 */
public class RulesTest {

    @BeforeClass
    public static void startProgram() throws Exception
    {
        start();
    }

    @Test
    public void parseXMLRewritesTheCloneLinesAndKeepsTheRest() throws Exception
    {
        VMToClone vm = new VMToClone();
        vm.clonedVMName = "web9";
        vm.clonedIPSuffix = 12;
        String source = machineXml("base", "SATA Controller", "<Other attr=\"1\"/>");
        String[] in = source.split("\n");
        // Input is split on "\n" and output on the platform separator; equal line counts mean each
        // input line maps to exactly one output line.
        String[] out = XMLParser.parseXML(source, vm).split(System.lineSeparator());

        assertEquals(in.length, out.length);
        assertTrue(out[2], out[2].matches("<Machine uuid=\"\\{[0-9a-f-]{36}\\}\" name=\"web9\" OSType=\"Debian_64\" lastStateChange=\"2010-12-23T11:25:33Z\">"));
        // The source machine's uuid must not survive in the rewritten Machine line.
        assertTrue(!out[2].contains(in[2].split("\"")[1]));
        assertEquals("<Other attr=\"1\"/>", out[3]);
        // The adapter gets a MAC of 0800 plus eight upper-case hex digits.
        assertTrue(out[4], out[4].matches("<Adapter slot=\"0\" enabled=\"false\" MACAddress=\"0800[0-9A-F]{8}\" cable=\"true\" speed=\"0\" type=\"virtio\">"));
        assertEquals(in[5], out[5]);
        assertEquals("<RemoteDisplay enabled=\"false\" port=\"5912\" authType=\"Null\" authTimeout=\"5000\">", out[6]);
        assertEquals("<SharedFolder name=\"public\" hostPath=\"/srv/public\" writable=\"true\"/>", out[7]);
        assertEquals(in[8], out[8]);
        // The controller type is taken from the "SATA Controller" name given to machineXml.
        assertEquals("SATA", vm.clonedControllerType);

        String again = XMLParser.parseXML(source, vm).split(System.lineSeparator())[2];
        // A second run on the same input yields a different uuid, so one is generated per call.
        assertNotEquals(out[2], again);
        XMLParser.parseXML(machineXml("other", "IDE Controller", ""), vm);
        // The same object's controller type is overwritten by the next parse, here "IDE
        // Controller" giving IDE.
        assertEquals("IDE", vm.clonedControllerType);
    }

    @Test
    public void snapshotListPairsNamesWithUUIDs()
    {
        // Each SnapshotName is paired with the SnapshotUUID that follows it, the blank line
        // between entries is skipped, and every element takes the origin name from the second
        // argument.
        SnapshotListElem[] list = XMLParser.getSnapshotList("name=\"alpha\"\nVMState=\"poweroff\"\n"
                + "SnapshotName=\"clean\"\nSnapshotUUID=\"u-1\"\n\nSnapshotName=\"second\"\nSnapshotUUID=\"u-2\"\n", "alpha");
        assertEquals(2, list.length);
        assertEquals("clean u-1 alpha", list[0].snapshotName + " " + list[0].snapshotUUID + " " + list[0].originVMName);
        assertEquals("second u-2 alpha", list[1].snapshotName + " " + list[1].snapshotUUID + " " + list[1].originVMName);
        // Output with no snapshot lines gives an empty array, not null.
        assertEquals(0, XMLParser.getSnapshotList("name=\"beta\"\n", "beta").length);
    }

    @Test
    public void configLinesSetTheirKeysIgnoringCase() throws Exception
    {
        String original = read(new File(WORK, "app.config"));
        // Keys match ignoring case and surrounding blanks, so "  desireduser :  bob  " sets bob;
        // only the part up to the second colon of the SharedFolder value is kept, giving
        // //host:share; Colour is unknown and only logged.
        String text = "  desireduser :  bob  \nVMPATH: /t\nVMCoreDir: /c\nIP: 127.0.0.x\n"
                + "SharedFolder: //host:share:rest\n\nColour: red\n";
        try
        {
            write("app.config", text);
            // readConfig returns the file's text with each line ended by the platform separator.
            assertEquals(text.replace("\n", System.lineSeparator()), VBoxConfigLoader.readConfig());
            VBoxConfig config = VBoxConfigLoader.config;
            assertEquals(List.of("bob", "/t", "/c", "127.0.0.x", "//host:share"),
                    List.of(config.desiredUser, config.VMPath, config.VMCoreDir, config.IP, config.SharedFolder));
            assertTrue(read(new File(WORK, "cyvenia-error.log")).contains("Unknown parameter in config!"));
        }finally
        {
            write("app.config", original);
            // Reloading after restoring the file puts the shared config back as the other tests
            // expect.
            VBoxConfigLoader.readConfig();
        }
    }

    @Test
    public void templatesNeedXmlDiskAndDescrUnderOneBaseName() throws Exception
    {
        // Only a, b and d have an xml, a disk and a descr; c lacks a disk, e lacks an xml, and
        // d.disk.vdi still counts as d's disk.
        for(String file: new String[] {"a.xml", "a.vdi", "a.descr", "b.xml", "b.vmdk", "b.descr",
                "c.xml", "c.descr", "d.xml", "d.disk.vdi", "d.descr", "e.vdi", "e.descr"})
            write("vms/rules/" + file, file);
        CyveNiaView view = view();
        int before = view.vmsToClone.size();
        String vmPath = VBoxConfigLoader.config.VMPath;
        VBoxConfigLoader.config.VMPath = "vms/rules";
        try
        {
            // readAllVMsList appends to vmsToClone and jComboBox1, so it runs on the event thread.
            edt(VBoxConfigLoader::readAllVMsList);
            List<String> added = new ArrayList<String>();
            for(VMToClone vm: view.vmsToClone.subList(before, view.vmsToClone.size()))
            {
                added.add(vm.VMName + ":" + vm.xmlFile.getName() + "," + vm.vdiFile.getName() + "," + vm.descrFile.getName());
                // Each added machine's vmComboIndex must point at its own name in the combo.
                assertEquals(vm.VMName, onEdt(() -> ((JComboBox)get("jComboBox1")).getItemAt(vm.vmComboIndex)));
            }
            // Directory listing order is not fixed, so names are sorted before comparing.
            added.sort(null);
            assertEquals(List.of("a:a.xml,a.vdi,a.descr", "b:b.xml,b.vmdk,b.descr", "d:d.xml,d.disk.vdi,d.descr"), added);
        }finally
        {
            VBoxConfigLoader.config.VMPath = vmPath;
            edt(() -> {
                JComboBox combo = get("jComboBox1");
                while(view.vmsToClone.size() > before)
                {
                    // Entries are removed at the same index from the list and the combo to keep
                    // the two aligned.
                    view.vmsToClone.remove(before);
                    combo.removeItemAt(before);
                }
            });
        }
    }

    @Test
    public void runCmdFillsPlaceholdersInOrderOrAppendsTheArguments() throws Exception
    {
        String[] template = {"echo", "#", "x", "#"};
        // Each "#" takes the next argument in order; the extra "c" is dropped, and the template
        // array stays unchanged.
        assertEquals("a x b\n", CommandRunner.runCmd(template, new String[] {"a", "b", "c"}, true, false));
        assertArrayEquals(new String[] {"echo", "#", "x", "#"}, template);
        assertTrue(text("jTextArea2").contains("echo a x b "));
        // Too few arguments leave later placeholders as "#"; null arguments leave the template as
        // it is.
        assertEquals("a x #\n", CommandRunner.runCmd(template, new String[] {"a"}, true, false));
        assertEquals("#\n", CommandRunner.runCmd(new String[] {"echo", "#"}, null, true, false));

        edt(() -> ((JCheckBox)get("jCheckBox2")).setSelected(true));
        try
        {
            // With no placeholder the arguments are appended, giving "echo p q r", and with
            // jCheckBox2 set the command is logged.
            assertEquals("p q r\n", CommandRunner.runCmd(new String[] {"echo", "p"}, new String[] {"q", "r"}, false, false));
            waitFor(() -> text("logjTextArea").contains(": echo p q r\n"));
        }finally
        {
            edt(() -> ((JCheckBox)get("jCheckBox2")).setSelected(false));
        }
        // With the last flag true only standard output is returned; with it false the error text
        // comes first, then the output.
        assertEquals("p\n", CommandRunner.runCmd(new String[] {"sh", "-c", "echo p; echo err >&2"}, null, false, true));
        assertEquals("err\nout\n", CommandRunner.runCmd(new String[] {"sh", "-c", "echo out; echo err >&2"}, null, false, false));
        // A command that cannot be started yields an empty string rather than an exception.
        assertEquals("", CommandRunner.simpleExecute("no-such-command-here"));
    }
}
