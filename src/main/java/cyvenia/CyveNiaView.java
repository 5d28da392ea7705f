/*
 * Drives a three-tab Swing window. The first tab clones a virtual machine from its XML,
 * description and disk files. The second runs per-machine commands against the machines listed by
 * a "ListVMs" command. The third restores snapshots. Cloning validates the user, new name and IP
 * into a VMCloneInfo and passes the combo index to a background thread; cloneVM then runs its
 * steps in a fixed order, each recording paths and UUIDs on the shared VMToClone entry that later
 * steps read. The command tab keeps vmNames, uuids and jComboBox2 aligned index by index, and the
 * three log areas show the results.
 */
package cyvenia;

import java.awt.Dimension;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractListModel;
import javax.swing.ActionMap;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;

public class CyveNiaView extends FrameView {

    /**
     * Set by the constructor to the instance being built; every dialog and log call in this class
     * reaches the window through it, so it holds the last view constructed.
     */
    private static CyveNiaView _myCyveNiaView=null;
    /**
     * Created on the first EditConfigMethod call and reused for every later call.
     */
    private EditConfigView configEditor=null;
    /**
     * Created on the first showVMInfoMethod call and reused afterwards.
     */
    private VMInfoView vmInfoView=null;
    //list of cloneable machines
    ArrayList<VMToClone> vmsToClone=new ArrayList<VMToClone>();
    /**
     * Stays false until set from outside this class; while false, selection events on jComboBox1
     * do not refresh the description label.
     */
    public boolean comboInitialized=false;
    /**
     * Replaced with a fresh instance on each clone request, then filled in by the name and IP
     * checks before the clone thread gets it.
     */
    private VMCloneInfo vmCloneInfo=null;

    /**
     * VM names parsed from the even-numbered tokens of the "ListVMs" output; index i matches uuids
     * index i and jComboBox2 item i.
     */
    private ArrayList vmNames = new ArrayList();
    /**
     * UUID tokens from the odd-numbered positions of the same output, kept parallel to vmNames.
     */
    private ArrayList uuids = new ArrayList();
    /**
     * Becomes true after the first full load of jComboBox2. Until then jComboBox2 events are
     * ignored, and opening the command tab does a full load rather than a refresh.
     */
    private boolean initialized=false;
    /**
     * Handshake flag between initializeComboListOfVMsRefresh and resetCombo: the refresh sets it
     * false, and the event-thread task sets it true once the combo is empty. It starts true so no
     * wait is pending.
     */
    private volatile boolean comboCIssuerInitialized=true;

    /**
     * Per-request clone parameters, filled by checkAndCorrectVMNamesInEdit and
     * checkAndCorrectIPInEdit and read by the clone steps.
     */
    class VMCloneInfo
    {
        int newIPSuffix=0;//last octet of new IP, eg. 100
        String newIP=""; //new IP eg. 192.168.0.100
        /**
         * Already stripped to letters, digits and underscores. It names both the destination
         * folder under VMCoreDir and the copied files, e.g. "web2" gives web2/web2.xml.
         */
        String newVMName="";
    }
    /**
     * Returns the view most recently constructed, or null before any construction.
     */
    public static CyveNiaView getCyveNiaView() {
        return _myCyveNiaView;
    }

    /**
     * Registers a clone source both in jComboBox1 and in vmsToClone. Cloning looks up vmsToClone
     * by the combo's selected index, so the two must grow together and stay in the same order.
     */
    public void addVMToCombo(VMToClone vmToAdd)
    {
        // The item count before adding becomes the new entry's position; e.g. with two items
        // already present, the new VM gets index 2.
        int comboItemCount=jComboBox1.getItemCount();
        vmToAdd.vmComboIndex=comboItemCount;
        jComboBox1.addItem(vmToAdd.VMName);
        vmsToClone.add(vmToAdd);
    }


    /**
     * Runs the whole clone for the vmsToClone entry at selectedIndex, stopping at the first step
     * that returns false. Each failing step has already logged its reason and shown a dialog, so
     * this method only returns. Messages and dialogs are used throughout, so it is meant to run
     * off the event thread, as with the CloneThread that cloneVirtualMachineMethod starts.
     */
    public void cloneVM(int selectedIndex,VMCloneInfo vmCloneInfo)
    {
        // A false result means a folder with the new name already exists under VMCoreDir, compared
        // ignoring case.
        if(!checkIfVMExists(vmCloneInfo))
        {
            appendToTextPaneLog("VM exists in destination! (Destination is: "+VBoxConfigLoader.config.VMCoreDir+")");
            JOptionPane.showMessageDialog(CyveNiaView.getCyveNiaView().getComponent(), "VM exists in destination! (Destination is: "+VBoxConfigLoader.config.VMCoreDir+")");
            return;
        }
        // Rejects a source XML that already contains an <AttachedDevice element; the disk is
        // attached later by attachHDToVM instead.
        if(!checkIfXMLFileIsCorrect(vmCloneInfo,selectedIndex))
        {
            appendToTextPaneLog("VM XML is incorrect!!! may contain <AttachedDevice ... >");
            JOptionPane.showMessageDialog(CyveNiaView.getCyveNiaView().getComponent(), "VM XML is incorrect!!! may contain <AttachedDevice ... >" );
            return;
        }
        // The folder must exist before copyVMFiles copies into it.
        if(!makeDirectoryForCloning(vmCloneInfo))
            return;
        // A short pause separates each pair of steps; a failed sleep is ignored and the sequence
        // goes on.
        try
        {
             Thread.sleep(20);
        }catch(Exception e){}
        // Besides copying, this step records clonedVMName, clonedIP, clonedIPSuffix and the cloned
        // file paths on the VMToClone entry. Every later step reads those fields, so it must come
        // first.
        if(!copyVMFiles(vmCloneInfo,selectedIndex))
            return;
        try
        {
             Thread.sleep(20);
        }catch(Exception e){}
        // Works on clonedVDIFile from the copy step and stores the new disk UUID in clonedVDI_UUID
        // before the XML is rewritten.
        if(!changeUUID(vmCloneInfo,selectedIndex))
            return;
        try
        {
             Thread.sleep(20);
        }catch(Exception e){}
        // Rewrites the copied XML in place through XMLParser, which receives the VMToClone
        // carrying the cloned name, IP and disk UUID.
        if(!changeXML(vmCloneInfo,selectedIndex))
            return;
        try
        {
             Thread.sleep(20);
        }catch(Exception e){}
        // Registers the rewritten XML, so it must follow changeXML.
        if(!registerVM(vmCloneInfo,selectedIndex))
            return;
        try
        {
             Thread.sleep(20);
        }catch(Exception e){}
        // Attaches the copied disk to the VM named clonedVMName, after registration.
        if(!attachHDToVM(vmCloneInfo,selectedIndex))
            return;
        try
        {
             Thread.sleep(20);
        }catch(Exception e){}
        // Starting the clone is the last step; success is reported only after it passes.
        if(!startVM(vmCloneInfo,selectedIndex))
            return;
        try
        {
             Thread.sleep(20);
        }catch(Exception e){}
        appendToTextPaneLog("----------------------------");
        appendToTextPaneLog("Machine cloned successfully.");
        appendToTextPaneLog("----------------------------");
        JOptionPane.showMessageDialog(CyveNiaView.getCyveNiaView().getComponent(), "Machine cloned successfully!");
        
    }

    /**
     * Returns true when no subfolder of VMCoreDir has the path VMCoreDir + separator + newVMName,
     * compared ignoring case, and false when one exists; e.g. an existing "Web2" folder blocks a
     * new name "web2".
     */
    private boolean checkIfVMExists(VMCloneInfo vmCloneInfo)
    {

    	String destFolder=VBoxConfigLoader.config.VMCoreDir+File.separatorChar+vmCloneInfo.newVMName;
    	File folder = new File(VBoxConfigLoader.config.VMCoreDir);
    	File[] lFile = folder.listFiles();
    	// A missing VMCoreDir holds no VM; the mkdir step then reports it.
    	if(lFile == null)
    	    return true;
    	// Only directories are compared; a plain file with the same name does not block the clone.
    	for (File file : lFile) {

            if (file.isDirectory()) {

            	String path=file.getPath();
            	if(path.equalsIgnoreCase(destFolder))
            	{
            	    return(false);
            	}

            }

        }
        return true;
    }

    /**
     * Reads the whole source XML into one string and returns false when it contains
     * "<AttachedDevice". If reading fails, the exception is logged and the check runs on whatever
     * text was read, which may be none.
     */
    private boolean checkIfXMLFileIsCorrect(VMCloneInfo vmCloneInfo,int selectedIndex)
    {
        VMToClone vmTClone=vmsToClone.get(selectedIndex);
        //read XML from file
        FileReader newFile=null;
        String s="";
        String fileContent="";
        try
        {
            newFile = new FileReader(vmTClone.xmlFile);
            BufferedReader br = new BufferedReader(newFile);

            // Each line is joined with "\n", so the search also finds the element when it sits at
            // the start of a line.
            while((s = br.readLine()) != null) {
                fileContent += s + "\n";
            }
            br.close();
        }catch(Exception ex)
        {
            Logger.getLogger(CyveNiaView.class.getName()).log(Level.SEVERE, null, ex);
        }


        if(fileContent.contains("<AttachedDevice"))
            return false;


        return true;
    }

    /**
     * Creates the destination folder with the table's "mkdir" command. Any output at all from that
     * command counts as failure; empty output counts as success.
     */
    private boolean makeDirectoryForCloning(VMCloneInfo vmCloneInfo)
    {
        String destFolder=VBoxConfigLoader.config.VMCoreDir+File.separatorChar+vmCloneInfo.newVMName;
        String output = CommandRunner.runCmd((String[])CommandRunner.commands.get("mkdir"),new String[]{destFolder},false,false);
        // When jCheckBox3 is ticked, the raw command output is logged with its line breaks
        // removed.
        if(jCheckBox3IsSelected())
            appendToTextPaneLog(output.replaceAll("\n", ""));

        if(!output.equalsIgnoreCase(""))
        {
            String line="Directory not created - aborting!";
            appendToTextPaneLog(line+output);
            Log.writeLineErrorLog(line+output);
            JOptionPane.showMessageDialog(CyveNiaView.getCyveNiaView().getComponent(), line);
            return false;
        }else
        {
            String line="Directory created.";
            appendToTextPaneLog(line);
            Log.writeLineLog(line);
            return true;
        }
    }

