/*
 * Reads the key:value settings file into the shared config, can overwrite that file, and finds VMs
 * in config.VMPath to add to the view's combo box. readConfig must run before readAllVMsList,
 * which uses config.VMPath. A VM is a file base name, the text before the first '.', and is added
 * only when the folder holds an xml, a vdi or vmdk, and a descr file with that base name;
 * afterwards comboInitialized is set on the view.
 */
package cyvenia;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

/*
 * This class loads VMs configuration(before loading it
 * checks if all three VM files exist in the config.VMPath directory
 * And if all 3 of them exist then loads the VM into JComboBox,
 * if not, then discards it.
 */
public class VBoxConfigLoader{

    /**
     * Filled field by field by saveConfigParameter; a field whose key never appears keeps its
     * empty default.
     */
    public static VBoxConfig config = new VBoxConfig();
    /**
     * Raw text of the config file as last read; null until readConfig runs.
     */
    public static String configString = null;
    /**
     * A relative name, so it resolves against the working directory, which readConfig logs first.
     */
    private static String configFileName = "app.config";
    public static ArrayList vmList = new ArrayList();

    public static String readConfig()
    {
        Log.writeLineLog("CWD: "+System.getProperty("user.dir"));
        StringBuilder contents = new StringBuilder();
        try{
            BufferedReader input =  new BufferedReader(new FileReader(configFileName));
            try {
                String line = null;
                // Each line is applied to config while also being kept for configString, with its
                // line ending replaced by the platform separator.
                while (( line = input.readLine()) != null){
                    saveConfigParameter(line);
                    contents.append(line);
                    contents.append(System.getProperty("line.separator"));
                }
            } finally {
                input.close();
            }
        }catch (IOException ex){
            // A missing or unreadable file is only logged, so config keeps what it had and
            // configString holds the lines read so far, possibly none.
            Log.writeLineLog(ex.toString());
        }

        configString = contents.toString();

        return configString;
    }
    
    /**
     * A blank line is skipped; any other malformed line, such as one with no ':', exits the whole
     * program with status 1.
     */
    private static void saveConfigParameter(String line)
    {
        try{
            line = line.trim();
            if(line.isEmpty())
                return;
            // Splits on ':'; e.g. "VMPath : /vms:x:y" gives key VMPath and value /vms:x, the last
            // part lost. Only the first value part is trimmed.
            StringTokenizer strTokenizer = new StringTokenizer(line, ":");
            String param = strTokenizer.nextToken();
            String value = strTokenizer.nextToken();
            param = param.trim();
            value = value.trim();

            //keeps one further ':'-separated part of the value, e.g. a port
            if(strTokenizer.hasMoreTokens())
                value += ":"+strTokenizer.nextToken();

            // Keys match ignoring case; a repeated key overwrites, so its last line wins. An
            // unknown key is logged and reading goes on.
            if(param.equalsIgnoreCase("desiredUser"))
                config.desiredUser = value;
            else
            if(param.equalsIgnoreCase("VMPath"))
                config.VMPath = value;
            else
            if(param.equalsIgnoreCase("VMCoreDir"))
                config.VMCoreDir = value;
            else
            if(param.equalsIgnoreCase("IP"))
                config.IP = value;
            else
            if(param.equalsIgnoreCase("SharedFolder"))
                config.SharedFolder = value;
            else
                Log.writeLineErrorLog("Unknown parameter in config!");
            
        }catch(Exception ex){
            Log.writeLineErrorLog("Bad config File!");
            Log.writeLineErrorLog(ex.toString());
            System.exit(1);
        }
    }

    /**
     * Replaces the whole file with newConfig; the config fields in memory are left unchanged here.
     * A write failure shows a dialog over the view and is logged.
     */
    public static void writeNewConfig(String newConfig)
    {
        FileWriter out = null;
        try {
            out = new FileWriter(configFileName);
            BufferedWriter writer = new BufferedWriter(out);
            writer.write(newConfig);
            //Close the writer
            writer.close();
            
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(
                    CyveNiaView.
                    getCyveNiaView().getComponent(),
                    "Could not write config file");
            Log.writeLineErrorLog("Could not write config file: "+ex.toString());
        }

    }