    /**
     * Copies the XML, the description and the disk image into the new folder, in that order, each
     * under the new VM name. Every copy is judged a failure if the command prints anything. Each
     * cloned path is recorded on the VMToClone entry only after its copy succeeds.
     */
    private boolean copyVMFiles(VMCloneInfo vmCloneInfo,int selectedIndex)
    {
        String destFolder=VBoxConfigLoader.config.VMCoreDir+File.separatorChar+vmCloneInfo.newVMName;
        VMToClone vmTClone=vmsToClone.get(selectedIndex);
        // The clone's name and IP are stored on the shared entry before any copy, so later steps
        // and XMLParser can read them from vmTClone alone.
        vmTClone.clonedVMName=vmCloneInfo.newVMName;
        vmTClone.clonedIP=vmCloneInfo.newIP;
        vmTClone.clonedIPSuffix=vmCloneInfo.newIPSuffix;

        // The XML lands as <VMCoreDir>/<name>/<name>.xml, e.g. /vms/web2/web2.xml for the name
        // web2.
        String output = CommandRunner.runCmd((String[])CommandRunner.commands.get("cp"),new String[]{vmTClone.xmlFile.getPath(),destFolder+File.separatorChar+vmCloneInfo.newVMName+".xml"},false,false);
        if(jCheckBox3IsSelected())
            appendToTextPaneLog(output.replaceAll("\n", ""));
        if(!output.equalsIgnoreCase(""))
        {
            String line="XML not copied - aborting!";
            appendToTextPaneLog(line+output);
            Log.writeLineErrorLog(line+output);
            JOptionPane.showMessageDialog(CyveNiaView.getCyveNiaView().getComponent(), line);
            return false;
        }
        // changeXML and registerVM read this path.
        vmTClone.clonedXMLFile=destFolder+File.separatorChar+vmCloneInfo.newVMName+".xml";
        String line="XML copied";
        appendToTextPaneLog(line);
        Log.writeLineLog(line);

        // The description is copied as <name>.descr next to the XML.
        output = CommandRunner.runCmd((String[])CommandRunner.commands.get("cp"),new String[]{vmTClone.descrFile.getPath(),destFolder+File.separatorChar+vmCloneInfo.newVMName+".descr"},false,false);
        if(jCheckBox3IsSelected())
            appendToTextPaneLog(output.replaceAll("\n", ""));
        
        if(!output.equalsIgnoreCase(""))
        {
            line="DESCR not copied - aborting!";
            appendToTextPaneLog(line+output);
            Log.writeLineErrorLog(line+output);
            JOptionPane.showMessageDialog(CyveNiaView.getCyveNiaView().getComponent(), line);
            return false;
        }
        vmTClone.clonedDESCRFile=destFolder+File.separatorChar+vmCloneInfo.newVMName+".descr";
        line="DESCR copied";
        appendToTextPaneLog(line);
        Log.writeLineLog(line);

        // The disk suffix is chosen from the source disk's path: any path containing "vdi"
        // gives ".vdi", any other gives ".vmdk"; e.g. /base/base.vdi gives web2.vdi.
        String suffix="";
        if(vmTClone.vdiFile.getPath().contains("vdi"))
        	suffix=".vdi";
        else
        	suffix=".vmdk";
        // jCheckBox1 is ticked by default, so the "cpReflink" entry of the command table is used
        // unless the user clears it; otherwise the plain "cp" entry is used.
        String reflinkMode="";
        if(jCheckBox1.isSelected())
        {
            reflinkMode="cpReflink";
        }else
        {
            reflinkMode="cp";
        }
        // The disk image is the last copy, written as <name> plus the chosen suffix.
        output = CommandRunner.runCmd((String[])CommandRunner.commands.get(reflinkMode),new String[]{vmTClone.vdiFile.getPath(),destFolder+File.separatorChar+vmCloneInfo.newVMName+suffix},false,false);
        if(jCheckBox3IsSelected())
            appendToTextPaneLog(output.replaceAll("\n", ""));
        
        if(!output.equalsIgnoreCase(""))
        {
            line="VDI not copied - aborting!";
            appendToTextPaneLog(line+output);
            Log.writeLineErrorLog(line+output);
            JOptionPane.showMessageDialog(CyveNiaView.getCyveNiaView().getComponent(), line);
            return false;
        }
        // changeUUID and attachHDToVM take the disk path from here.
        vmTClone.clonedVDIFile=destFolder+File.separatorChar+vmCloneInfo.newVMName+suffix;
        line="VDI copied";
        appendToTextPaneLog(line);
        Log.writeLineLog(line);
        //wait for --reflink to aquire referance
        if(reflinkMode.equalsIgnoreCase("cpReflink"))
        {
            // After a reflink copy the thread waits two seconds before the next step; an interrupt
            // only cuts the wait short.
            appendToTextPaneLog("Waiting for --reflink referance to aquire ...");
            try
            {
                                Thread.sleep(2000);
            }catch(InterruptedException ex)
            {
                            ;
            }
            appendToTextPaneLog("Done.");
        }

        return true;
    }

    /**
     * Exposes jCheckBox2's state to code outside this class; nothing in this class reads it.
     */
    public boolean jCheckBox2IsSelected()
    {
        return(jCheckBox2.isSelected());
    }

    /**
     * Read by every clone step to decide whether raw command output is logged.
     */
    public boolean jCheckBox3IsSelected()
    {
        return(jCheckBox3.isSelected());
    }

    /**
     * Gives the copied disk a new UUID and stores the UUID value in clonedVDI_UUID. Failure is
     * detected by "ERROR" anywhere in the output, not by empty output.
     */
    private boolean changeUUID(VMCloneInfo vmCloneInfo,int selectedIndex)
    {
        VMToClone vmTClone=vmsToClone.get(selectedIndex);
        // The command runs on the copied disk, never on the source image.
        String output = CommandRunner.runCmd((String[])CommandRunner.commands.get("changeUUID"),new String[]{vmTClone.clonedVDIFile},true,false);
        if(jCheckBox3IsSelected())
            appendToTextPaneLog(output.replaceAll("\n", ""));

        if(output.contains("ERROR"))
        {
            String line="UUID not changed - aborting!";
            appendToTextPaneLog(line+output);
            Log.writeLineErrorLog(line+output);
            JOptionPane.showMessageDialog(CyveNiaView.getCyveNiaView().getComponent(), line);
            return false;
        }
        String line="UUID changed.";
        appendToTextPaneLog(line);
        Log.writeLineLog(line);
        //parse UUID to separate variable
        BufferedReader reader = new BufferedReader( new StringReader(output) );
        String str="";
        vmTClone.clonedVDI_UUID="";
        try
        {
            // Keeps the first non-empty line containing "UUID" and stops; any later UUID lines are
            // ignored.
            while( ( str = reader.readLine() ) != null )
            {
               if(str.length()>0)
               {
                   if(str.contains("UUID"))
                   {
                       vmTClone.clonedVDI_UUID=str;
                       break;
                   }
               }
            }
            reader.close();
        }catch(IOException e)
        {
            e.printStackTrace();
        }
        // Aborts when the field is still empty after the scan, i.e. when no line mentioning UUID
        // was stored.
        if(vmTClone.clonedVDI_UUID.equalsIgnoreCase(""))
        {
            line="UUID parse failed - aborting!";
            appendToTextPaneLog(line+output);
            Log.writeLineErrorLog(line+output);
            JOptionPane.showMessageDialog(CyveNiaView.getCyveNiaView().getComponent(), line);
            return false;
        }
        // The stored line is split on spaces and the fourth token is kept; e.g. "UUID : new
        // 1234-abcd" gives "1234-abcd".
        StringTokenizer strTokenizer=new StringTokenizer(vmTClone.clonedVDI_UUID, " ");
        strTokenizer.nextToken();//UUID
        strTokenizer.nextToken();//:
        strTokenizer.nextToken();
        vmTClone.clonedVDI_UUID=strTokenizer.nextToken();
        return true;
    }

    /**
     * Attaches the copied disk to the registered clone, choosing the controller from
     * clonedControllerType. Output containing "ERROR" aborts.
     */
    private boolean attachHDToVM(VMCloneInfo vmCloneInfo,int selectedIndex)
    {
        VMToClone vmTClone=vmsToClone.get(selectedIndex);
        
        String controllerArgument="";
        // Only a controller type equal to "SATA", ignoring case, gives "SATA Controller"; any
        // other value, including an empty one, gives "IDE Controller".
        if(vmTClone.clonedControllerType.equalsIgnoreCase("SATA"))
        {
        	controllerArgument="SATA Controller";
        } 
        else
        {
        	controllerArgument="IDE Controller";
        }
        
        // The arguments are the clone name, controller label and disk path, in that order.
        String output = CommandRunner.runCmd((String[])CommandRunner.commands.get("attachDrive"),new String[]{vmTClone.clonedVMName,controllerArgument,vmTClone.clonedVDIFile},true,false);
        if(jCheckBox3IsSelected())
            appendToTextPaneLog(output.replaceAll("\n", ""));
        
        if(output.contains("ERROR"))
        {
            String line="HD not attached - aborting!";
            appendToTextPaneLog(line+output);
            Log.writeLineErrorLog(line+output);
            JOptionPane.showMessageDialog(CyveNiaView.getCyveNiaView().getComponent(), line);
            return false;
        }
        String line="HD attached.";
        appendToTextPaneLog(line);
        Log.writeLineLog(line);
        return true;
    }

    /**
     * Starts the clone with the "RunVM" command, the same command the command tab's run button
     * uses. Output containing "ERROR" ends the clone.
     */
    private boolean startVM(VMCloneInfo vmCloneInfo,int selectedIndex)
    {
        VMToClone vmTClone=vmsToClone.get(selectedIndex);
        // The clone is addressed by clonedVMName recorded in copyVMFiles.
        String output = CommandRunner.runCmd((String[])CommandRunner.commands.get("RunVM"),new String[]{vmTClone.clonedVMName},true,false);
        if(jCheckBox3IsSelected())
            appendToTextPaneLog(output.replaceAll("\n", ""));

        if(output.contains("ERROR"))
        {
            String line="Machine could not be run - giving up!";
            appendToTextPaneLog(line+output);
            Log.writeLineErrorLog(line+output);
            JOptionPane.showMessageDialog(CyveNiaView.getCyveNiaView().getComponent(), line);
            return false;
        }
        String line="Machine ran. ";
        appendToTextPaneLog(line);
        Log.writeLineLog(line);
        try
        {
            line="New VM name: "+vmTClone.clonedVMName;
            appendToTextPaneLog(line);
            Log.writeLineLog(line);
        }catch(Exception e)
        {
            ;
        }
        return true;
    }

    /**
     * Reads the copied XML, passes the text with the shared VMToClone to XMLParser.parseXML, and
     * overwrites the same file with the result. Both a missing file and a read error abort with
     * the same message.
     */
    private boolean changeXML(VMCloneInfo vmCloneInfo,int selectedIndex)
    {
        VMToClone vmTClone=vmsToClone.get(selectedIndex);

        StringBuilder oldXML = new StringBuilder();
        String line = "";
        try
        {
            // Works on the copy in the new folder; the source XML is left untouched.
            BufferedReader oldXMLReader = new BufferedReader(new FileReader(vmTClone.clonedXMLFile));
            //reading old xml
            try
            {
                while ((line = oldXMLReader.readLine()) != null) {
                    oldXML.append(line);
                    // Lines are rejoined with the platform line separator, so the text handed to
                    // the parser uses the host's line endings.
                    oldXML.append(System.getProperty("line.separator"));
                }
                oldXMLReader.close();

            }catch (IOException ex) {
                try{ oldXMLReader.close(); }catch(IOException closeEx){}
                line="XML not changed - aborting!";
                appendToTextPaneLog(line+ex.toString());
                Log.writeLineErrorLog(line+ex.toString());
                JOptionPane.showMessageDialog(CyveNiaView.getCyveNiaView().getComponent(), line);
                return false;
            }
        }catch (FileNotFoundException ex) {
            line="XML not changed - aborting!";
            appendToTextPaneLog(line+ex.toString());
            Log.writeLineErrorLog(line+ex.toString());
            JOptionPane.showMessageDialog(CyveNiaView.getCyveNiaView().getComponent(), line);
            return false;
        }
        //parsing old xml
        String newXML=XMLParser.parseXML(oldXML.toString(),vmTClone);
        FileWriter out=null;
        try
        {
            // FileWriter truncates the copied XML, so the parsed text replaces it completely.
            out=new FileWriter(vmTClone.clonedXMLFile);
            BufferedWriter writer = new BufferedWriter(out);
            writer.write(newXML);
            writer.flush();
            writer.close();
            writer=null;
            out.close();
            out=null;
        }catch(IOException ex)
        {
            try{ if(out!=null) out.close(); }catch(IOException closeEx){}
            line="New XML could not be saved! ";
            appendToTextPaneLog(line+ex.toString());
            Log.writeLineErrorLog(line+ex.toString());
            JOptionPane.showMessageDialog(CyveNiaView.getCyveNiaView().getComponent(), line);
            return false;
        }
        line="XML changed.";
        appendToTextPaneLog(line);
        Log.writeLineLog(line);
        return true;
    }

    /**
     * Registers the rewritten XML through the "registerVM" command, failing when the output
     * contains "ERROR".
     */
    private boolean registerVM(VMCloneInfo vmCloneInfo,int selectedIndex)
    {
        VMToClone vmTClone=vmsToClone.get(selectedIndex);
        
        String output = CommandRunner.runCmd((String[])CommandRunner.commands.get("registerVM"),new String[]{vmTClone.clonedXMLFile},true,false);
        if(jCheckBox3IsSelected())
            appendToTextPaneLog(output.replaceAll("\n", ""));
        
        if(output.contains("ERROR"))
        {
            String line="VM not registered - aborting!";
            appendToTextPaneLog(line+output);
            Log.writeLineErrorLog(line+output);
            JOptionPane.showMessageDialog(CyveNiaView.getCyveNiaView().getComponent(), line);
            return false;
        }
        String line="VM registered.";
        appendToTextPaneLog(line);
        Log.writeLineLog(line);
        return true;
    }

    /**
     * One search hit: the upper-cased VM name and its position in jComboBox2, used to map a jList1
     * row back to a combo index.
     */
    class FoundVM
    {
        String VMName="";
        int vmComboIndex=0;
    }
    /**
     * The layout is built before the static instance is set, and jList1's placeholder model is
     * swapped for an empty one so the search list starts blank.
     */
    public CyveNiaView(SingleFrameApplication app) {
            super(app);

            initComponents();
            _myCyveNiaView=this;
            jList1.clearSelection();

            DefaultListModel model=new DefaultListModel();
            jList1.setModel(model);

    }

    /**
     * Rebuilt on every key release in the search field and read when a search result is selected.
     */
    private ArrayList<FoundVM> foundVMs=null;