    public static void readAllVMsList(){
        // The separator is appended when VMPath lacks it, e.g. /vms becomes /vms/ where the
        // separator is '/'.
        char pathSep = System.getProperty("file.separator").charAt(0);
        String vmFolder = VBoxConfigLoader.config.VMPath;
        if(vmFolder.charAt(vmFolder.length()-1)!=pathSep)
            vmFolder += pathSep;
        File folder = new File(vmFolder);
        // listFiles returns null if the folder does not exist; then no VM is listed.
        File[] listOfFiles = folder.listFiles();
        if(listOfFiles == null)
            listOfFiles = new File[0];
        // The first pass reduces the folder's files to unique base names; subdirectories are
        // skipped.
        ArrayList listedVMs = new ArrayList();
            //get VMs without extensions - just by its name
            for (File file : listOfFiles) {
                if (file.isFile()) {
                    addUnique(listedVMs, file.getName());
                }
            }

        // The second pass checks each base name against the full listing, so every name scans all
        // files again.
        for(Object vmToAdd: listedVMs)
            checkIfVMHasAll3FilesAndAddItToCombo(
                    (String)vmToAdd,listOfFiles);

        //mark combo as initialized
        CyveNiaView.getCyveNiaView().comboInitialized = true;
    }

    private static void addUnique(ArrayList list, String newItem)
    {
        // Only the text before the first '.' is kept: "vm1.disk.vdi" becomes "vm1". The check
        // ignores case, so "VM1.xml" after "vm1.vdi" adds nothing and the first spelling stays.
        StringTokenizer strTokenizer = new StringTokenizer(newItem, ".");
        newItem = strTokenizer.nextToken();
        boolean found = false;
        for(Object item: list)
        {
            if(((String)item).equalsIgnoreCase(newItem))
                found = true;
        }
        if(!found)
            list.add(newItem);

    }

    private static void checkIfVMHasAll3FilesAndAddItToCombo(
            String name, File[] listOfFiles)
    {
        boolean xmlFound = false;
        boolean descFound = false;
        boolean vdiFound = false;
        VMToClone vmToClone = new VMToClone();
        StringTokenizer strTokenizer;        
        for (File file : listOfFiles)
        {
            if (file.isFile())
            {
                strTokenizer = new StringTokenizer(file.getName(), ".");
                int nmbrOfTokens = strTokenizer.countTokens();
                String vmName = strTokenizer.nextToken();

                vmToClone.VMName = name;

                // Matching ignores case, so the VMName set above, taken from the first spelling
                // seen, may differ in case from the matched file names.
                if(vmName.equalsIgnoreCase(name))
                {
                    String extension = "";
                    // Advances to the last '.'-part: "vm1.disk.vdi" has 3 tokens, so two further
                    // calls give "vdi". A name with no '.' leaves extension empty and matches no
                    // kind.
                    for(int i = 0; i < nmbrOfTokens-1;i++)
                        extension = strTokenizer.nextToken();
                    // If two files of one kind match, the later one in the listing replaces the
                    // earlier in vmToClone; vdi and vmdk count as the same kind.
                    if(extension.equalsIgnoreCase("xml"))
                    {
                        xmlFound = true;
                        vmToClone.xmlFile = file;
                    }
                    else
                    if(extension.equalsIgnoreCase("vdi")
                    || extension.equalsIgnoreCase("vmdk"))
                    {
                        vdiFound = true;
                        vmToClone.vdiFile = file;

                    }
                    else
                    if(extension.equalsIgnoreCase("descr"))
                    {
                        descFound = true;
                        vmToClone.descrFile = file;
                    }
                }
            }
        }

        // A VM lacking any of the three kinds is left out of the combo without a message.
        if(xmlFound && vdiFound && descFound)
        {
            CyveNiaView.getCyveNiaView().addVMToCombo(vmToClone);
        }

    }
}