    /**
     * Creates the about box on first use and shows the same instance each time after.
     */
    @Action
    public void showAboutBox() {
        if (aboutBox == null) {
            JFrame mainFrame = CyveNiaApp.getApplication().getMainFrame();
            aboutBox = new CyveNiaAboutBox(mainFrame);
            aboutBox.setLocationRelativeTo(mainFrame);
        }
        CyveNiaApp.getApplication().show(aboutBox);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds three tabs: index 0 for cloning, 1 for the command issuer and 2 for snapshots.
        // Other methods switch tabs by these numbers. Buttons get their behaviour from the
        // actionMap by method name, so renaming an @Action method means changing the matching
        // string here.
        mainPanel = new JPanel();
        jTabbedPane1 = new JTabbedPane();
        jPanel1 = new JPanel();
        jLabel6 = new JLabel();
        jButton6 = new JButton();
        jLabel5 = new JLabel();
        jComboBox1 = new JComboBox();
        jButton5 = new JButton();
        jLabel4 = new JLabel();
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();
        jLabel1 = new JLabel();
        jTextField3 = new JTextField();
        jLabel3 = new JLabel();
        jLabel2 = new JLabel();
        jTextField1 = new JTextField();
        jButton7 = new JButton();
        jButton2 = new JButton();
        jButton1 = new JButton();
        jButton3 = new JButton();
        jButton4 = new JButton();
        jButton8 = new JButton();
        jCheckBox1 = new JCheckBox();
        jCheckBox2 = new JCheckBox();
        jCheckBox3 = new JCheckBox();
        jPanel2 = new JPanel();
        jScrollPane2 = new JScrollPane();
        jTextArea2 = new JTextArea();
        jLabel8 = new JLabel();
        jButton13 = new JButton();
        jTextField2 = new JTextField();
        jScrollPane3 = new JScrollPane();
        jList1 = new JList();
        jButton21 = new JButton();
        panel1 = new Panel();
        jButton9 = new JButton();
        jButton10 = new JButton();
        jButton11 = new JButton();
        jButton12 = new JButton();
        jButton22 = new JButton();
        jButton20 = new JButton();
        jButton23 = new JButton();
        jButton24 = new JButton();
        jButton25 = new JButton();
        panel2 = new Panel();
        jButton15 = new JButton();
        jButton14 = new JButton();
        jLabel9 = new JLabel();
        jLabel7 = new JLabel();
        jComboBox2 = new JComboBox();
        jPanel3 = new JPanel();
        jLabel10 = new JLabel();
        jLabel11 = new JLabel();
        jScrollPane4 = new JScrollPane();
        jList2 = new JList();
        jButton16 = new JButton();
        jButton17 = new JButton();
        jScrollPane5 = new JScrollPane();
        jTextArea3 = new JTextArea();
        jLabel12 = new JLabel();
        jButton18 = new JButton();
        jButton19 = new JButton();
        menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu();
        jMenuItem1 = new JMenuItem();
        JMenuItem exitMenuItem = new JMenuItem();
        JMenu helpMenu = new JMenu();
        JMenuItem aboutMenuItem = new JMenuItem();

        // The main panel is fixed at 760 by 475 as both its preferred and maximum size.
        mainPanel.setMaximumSize(new Dimension(760, 475));
        mainPanel.setName("mainPanel"); // NOI18N
        mainPanel.setPreferredSize(new Dimension(760, 475));

        jTabbedPane1.setName("jTabbedPane1"); // NOI18N
        // Every tab switch goes through jTabbedPane1StateChanged, which loads or refreshes the VM
        // list when tab 1 is shown.
        jTabbedPane1.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jTabbedPane1StateChanged(evt);
            }
        });

        jPanel1.setMaximumSize(new Dimension(740, 465));
        jPanel1.setName("jPanel1"); // NOI18N
        jPanel1.setPreferredSize(new Dimension(740, 465));

        // Texts, fonts and colours come from the resource map for this class, keyed by component
        // name.
        ResourceMap resourceMap = Application.getInstance(CyveNiaApp.class).getContext().getResourceMap(CyveNiaView.class);
        jLabel6.setText(resourceMap.getString("jLabel6.text")); // NOI18N
        jLabel6.setName("jLabel6"); // NOI18N

        // The action map binds buttons to this view's @Action methods, looked up by the method
        // name strings below.
        ActionMap actionMap = Application.getInstance(CyveNiaApp.class).getContext().getActionMap(CyveNiaView.class, this);
        jButton6.setAction(actionMap.get("showVMInfoMethod")); // NOI18N
        jButton6.setText(resourceMap.getString("jButton6.text")); // NOI18N
        jButton6.setName("jButton6"); // NOI18N

        jLabel5.setText(resourceMap.getString("jLabel5.text")); // NOI18N
        jLabel5.setName("jLabel5"); // NOI18N

        // These placeholder items stay until initializeComponentValues removes them; addVMToCombo
        // must not run before that.
        jComboBox1.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBox1.setToolTipText(resourceMap.getString("jComboBox1.toolTipText")); // NOI18N
        jComboBox1.setName("jComboBox1"); // NOI18N
        // Selection changes in the clone-source combo update the description label once
        // comboInitialized is true.
        jComboBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBox1ActionPerformed(evt);
            }
        });

        // Explains which files must exist for a VM to appear in the combo.
        jButton5.setAction(actionMap.get("WhyDontISeeMethod")); // NOI18N
        jButton5.setText(resourceMap.getString("jButton5.text")); // NOI18N
        jButton5.setName("jButton5"); // NOI18N

        jLabel4.setText(resourceMap.getString("jLabel4.text")); // NOI18N
        jLabel4.setName("jLabel4"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        jTextArea1.setColumns(20);
        jTextArea1.setRows(5);
        // The main log area; appendToTextPaneLog puts the newest message on top.
        jTextArea1.setName("logjTextArea"); // NOI18N
        jScrollPane1.setViewportView(jTextArea1);

        jLabel1.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        jTextField3.setText(resourceMap.getString("jTextField3.text")); // NOI18N
        jTextField3.setName("jTextField3"); // NOI18N

        jLabel3.setFont(resourceMap.getFont("jLabel3.font")); // NOI18N
        jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N

        jLabel2.setFont(resourceMap.getFont("jLabel2.font")); // NOI18N
        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N

        jTextField1.setText(resourceMap.getString("jTextField1.text")); // NOI18N
        jTextField1.setName("jTextField1"); // NOI18N

        // Switches to the command issuer tab; it issues no command itself.
        jButton7.setAction(actionMap.get("issueCommandMethod")); // NOI18N
        jButton7.setText(resourceMap.getString("jButton7.text")); // NOI18N
        jButton7.setName("jButton7"); // NOI18N

        jButton2.setAction(actionMap.get("whoAmIMethod")); // NOI18N
        jButton2.setText(resourceMap.getString("whoAmIjButton.text")); // NOI18N
        jButton2.setName("whoAmIjButton"); // NOI18N

        // Starts the clone request in cloneVirtualMachineMethod.
        jButton1.setAction(actionMap.get("cloneVirtualMachineMethod")); // NOI18N
        jButton1.setText(resourceMap.getString("jButton1.text")); // NOI18N
        jButton1.setName("jButton1"); // NOI18N

        jButton3.setAction(actionMap.get("EditConfigMethod")); // NOI18N
        jButton3.setText(resourceMap.getString("jButton3.text")); // NOI18N
        jButton3.setName("jButton3"); // NOI18N

        jButton4.setAction(actionMap.get("clearLogMethod")); // NOI18N
        jButton4.setText(resourceMap.getString("clearLogjButton.text")); // NOI18N
        jButton4.setName("clearLogjButton"); // NOI18N

        // Quit buttons on all three tabs and the exit menu item share the framework's "quit"
        // action.
        jButton8.setAction(actionMap.get("quit")); // NOI18N
        jButton8.setText(resourceMap.getString("jButton8.text")); // NOI18N
        jButton8.setName("jButton8"); // NOI18N

        // Reflink copying is on by default.
        jCheckBox1.setSelected(true);
        jCheckBox1.setText(resourceMap.getString("jCheckBox1.text")); // NOI18N
        jCheckBox1.setName("jCheckBox1"); // NOI18N

        jCheckBox2.setText(resourceMap.getString("jCheckBox2.text")); // NOI18N
        jCheckBox2.setName("jCheckBox2"); // NOI18N

        // When ticked, every clone step logs its raw command output.
        jCheckBox3.setText(resourceMap.getString("jCheckBox3.text")); // NOI18N
        jCheckBox3.setName("jCheckBox3"); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGap(10, 10, 10)
                                .addComponent(jLabel4)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                                .addComponent(jButton5))
                            .addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabel3)
                                    .addComponent(jLabel2)
                                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(jLabel5)
                                        .addComponent(jLabel1)))
                                .addGap(24, 24, 24)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 378, GroupLayout.PREFERRED_SIZE)
                                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addComponent(jTextField3)
                                        .addComponent(jTextField1, GroupLayout.DEFAULT_SIZE, 458, Short.MAX_VALUE)
                                        .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))))
                    .addGap(26, 26, 26)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jCheckBox3)
                        .addComponent(jButton6)
                        .addComponent(jCheckBox1)
                        .addComponent(jCheckBox2)))
                .addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                    .addComponent(jButton1)
                    .addGap(29, 29, 29)
                    .addComponent(jButton2)
                    .addGap(36, 36, 36)
                    .addComponent(jButton3)
                    .addGap(26, 26, 26)
                    .addComponent(jButton4)
                    .addGap(18, 18, 18)
                    .addComponent(jButton7)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(jButton8)))
                .addContainerGap(177, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel5)
                            .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel2)
                            .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGap(13, 13, 13)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(jLabel3)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jLabel4))
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(jTextField3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jButton5))))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jButton6)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCheckBox1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCheckBox2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCheckBox3)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 151, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton1)
                    .addComponent(jButton3)
                    .addComponent(jButton4)
                    .addComponent(jButton2)
                    .addComponent(jButton7)
                    .addComponent(jButton8))
                .addGap(225, 225, 225))
        );

        // The first tab added gets index 0: the clone form.
        jTabbedPane1.addTab(resourceMap.getString("jPanel1.TabConstraints.tabTitle"), jPanel1); // NOI18N

        jPanel2.setName("jPanel2"); // NOI18N

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        jTextArea2.setColumns(20);
        jTextArea2.setRows(5);
        jTextArea2.setName("jTextArea2"); // NOI18N
        jScrollPane2.setViewportView(jTextArea2);

        jLabel8.setFont(resourceMap.getFont("jLabel8.font")); // NOI18N
        jLabel8.setText(resourceMap.getString("jLabel8.text")); // NOI18N
        jLabel8.setName("jLabel8"); // NOI18N

        // Quit button on the command issuer tab.
        jButton13.setAction(actionMap.get("quit")); // NOI18N
        jButton13.setText(resourceMap.getString("jButton13.text")); // NOI18N
        jButton13.setName("jButton13"); // NOI18N

        jTextField2.setText(resourceMap.getString("jTextField2.text")); // NOI18N
        jTextField2.setToolTipText(resourceMap.getString("jTextField2.toolTipText")); // NOI18N
        jTextField2.setName("jTextField2"); // NOI18N
        // The search filter is rebuilt on each key release, so the list follows each keystroke.
        jTextField2.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                jTextField2KeyReleased(evt);
            }
        });

        jScrollPane3.setName("jScrollPane3"); // NOI18N

        // These placeholder rows are replaced by an empty model in the constructor.
        jList1.setModel(new AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jList1.setName("jList1"); // NOI18N
        // Choosing a search result selects the matching VM in jComboBox2.
        jList1.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                jList1ValueChanged(evt);
            }
        });
        jScrollPane3.setViewportView(jList1);

        // Clears only the command output area, jTextArea2.
        jButton21.setAction(actionMap.get("clearCommandIssueLog")); // NOI18N
        jButton21.setText(resourceMap.getString("jButton21.text")); // NOI18N
        jButton21.setName("jButton21"); // NOI18N

        panel1.setName("panel1"); // NOI18N

        // The per-machine buttons below all act on the VM selected in jComboBox2.
        jButton9.setAction(actionMap.get("runVRDPMethod")); // NOI18N
        jButton9.setText(resourceMap.getString("jButton9.text")); // NOI18N
        jButton9.setName("jButton9"); // NOI18N

        jButton10.setAction(actionMap.get("runInWindowsMethod")); // NOI18N
        jButton10.setText(resourceMap.getString("jButton10.text")); // NOI18N
        jButton10.setName("jButton10"); // NOI18N

        jButton11.setAction(actionMap.get("stopVMMethod")); // NOI18N
        jButton11.setText(resourceMap.getString("jButton11.text")); // NOI18N
        jButton11.setName("jButton11"); // NOI18N

        jButton12.setAction(actionMap.get("restartVMMethod")); // NOI18N
        jButton12.setText(resourceMap.getString("jButton12.text")); // NOI18N
        jButton12.setName("jButton12"); // NOI18N

        jButton22.setAction(actionMap.get("powerOffAcpiBtnClick")); // NOI18N
        jButton22.setText(resourceMap.getString("jButton22.text")); // NOI18N
        jButton22.setName("jButton22"); // NOI18N

        jButton20.setAction(actionMap.get("vmInfo")); // NOI18N
        jButton20.setText(resourceMap.getString("jButton20.text")); // NOI18N
        jButton20.setName("jButton20"); // NOI18N

        // The save-state buttons and the tools button use setLabel rather than setText for their
        // captions.
        jButton23.setAction(actionMap.get("saveStateOfSinleMachine")); // NOI18N
        jButton23.setLabel(resourceMap.getString("jButtonSaveState.label")); // NOI18N
        jButton23.setName("jButtonSaveState"); // NOI18N

        jButton24.setAction(actionMap.get("SaveStateOfAllMachines")); // NOI18N
        jButton24.setLabel(resourceMap.getString("jButtonSaveStateAll.label")); // NOI18N
        jButton24.setName("jButtonSaveStateAll"); // NOI18N

        jButton25.setAction(actionMap.get("mountToolsForSingleMachine")); // NOI18N
        jButton25.setLabel(resourceMap.getString("jButtonMountTools.label")); // NOI18N
        jButton25.setName("jButtonMountTools"); // NOI18N

        GroupLayout panel1Layout = new GroupLayout(panel1);
        panel1.setLayout(panel1Layout);
        panel1Layout.setHorizontalGroup(
            panel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, panel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jButton23, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 113, Short.MAX_VALUE)
                    .addComponent(jButton25, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 113, Short.MAX_VALUE)
                    .addComponent(jButton24, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 113, Short.MAX_VALUE)
                    .addComponent(jButton11, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 113, Short.MAX_VALUE)
                    .addComponent(jButton12, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 113, Short.MAX_VALUE)
                    .addComponent(jButton22, 0, 0, Short.MAX_VALUE)
                    .addComponent(jButton10, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 113, Short.MAX_VALUE)
                    .addComponent(jButton9, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 113, Short.MAX_VALUE)
                    .addComponent(jButton20, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 113, Short.MAX_VALUE))
                .addContainerGap())
        );
        panel1Layout.setVerticalGroup(
            panel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jButton9, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton10, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton11, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton12, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton22, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton20, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton23, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton24, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton25, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(22, Short.MAX_VALUE))
        );

        // Accessible names for the three buttons come from their own resource keys.
        jButton23.getAccessibleContext().setAccessibleName(resourceMap.getString("jButtonSaveState.AccessibleContext.accessibleName")); // NOI18N
        jButton24.getAccessibleContext().setAccessibleName(resourceMap.getString("jButtonSaveStateAll.AccessibleContext.accessibleName")); // NOI18N
        jButton25.getAccessibleContext().setAccessibleName(resourceMap.getString("jButtonMountTools.AccessibleContext.accessibleName")); // NOI18N

        panel2.setName("panel2"); // NOI18N

        jButton15.setAction(actionMap.get("controlSnapshotsButtonClick")); // NOI18N
        jButton15.setText(resourceMap.getString("jButton15.text")); // NOI18N
        jButton15.setName("jButton15"); // NOI18N

        // Reloads the VM list on a background thread.
        jButton14.setAction(actionMap.get("refreshList")); // NOI18N
        jButton14.setText(resourceMap.getString("jButton14.text")); // NOI18N
        jButton14.setName("jButton14"); // NOI18N

        jLabel9.setText(resourceMap.getString("jLabel9.text")); // NOI18N
        jLabel9.setName("jLabel9"); // NOI18N

        jLabel7.setText(resourceMap.getString("jLabel7.text")); // NOI18N
        jLabel7.setName("jLabel7"); // NOI18N

        GroupLayout panel2Layout = new GroupLayout(panel2);
        panel2.setLayout(panel2Layout);
        panel2Layout.setHorizontalGroup(
            panel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel9, GroupLayout.PREFERRED_SIZE, 358, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 153, Short.MAX_VALUE)
                .addComponent(jButton15)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton14)
                .addGap(24, 24, 24))
        );
        panel2Layout.setVerticalGroup(
            panel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, panel2Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(panel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(jLabel9)
                    .addComponent(jButton14)
                    .addComponent(jButton15))
                .addGap(78, 78, 78))
        );

        // The placeholder items are replaced by the VM names when the tab is first shown.
        jComboBox2.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBox2.setName("jComboBox2"); // NOI18N
        jComboBox2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBox2ActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(panel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel8, GroupLayout.DEFAULT_SIZE, 137, Short.MAX_VALUE)
                    .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 137, Short.MAX_VALUE)
                    .addComponent(jTextField2, GroupLayout.DEFAULT_SIZE, 137, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jComboBox2, GroupLayout.PREFERRED_SIZE, 767, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
                    .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addComponent(panel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addContainerGap())
                        .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(jScrollPane2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 781, Short.MAX_VALUE)
                                .addGroup(jPanel2Layout.createSequentialGroup()
                                    .addComponent(jButton21)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 678, Short.MAX_VALUE)
                                    .addComponent(jButton13)))
                            .addGap(52, 52, 52)))))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addComponent(jLabel8)
                                .addGap(18, 18, 18)
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                    .addGroup(jPanel2Layout.createSequentialGroup()
                                        .addGap(24, 24, 24)
                                        .addComponent(jComboBox2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addGap(45, 45, 45)
                                        .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 304, GroupLayout.PREFERRED_SIZE))
                                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                                        .addComponent(panel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jTextField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addGap(127, 127, 127))))
                            .addComponent(panel2, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jButton21)
                            .addComponent(jButton13))))
                .addContainerGap(92, Short.MAX_VALUE))
        );

        // Second tab, index 1: the command issuer. Showing it loads or refreshes the VM list.
        jTabbedPane1.addTab(resourceMap.getString("jPanel2.TabConstraints.tabTitle"), jPanel2); // NOI18N

        jPanel3.setName("jPanel3"); // NOI18N

        jLabel10.setFont(resourceMap.getFont("jLabel10.font")); // NOI18N
        jLabel10.setText(resourceMap.getString("jLabel10.text")); // NOI18N
        jLabel10.setName("jLabel10"); // NOI18N

        jLabel11.setFont(resourceMap.getFont("jLabel11.font")); // NOI18N
        jLabel11.setForeground(resourceMap.getColor("jLabel11.foreground")); // NOI18N
        jLabel11.setText(resourceMap.getString("jLabel11.text")); // NOI18N
        jLabel11.setName("jLabel11"); // NOI18N

        jScrollPane4.setName("jScrollPane4"); // NOI18N

        // A single hint row tells the user to pick a VM on the command tab first;
        // controlSnapshotsButtonClick replaces it with the real snapshot list.
        jList2.setModel(new AbstractListModel() {
            String[] strings = { "{You need to select VM in \"Command Issuer\" tab to use \"Snapshots\" tab}" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        // The list stays disabled until snapshots are listed for a selected VM.
        jList2.setEnabled(false);
        jList2.setName("jList2"); // NOI18N
        jScrollPane4.setViewportView(jList2);

        // Restores the snapshot selected in jList2.
        jButton16.setAction(actionMap.get("restoreSnapshotClickBtn")); // NOI18N
        jButton16.setText(resourceMap.getString("jButton16.text")); // NOI18N
        jButton16.setName("jButton16"); // NOI18N

        // Quit button on the snapshots tab.
        jButton17.setAction(actionMap.get("quit")); // NOI18N
        jButton17.setText(resourceMap.getString("jButton17.text")); // NOI18N
        jButton17.setName("jButton17"); // NOI18N

        jScrollPane5.setName("jScrollPane5"); // NOI18N

        jTextArea3.setColumns(20);
        jTextArea3.setRows(5);
        jTextArea3.setName("jTextArea3"); // NOI18N
        jScrollPane5.setViewportView(jTextArea3);

        jLabel12.setText(resourceMap.getString("jLabel12.text")); // NOI18N
        jLabel12.setName("jLabel12"); // NOI18N

        jButton18.setAction(actionMap.get("ClearSnapshotLog")); // NOI18N
        jButton18.setText(resourceMap.getString("jButton18.text")); // NOI18N
        jButton18.setName("jButton18"); // NOI18N

        jButton19.setAction(actionMap.get("snapShotHelpButtonClick")); // NOI18N
        jButton19.setFont(resourceMap.getFont("jButton19.font")); // NOI18N
        jButton19.setText(resourceMap.getString("jButton19.text")); // NOI18N
        jButton19.setName("jButton19"); // NOI18N

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane4, GroupLayout.PREFERRED_SIZE, 408, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel10)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel11))
                    .addComponent(jButton16))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jButton18)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                        .addComponent(jButton17))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel12)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                        .addComponent(jButton19))
                    .addComponent(jScrollPane5, GroupLayout.PREFERRED_SIZE, 384, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(178, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel10)
                    .addComponent(jLabel11)
                    .addComponent(jLabel12)
                    .addComponent(jButton19))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane5, GroupLayout.DEFAULT_SIZE, 232, Short.MAX_VALUE)
                    .addComponent(jScrollPane4, GroupLayout.PREFERRED_SIZE, 232, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton16)
                    .addComponent(jButton18)
                    .addComponent(jButton17))
                .addContainerGap(259, Short.MAX_VALUE))
        );

        // Third tab, index 2: snapshots.
        jTabbedPane1.addTab(resourceMap.getString("jPanel3.TabConstraints.tabTitle"), jPanel3); // NOI18N

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jTabbedPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addComponent(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 616, Short.MAX_VALUE)
                .addContainerGap())
        );

        menuBar.setName("menuBar"); // NOI18N

        fileMenu.setText(resourceMap.getString("fileMenu.text")); // NOI18N
        fileMenu.setName("fileMenu"); // NOI18N

        // The menu item clears the IP field, the name field and the main log.
        jMenuItem1.setAction(actionMap.get("ClearAllFieldsMethod")); // NOI18N
        jMenuItem1.setText(resourceMap.getString("Clear all fields.text")); // NOI18N
        jMenuItem1.setName("Clear all fields"); // NOI18N
        fileMenu.add(jMenuItem1);
        jMenuItem1.getAccessibleContext().setAccessibleName(resourceMap.getString("jMenuItem1.AccessibleContext.accessibleName")); // NOI18N

        exitMenuItem.setAction(actionMap.get("quit")); // NOI18N
        exitMenuItem.setName("exitMenuItem"); // NOI18N
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        helpMenu.setText(resourceMap.getString("helpMenu.text")); // NOI18N
        helpMenu.setName("helpMenu"); // NOI18N

        aboutMenuItem.setAction(actionMap.get("showAboutBox")); // NOI18N
        aboutMenuItem.setName("aboutMenuItem"); // NOI18N
        helpMenu.add(aboutMenuItem);

        menuBar.add(helpMenu);

        // The panel and menu bar are handed to the frame view; the frame shows them once the
        // application displays it.
        setComponent(mainPanel);
        setMenuBar(menuBar);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Always returns 0, so the VM list is parsed from its first character.
     */
    private int lookForBeginningOfList(String strListOfVms) {
        return 0;
    }

    /**
     * Shows the UUID that belongs to the newly selected VM in jLabel9. Events before the first
     * load are ignored. A selection of -1, which occurs while the combo is being cleared, is
     * skipped.
     */
    private void jComboBox2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jComboBox2ActionPerformed
        if(!initialized)
        {
            return;
        }
        // Combo position and uuids position are the same index, because both are filled in the
        // same order.
        int selectedComboIndex=jComboBox2.getSelectedIndex();
        if(vmNames.size()>0 && selectedComboIndex>=0)
            jLabel9.setText(uuids.get(selectedComboIndex).toString());
    }//GEN-LAST:event_jComboBox2ActionPerformed

    /**
     * Every tab change clears the command output area. Only tab 1 reloads: the first time it does
     * a full load on the event thread, and later it starts a background refresh.
     */
    private void jTabbedPane1StateChanged(ChangeEvent evt) {//GEN-FIRST:event_jTabbedPane1StateChanged
        jTextArea2.setText("");
        if(jTabbedPane1.getSelectedIndex()!=1)
        {
            return;
        }
        if(initialized)
            refreshList();
        else
            initializeComboListOfVMs();
    }//GEN-LAST:event_jTabbedPane1StateChanged

    /**
     * Filters the command-tab VM names by case-insensitive substring and shows the hits in jList1,
     * recording each hit's combo index. An empty search matches every VM.
     */
    private void jTextField2KeyReleased(KeyEvent evt) {//GEN-FIRST:event_jTextField2KeyReleased
        jList1.clearSelection();

        // The list is emptied first, so the old hits vanish even if building the new ones fails.
        DefaultListModel model=new DefaultListModel();
        jList1.setModel(model);
        // The search text and the combo names are both upper-cased, so "web" matches "Web2"; the
        // list then shows the names in upper case.
        String searchString=jTextField2.getText().toUpperCase();
        foundVMs=new ArrayList<FoundVM>();
        // Names are read from jComboBox2 rather than from vmNames, so i is the combo position of
        // each name.
        String currentVMs[]=getListOfCurrentVMs();
        int i=0;

                for(String crVM:currentVMs)
                {
                    if(crVM.contains(searchString))
                    {
                        FoundVM fvm=new FoundVM();
                        fvm.VMName=crVM;
                        fvm.vmComboIndex=i;
                        foundVMs.add(fvm);
                    }
                    i++;
                }

                // A new model is built and installed after the scan rather than filling the
                // visible one.
                model=new DefaultListModel();
                for(FoundVM fv:foundVMs)
                {
                    model.addElement(fv.VMName);
                }
                jList1.setModel(model);
    }//GEN-LAST:event_jTextField2KeyReleased

    /**
     * Maps the clicked search row back to jComboBox2 by matching the name ignoring case, then
     * selects that combo index. That selection in turn updates the UUID label.
     */
    private void jList1ValueChanged(ListSelectionEvent evt) {//GEN-FIRST:event_jList1ValueChanged
        int selectedIndex=jList1.getSelectedIndex();
        if(selectedIndex==-1)
        {
            return;
        }
        // The row text is the upper-cased name stored in the FoundVM.
        String selectedObj=(String)jList1.getModel().getElementAt(selectedIndex);
        FoundVM toSelect=null;
        // The whole list is scanned without stopping, so if several hits match, the last one wins.
        for(FoundVM fv:foundVMs)
        {
            if(fv.VMName.equalsIgnoreCase(selectedObj))
            {
                toSelect=fv;
            }
        }
        //select vm with toSelect.vmComboIndex index
        jComboBox2.setSelectedIndex(toSelect.vmComboIndex);
    }//GEN-LAST:event_jList1ValueChanged

    /**
     * The description label is refreshed only after comboInitialized has been set.
     */
    private void jComboBox1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jComboBox1ActionPerformed
        if(comboInitialized)
            setDescrOfCurrVMInLabel();
    }//GEN-LAST:event_jComboBox1ActionPerformed
    /**
     * Returns the jComboBox2 items upper-cased, in combo order, for the search filter.
     */
    private String[] getListOfCurrentVMs()
    {
        String outList[]=new String[jComboBox2.getItemCount()];
        for(int i=0;i<jComboBox2.getItemCount();i++)
            outList[i]=((String)jComboBox2.getItemAt(i)).toUpperCase();
        return outList;
    }

    /**
     * Loads the machine list from the "ListVMs" command and refills vmNames, uuids and jComboBox2
     * on the calling thread, then marks the view initialized. It is called on the event thread
     * when tab 1 is first shown.
     */
    public void initializeComboListOfVMs()
    {
        // get list of current VMs
        CommandRunner.initializeCommandsTable();
	
        // The table is initialized just before, so the "ListVMs" entry is present when looked up.
        String listOfVMs=CommandRunner.runCmd((String[])CommandRunner.commands.get("ListVMs"),new String[]{},false,false);
        
        // The last character of the output, such as its final newline, is dropped before
        // tokenizing; an empty output stays empty.
        int beginning=lookForBeginningOfList(listOfVMs);
        listOfVMs=listOfVMs.substring(beginning,Math.max(beginning,listOfVMs.length()-1));
        // Tokens are split on spaces and newlines and alternate name, UUID; e.g. "\"a\" id1\n\"b\"
        // id2" gives names a, b and UUIDs id1, id2. A name containing a space would shift this
        // alternation.
        StringTokenizer strTokenizer=new StringTokenizer(listOfVMs, " \n");
        int nmbrOfTokens=strTokenizer.countTokens();

        vmNames.clear();
        uuids.clear();

        // The token count is taken once up front; even positions go to names and odd positions to
        // UUIDs.
        for(int i=0;i<nmbrOfTokens;i++)
        {
            if(i%2==0)
            {
                String token=strTokenizer.nextToken();
                // Quotation marks are stripped from names only; UUID tokens are kept as printed.
                token=token.replace("\"", ""); // remove quotations marks
                vmNames.add(token);//add VM Name
            }else
            {
                uuids.add(strTokenizer.nextToken());//add UUID
            }
        }
        //throw removed vms
        jComboBox2.setSelectedIndex(-1);
        // Removing all items fires jComboBox2 events while initialized may still be false, so
        // jComboBox2ActionPerformed ignores them on the first load.
        jComboBox2.removeAllItems();
        
        for(int i=0;i<vmNames.size();i++)
        {
            jComboBox2.addItem(vmNames.get(i));
        }
	
        // After a load the label shows the first VM's UUID, matching the combo's first item.
        if(vmNames.size()>0)
	    jLabel9.setText(uuids.get(0).toString());
        // From now on tab switches refresh instead of reloading, and combo events update the UUID
        // label.
        initialized=true;
    }

    /**
     * Reparses the "ListVMs" output like the full load, but clears jComboBox2 through resetCombo
     * on the event thread. It then polls every 100 ms until that task sets the handshake flag
     * before adding items. Since it waits for the event thread, it must not be called on that
     * thread. It does nothing before the first full load.
     */
    public void initializeComboListOfVMsRefresh()
    {
        if(!initialized)
            return;
        // get list of current VMs
        CommandRunner.initializeCommandsTable();
	// The same parsing as the full load refills vmNames and uuids before the combo is touched.
	String listOfVMs=CommandRunner.runCmd((String[])CommandRunner.commands.get("ListVMs"),new String[]{},false,false);
            
        int beginning=lookForBeginningOfList(listOfVMs);
        listOfVMs=listOfVMs.substring(beginning,Math.max(beginning,listOfVMs.length()-1));
        StringTokenizer strTokenizer=new StringTokenizer(listOfVMs, " \n");
        int nmbrOfTokens=strTokenizer.countTokens();

        vmNames.clear();
        uuids.clear();

        for(int i=0;i<nmbrOfTokens;i++)
        {
            if(i%2==0)
            {
                String token=strTokenizer.nextToken();
                token=token.replace("\"", ""); // remove quotations marks
                vmNames.add(token);//add VM Name
            }else
            {
                uuids.add(strTokenizer.nextToken());//add UUID
            }
        }
        //throw removed vms
        comboCIssuerInitialized=false;
        // resetCombo queues the clearing on the event thread and returns after about 100 ms; the
        // loop below waits for the flag it sets.
        resetCombo();
        // wait until the combo has been cleared on the event thread
        while(comboCIssuerInitialized==false)
        {
        	try
            {
                // The flag is polled every 100 ms until the event-thread task has emptied the
                // combo.
                Thread.sleep(100);
            }catch(InterruptedException ex)
            {
                ;
            }
        }
        
        // Items are added only after the combo is empty, so old names never remain among the new
        // ones.
        for(int i=0;i<vmNames.size();i++)
        {
        	jComboBox2.addItem(vmNames.get(i));
        }
	
        if(vmNames.size()>0)
            jLabel9.setText(uuids.get(0).toString());
        // Progress goes to standard output, not to a log area.
        System.out.println("Combo refreshed");
    }

    
    /**
     * Queues a task on the event thread that deselects jComboBox2, waits 100 ms, deselects again,
     * removes all items and then sets comboCIssuerInitialized. The calling thread also sleeps 100
     * ms before returning.
     */
    public void resetCombo()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                try
                {
                    // An exception from this first deselect is swallowed so the task still reaches
                    // the clearing and the flag.
                    jComboBox2.setSelectedIndex(-1);
                }catch(Exception ex)
                {
                    ;
                }

                try
                {
        	    // This pause runs on the event thread, so the window does not repaint during it.
        	    Thread.sleep(100);
                }catch(InterruptedException ex)
                {
                    ;
                }
        	jComboBox2.setSelectedIndex(-1);

                jComboBox2.removeAllItems();
                // Setting the flag last releases the waiting refresh only after removeAllItems has
                // finished.
                comboCIssuerInitialized=true;
            }
        });
        // The caller's sleep gives the queued task a head start; correctness still rests on the
        // flag.
        try
        {
                Thread.sleep(100);
        }catch(InterruptedException ex)
        {
                ;
        }
    }

    /**
     * Runs the "whoami" program directly, waits for it to exit and shows its combined streams in a
     * dialog. An interrupted wait is logged and the output is still shown; a launch failure is
     * only logged.
     */
    @Action
    public void whoAmIMethod() {
        String cmd[]={"whoami"};
        try
        {
                Process proc = Runtime.getRuntime().exec(cmd);
            try
            {
                // Waiting for exit before reading means the dialog shows the complete output.
                proc.waitFor();
            }catch(InterruptedException ex)
            {
                Log.writeLineErrorLog("Error waiting for executed command to end: "+ex.toString());
                Logger.getLogger(CyveNiaView.class.getName()).log(Level.SEVERE, null, ex);
            }
            JOptionPane.showMessageDialog(CyveNiaView.getCyveNiaView().getComponent(), Tools.convertCommandOutputToString(proc.getOutputStream(),proc.getErrorStream(),proc.getInputStream()));
        }
        catch(IOException ex)
        {
            Log.writeLineErrorLog("Error executing who am i: "+ex.toString());
        }

    }

    /**
     * Clears only the main clone log.
     */
    @Action
    public void clearLogMethod() {
        jTextArea1.setText("");
    }

    /**
     * Lists the three file types a VM folder needs to appear in the clone combo.
     */
    @Action
    public void WhyDontISeeMethod() {
        JOptionPane.showMessageDialog(CyveNiaView.getCyveNiaView().getComponent(), "To see your VM in the combo you need to put 3 files into VM directory: *.vdi, *.xml, *.descr");
    }

    /**
     * Opens the configuration dialog, creating it on first use and reusing it afterwards.
     */
    @Action
    public void EditConfigMethod() {
        if (configEditor == null) {
            JFrame mainFrame = CyveNiaApp.getApplication().getMainFrame();
            configEditor = new EditConfigView(mainFrame,true);
            configEditor.setLocationRelativeTo(mainFrame);
        }
        CyveNiaApp.getApplication().show(configEditor);
    }

    /**
     * Must run before any addVMToCombo call: it removes every jComboBox1 item, including real
     * ones, while vmsToClone keeps its entries, which would break the index match between them.
     */
    public void initializeComponentValues()
    {
        // The IP field starts with the configured IP.
        jTextField1.setText(VBoxConfigLoader.config.IP);
        appendToTextPaneLog("Program started");
        // Removes the four placeholder items.
        jComboBox1.removeAllItems();
    }

    /**
     * Shows at most the first 100 characters of the selected clone source's description file in
     * jLabel6; e.g. a 250-character description is cut to 100. Every entry whose name matches
     * ignoring case contributes its text. A read error is logged, and the text gathered so far is
     * shown.
     */
    public void setDescrOfCurrVMInLabel()
    {
        String vm=(String) jComboBox1.getSelectedItem();
        StringBuilder contents = new StringBuilder("");
        // The match is by name rather than by combo index, so duplicate names would concatenate
        // their descriptions.
        for (VMToClone vMToClone : vmsToClone)
        {
            if(vMToClone.VMName.equalsIgnoreCase(vm))
            {
                try
                {
                    // The reader is closed in the finally block even when a line read fails.
                    BufferedReader input =  new BufferedReader(new FileReader(vMToClone.descrFile));
                    try
                    {
                        String line = null; //not declared within while loop

                        while(( line = input.readLine()) != null)
                        {
                                contents.append(line);
                                contents.append(System.getProperty("line.separator"));
                        }
                    }finally
                    {
                            input.close();
                    }
                }catch (IOException ex)
                {
                    Log.writeLineLog(ex.toString());
                }
            }
        }
        String stringOnLabel=contents.toString();
        if(stringOnLabel.length()>100)
            stringOnLabel=stringOnLabel.substring(0, 100);
        jLabel6.setText(stringOnLabel);
    }
    /**
     * Returns the full description text of the selected clone source, found the same way as for
     * the label but without truncation; it returns an empty string when nothing matches.
     */
    public String getDescrOfCurrVM()
    {
        String vm=(String) jComboBox1.getSelectedItem();
        StringBuilder contents = new StringBuilder("");
        for (VMToClone vMToClone : vmsToClone)
        {
            if(vMToClone.VMName.equalsIgnoreCase(vm))
            {
                try
                {
                    BufferedReader input =  new BufferedReader(new FileReader(vMToClone.descrFile));
                    try
                    {
                        String line = null; //not declared within while loop

                        while(( line = input.readLine()) != null)
                        {
                                contents.append(line);
                                contents.append(System.getProperty("line.separator"));
                        }
                    }finally
                    {
                            input.close();
                    }
                }catch (IOException ex)
                {
                    Log.writeLineLog(ex.toString());
                }
            }
        }
        return(contents.toString());
    }

    /**
     * Posts the message to the event thread, so worker threads such as the clone steps can log
     * through it. Each entry is a Log.now() timestamp and the text, and it goes above the existing
     * text.
     */
    public void appendToTextPaneLog(String newLine)
    {
        final String MESSAGE = newLine;
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                    // Prepending plus moving the caret to 0 keeps the newest entry visible at the
                    // top.
                    jTextArea1.setText(Log.now()+": "+MESSAGE+"\n"+jTextArea1.getText());
                    jTextArea1.setCaretPosition(0);
            }
        });
    }

    /**
     * Appends a timestamped line to the bottom of the snapshot log via the event thread, then
     * blocks the caller for half a second.
     */
    public void appendToSnapshotPaneLog(String newLine)
    {
        final String MESSAGE = newLine;
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                jTextArea3.setText( jTextArea3.getText()+"\n"+Log.now()+": "+MESSAGE );
            }
        });
        // This pause runs on the caller's thread, which for the restore button is the event
        // thread.
        try
        {
                Thread.sleep(500);
        }catch(InterruptedException ex)
        {
                ;
        }
    }
    

    /**
     * Clears the IP field, the name field and the main log; the combos and other logs are kept.
     */
    @Action
    public void ClearAllFieldsMethod() {
        jTextField1.setText("");
        jTextField3.setText("");
        jTextArea1.setText("");
    }

    /**
     * Validates the request and, if everything passes, starts the clone on a new thread pool with
     * the selected jComboBox1 index. Failed checks show a dialog and a log line and start nothing.
     * The checks run in order: user, name, IP, selection, configured VM path.
     */
    @Action
    public void cloneVirtualMachineMethod() {
        // A fresh VMCloneInfo is created before the checks because the name and IP checks store
        // their results in it.
        vmCloneInfo=new VMCloneInfo();
        // This check also fails when no clone source has been added, which is reported as a wrong
        // user.
        if(!checkIfRightUser())
        {
            JOptionPane.showMessageDialog(CyveNiaView.getCyveNiaView().getComponent(), "Your're logged in as a wrong username\ndesired user: "+VBoxConfigLoader.config.desiredUser);
            appendToTextPaneLog("Your're logged in as a wrong username");
            return;
        }

        if(!checkAndCorrectVMNamesInEdit())
        {
            JOptionPane.showMessageDialog(CyveNiaView.getCyveNiaView().getComponent(), "Wrong new VM name");
            appendToTextPaneLog("Wrong new VM name");
            return;
        }
        if(!checkAndCorrectIPInEdit())
        {
            JOptionPane.showMessageDialog(CyveNiaView.getCyveNiaView().getComponent(), "Wrong IP for VM");
            appendToTextPaneLog("Wrong IP for VM");
            return;
        }

        // -1 means no clone source is selected.
        if(jComboBox1.getSelectedIndex()<0)
        {
            JOptionPane.showMessageDialog(CyveNiaView.getCyveNiaView().getComponent(), "No VM selected");
            appendToTextPaneLog("No VM selected");
            return;
        }

        // An empty VMPath in the configuration blocks the clone; the steps build paths from
        // VMCoreDir.
        if(VBoxConfigLoader.config.VMPath.equalsIgnoreCase(""))
        {
            JOptionPane.showMessageDialog(CyveNiaView.getCyveNiaView().getComponent(), "VM path not set");
            appendToTextPaneLog("VM path not set");
            return;
        }
        // A new cached pool is created for each request, and the calling event thread returns at
        // once.
        ExecutorService myExecutor = Executors.newCachedThreadPool();
        myExecutor.execute(new CloneThread(jComboBox1.getSelectedIndex(),vmCloneInfo));
    }

    private boolean checkAndCorrectIPInEdit()
    {
        String ip=jTextField1.getText();
        // Empty text and text containing "x", such as a pattern like 192.168.0.x, are rejected
        // before any lookup.
        if(ip.equalsIgnoreCase("") || (ip.contains("x")) )
        {
            return false;
        }
        InetAddress address=null;
        try
        {
            // getByName also resolves host names, so the stored IP may differ from what was typed.
            address=InetAddress.getByName(ip);
            vmCloneInfo.newIP=address.getHostAddress();
            //reparse IP to get its last octet
            StringTokenizer strTokenizer=new StringTokenizer(vmCloneInfo.newIP, ".");
            // The first three dot-separated parts are skipped. An address without four parts, such
            // as an IPv6 one, throws here and is rejected by the catch.
            strTokenizer.nextToken();
            strTokenizer.nextToken();
            strTokenizer.nextToken();
            vmCloneInfo.newIPSuffix=Integer.parseInt(strTokenizer.nextToken());
        }catch(Exception e)
        {
            return false;
        }
        return true;
    }

    /**
     * Cleans the typed name, writes the cleaned form back into the field and stores it in
     * VMCloneInfo. A field that is empty, or becomes empty once cleaned, returns false.
     */
    private boolean checkAndCorrectVMNamesInEdit()
    {
        String vmName=jTextField3.getText();
        if(vmName.equalsIgnoreCase(""))
        {
            return false;
        }
        //remove bad signs
        vmName = vmName.replaceAll("\n", "");
        vmName = vmName.replaceAll("\r", "");
        // Every character outside letters, digits and underscore is removed; e.g. "my vm-01"
        // becomes "myvm01".
        vmName=vmName.replaceAll("[^a-zA-Z0-9_]", ""); //only small and big letters, digits and _
        if(vmName.equalsIgnoreCase(""))
            return false;
        jTextField3.setText(vmName);
        vmCloneInfo.newVMName=vmName;

        return true;
    }

    /**
     * Returns true only when at least one clone source is listed and the "WhoAmI" command's
     * output, without line breaks, equals the configured desiredUser, ignoring case.
     */
    private boolean checkIfRightUser()
    {
        //if at least one VM is gonna to be cloned
        if(vmsToClone.size()<=0)
            return(false);
        // The table is initialized first so the "WhoAmI" entry can be looked up.
        CommandRunner.initializeCommandsTable();
        String output=CommandRunner.runCmd((String[])CommandRunner.commands.get("WhoAmI"),new String[]{},false,false);
        // Both line-break kinds are stripped, so "alice\r\n" compares as "alice".
        output=output.replaceAll("\n", "");
        output=output.replaceAll("\r", "");
        appendToCommandIssueLog("Checked User: "+output);
        appendToTextPaneLog("Checked User: "+output);
        if(!output.equalsIgnoreCase(VBoxConfigLoader.config.desiredUser))
        {
            return(false);
        }
        return true;
    }

    /**
     * Opens the VM info dialog, creating it on first use and reusing it afterwards.
     */
    @Action
    public void showVMInfoMethod() {
        if (vmInfoView == null) {
            JFrame mainFrame = CyveNiaApp.getApplication().getMainFrame();
            vmInfoView = new VMInfoView(mainFrame,true);
            vmInfoView.setLocationRelativeTo(mainFrame);
        }
        CyveNiaApp.getApplication().show(vmInfoView);
    }
    /**
     * Shows the first 50 characters of newText in the description label; substring(0, 50) throws
     * on text shorter than 50 characters.
     */
    public void setTextOnVMDescriptionLabel(String newText)
    {

        newText=newText.substring(0, 50);
        jLabel6.setText(newText);
    }

    /**
     * Switches to tab 1, which through the tab listener loads or refreshes the VM list.
     */
    @Action
    public void issueCommandMethod() {
        jTabbedPane1.setSelectedIndex(1);
    }

    /**
     * Shows or hides the whole frame.
     */
    public void setVisibleBK(boolean value)
    {
        getFrame().setVisible(value);
    }

    /**
     * Appends a line to the command output area directly on the calling thread, with no timestamp.
     */
    public void appendToCommandIssueLog(String newInfo)
    {
        String currentText=jTextArea2.getText();
        currentText+="\n"+newInfo;
        jTextArea2.setText(currentText);
    }

    /**
     * Each single-machine action below clears the command output, does nothing when no VMs are
     * listed and runs its table command with the name at jComboBox2's selected index. The output
     * is shown in the command area.
     */
    @Action
    public void runVRDPMethod() {
        jTextArea2.setText("");
        if(vmNames.size()<=0)
            return;
        // The name comes from vmNames, which matches the combo's order.
        String output = CommandRunner.runCmd((String[])CommandRunner.commands.get("RunVM_VRDP"),new String[]{(String)vmNames.get(jComboBox2.getSelectedIndex())},true,false);
        appendToCommandIssueLog(output);
    }

    @Action
    public void runInWindowsMethod() {
        jTextArea2.setText("");
        if(vmNames.size()<=0)
            return;
        String output = CommandRunner.runCmd((String[])CommandRunner.commands.get("RunVM"),new String[]{(String)vmNames.get(jComboBox2.getSelectedIndex())},true,false);
        appendToCommandIssueLog(output);
    }

    @Action
    public void stopVMMethod() {
        jTextArea2.setText("");
        if(vmNames.size()<=0)
            return;
        String output = CommandRunner.runCmd((String[])CommandRunner.commands.get("StopVM"),new String[]{(String)vmNames.get(jComboBox2.getSelectedIndex())},true,false);
        appendToCommandIssueLog(output);
    }

    @Action
    public void restartVMMethod() {
        jTextArea2.setText("");
        if(vmNames.size()<=0)
            return;
        String output = CommandRunner.runCmd((String[])CommandRunner.commands.get("RestartVM"),new String[]{(String)vmNames.get(jComboBox2.getSelectedIndex())},true,false);
        appendToCommandIssueLog(output);
    }

    @Action
    public void powerOffAcpiBtnClick() {
        jTextArea2.setText("");
        if(vmNames.size()<=0)
            return;
        String output = CommandRunner.runCmd((String[])CommandRunner.commands.get("PowerOffAcpi"),new String[]{(String)vmNames.get(jComboBox2.getSelectedIndex())},true,false);
        appendToCommandIssueLog(output);
    }

    @Action
    public void saveStateOfSinleMachine() {
        jTextArea2.setText("");
        if(vmNames.size()<=0)
            return;
        String output = CommandRunner.runCmd((String[])CommandRunner.commands.get("SaveState"),new String[]{(String)vmNames.get(jComboBox2.getSelectedIndex())},true,false);
        appendToCommandIssueLog(output);
    }

    /**
     * Saves every listed machine on a background thread so the window stays responsive.
     */
    @Action
    public void SaveStateOfAllMachines()
    {
        appendToCommandIssueLog("Saving states of all machines");
        // A new cached pool is created for each click.
        ExecutorService myExecutor = Executors.newCachedThreadPool();
        myExecutor.execute(new SaveStateAllThread());
    }
    /**
     * Saves each machine in vmNames in order with the "SaveState" command, logging the name before
     * and the output after each one; an empty list does nothing.
     */
    public void SaveStateOfAllMachinesMethod()
    {
        // The count is read once; the loop uses the list as it was when the loop began.
        int itemsInCombo=vmNames.size();
        for(int i=0;i<itemsInCombo;i++)
        {
            String machineName=(String)vmNames.get(i);
            appendToCommandIssueLog("Trying to savestate: "+machineName);
            String output = CommandRunner.runCmd((String[])CommandRunner.commands.get("SaveState"),new String[]{machineName},true,false);
            appendToCommandIssueLog(output);
        }
    }
    /**
     * Runs the "MountTools" command for the selected machine.
     */
    @Action
    public void mountToolsForSingleMachine() {
        jTextArea2.setText("");
        if(vmNames.size()<=0)
            return;
        String output = CommandRunner.runCmd((String[])CommandRunner.commands.get("MountTools"),new String[]{(String)vmNames.get(jComboBox2.getSelectedIndex())},true,false);
        appendToCommandIssueLog(output);
    }

    /**
     * Runs the text of jTextField3 as one program. The text is passed as a single array element,
     * so it is not split into arguments. The output is gathered after a fixed half second instead
     * of waiting for exit, and is written to the main log after the echoed command.
     */
    @Action
    public void singleCmdExecute() {
        appendToTextPaneLog(jTextField3.getText());
        String cmd[]={jTextField3.getText()};
        String toLog="";
        try
        {
                Process proc = Runtime.getRuntime().exec(cmd);
            try
            {
                // A fixed 500 ms wait; a program still running then may have printed only part of
                // its output.
                Thread.sleep(500);
            }catch(InterruptedException ex)
            {
                Log.writeLineErrorLog("Error waiting for executed command to end: "+ex.toString());
                Logger.getLogger(CyveNiaView.class.getName()).log(Level.SEVERE, null, ex);
            }
            // If the launch fails, toLog stays empty and an empty entry is logged.
            toLog=Tools.convertCommandOutputToString(proc.getOutputStream(),proc.getErrorStream(),proc.getInputStream());
        }
        catch(IOException ex)
        {
            Log.writeLineErrorLog("Error executing: "+ex.toString());
        }
        appendToTextPaneLog(toLog);
    }
    /**
     * Lists the snapshots of the VM selected in jComboBox2 on tab 2. It stores them in snapshots
     * so a list row index is also an array index, and enables the list and restore button. It does
     * nothing when already on tab 2, when nothing is selected or when no VMs are listed.
     */
    @Action
    public void controlSnapshotsButtonClick()
    {
        if(jTabbedPane1.getSelectedIndex()==2) //Snapshots Pane
        {
            return;
        }else if(jComboBox2.getSelectedIndex()<0)
        {
            return;
        }
        if(vmNames.size()<=0)
            return;
        // Switching to tab 2 fires the tab listener, which clears the command area but reloads
        // nothing, since only tab 1 reloads.
        jTabbedPane1.setSelectedIndex(2);
        // The list is enabled and emptied before the command runs, so stale rows are never shown.
        jList2.setEnabled(true);
        jButton16.setEnabled(true);
        jList2.clearSelection();

        DefaultListModel model=new DefaultListModel();
        jList2.setModel(model);

        CommandRunner.initializeCommandsTable();
        // This table entry is used as one string with the VM name appended after a space, unlike
        // the array entries passed to runCmd elsewhere.
        String machineReadableInfo=CommandRunner.simpleExecute(CommandRunner.commands.get("ListSnapshots")+" "+vmNames.get(jComboBox2.getSelectedIndex()));
        // The raw listing and the VM name go to XMLParser, which returns the snapshot entries in
        // list order.
        snapshots=XMLParser.getSnapshotList(machineReadableInfo,(String)vmNames.get(jComboBox2.getSelectedIndex()));
                DefaultListModel newModel=new DefaultListModel();
                // Each row reads as the snapshot name, a space, and its UUID.
                for(SnapshotListElem s:snapshots)
                {
                    newModel.addElement(s.snapshotName+" "+s.snapshotUUID);
                }
                jList2.setModel(newModel);
    }

    /**
     * Filled by controlSnapshotsButtonClick; restoreSnapshotClickBtn indexes it with the selected
     * row of jList2.
     */
    SnapshotListElem snapshots[]=null;
    @Action
    public void ClearSnapshotLog()
    {
        jTextArea3.setText("");
    }

    @Action
    public void snapShotHelpButtonClick()
    {
        JOptionPane.showMessageDialog(CyveNiaView.getCyveNiaView().getComponent(), "Select a snaphot (if any are present) and click 'Restore Snapshot'" );
    }

    /**
     * Restores the selected snapshot of its origin VM with the "RestoreSnapshot" command and logs
     * before and after; with no row selected it only shows a hint dialog.
     */
    @Action
    public void restoreSnapshotClickBtn()
    {
        int selectedSnapshotInd=jList2.getSelectedIndex();
        // -1 means no row is selected; the hint row shown before listing cannot be chosen, since
        // the list is disabled until then.
        if(selectedSnapshotInd>=0)
        {
            appendToSnapshotPaneLog("Restoring snapshot ...");
            // Row index and array index match because the rows were built from this array in
            // order.
            SnapshotListElem selectedSnapshot=snapshots[ selectedSnapshotInd ];
            // The arguments are the VM the snapshot belongs to and the snapshot's name, not its
            // UUID.
            String output = CommandRunner.runCmd((String[])CommandRunner.commands.get("RestoreSnapshot"),new String[] {selectedSnapshot.originVMName,selectedSnapshot.snapshotName},true,false);
            appendToSnapshotPaneLog(output);

            return;
        }
        JOptionPane.showMessageDialog(CyveNiaView.getCyveNiaView().getComponent(), "No snapshots to restore - if there are any on the list - select one" );
    }
    /**
     * Refreshes the VM list off the event thread, passing the current jComboBox2 index and the
     * shared VMCloneInfo to RefreshComboListThread.
     */
    @Action
    public void refreshList()
    {
        // A new cached pool is created for each refresh.
        ExecutorService myExecutor = Executors.newCachedThreadPool();
        myExecutor.execute(new RefreshComboListThread(jComboBox2.getSelectedIndex(),vmCloneInfo));
    }

    /**
     * Runs the "showVMInfo" command for the selected machine and shows its output.
     */
    @Action
    public void vmInfo() {
        jTextArea2.setText("");
        if(vmNames.size()<=0)
            return;
        String output = CommandRunner.runCmd((String[])CommandRunner.commands.get("showVMInfo"),new String[]{(String)vmNames.get(jComboBox2.getSelectedIndex())},true,false);
        appendToCommandIssueLog(output);
    }

    /**
     * Clears the command output area.
     */
    @Action
    public void clearCommandIssueLog() {
        jTextArea2.setText("");
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButton1;
    private JButton jButton10;
    private JButton jButton11;
    private JButton jButton12;
    private JButton jButton13;
    private JButton jButton14;
    private JButton jButton15;
    private JButton jButton16;
    private JButton jButton17;
    private JButton jButton18;
    private JButton jButton19;
    private JButton jButton2;
    private JButton jButton20;
    private JButton jButton21;
    private JButton jButton22;
    private JButton jButton23;
    private JButton jButton24;
    private JButton jButton25;
    private JButton jButton3;
    private JButton jButton4;
    private JButton jButton5;
    private JButton jButton6;
    private JButton jButton7;
    private JButton jButton8;
    private JButton jButton9;
    /**
     * Reflink copy switch: ticked selects the "cpReflink" command for the disk copy.
     */
    private JCheckBox jCheckBox1;
    /**
     * Read only through jCheckBox2IsSelected.
     */
    private JCheckBox jCheckBox2;
    /**
     * Verbose switch: ticked logs each clone command's raw output.
     */
    private JCheckBox jCheckBox3;
    /**
     * Clone sources; item i corresponds to vmsToClone entry i.
     */
    private JComboBox jComboBox1;
    /**
     * Machines for the command tab; item i corresponds to vmNames and uuids entry i.
     */
    private JComboBox jComboBox2;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    /**
     * Shows up to 100 characters of the selected clone source's description.
     */
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    /**
     * Shows the UUID of the VM selected in jComboBox2.
     */
    private JLabel jLabel9;
    /**
     * Search hits; each row maps back to jComboBox2 through foundVMs.
     */
    private JList jList1;
    /**
     * Snapshot rows; row i corresponds to snapshots element i.
     */
    private JList jList2;
    private JMenuItem jMenuItem1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPane4;
    private JScrollPane jScrollPane5;
    private JTabbedPane jTabbedPane1;
    /**
     * Main clone log, newest entry on top.
     */
    private JTextArea jTextArea1;
    /**
     * Command tab output, cleared on every tab change and before each single-machine action.
     */
    private JTextArea jTextArea2;
    /**
     * Snapshot log, appended at the bottom.
     */
    private JTextArea jTextArea3;
    /**
     * IP for the new VM.
     */
    private JTextField jTextField1;
    /**
     * Search text for filtering the command-tab VM list.
     */
    private JTextField jTextField2;
    /**
     * New VM name, cleaned in place on each clone request; singleCmdExecute also runs its text as
     * a program.
     */
    private JTextField jTextField3;
    private JPanel mainPanel;
    private JMenuBar menuBar;
    private Panel panel1;
    private Panel panel2;
    /**
     * Created lazily by showAboutBox and kept for reuse.
     */
    private JDialog aboutBox;
    // End of variables declaration//GEN-END:variables

}
