/*
 * Builds command lines from templates and runs them as external processes, returning their text
 * output. initializeCommandsTable fills the shared commands table with templates whose '#' entries
 * are slots for arguments. runCmd either fills those slots or appends the arguments, shows and
 * logs the command line through the view, runs it and collects its output through Tools.
 * simpleExecute runs a single command string and returns only its standard output; runCmd needs
 * the view to exist, since it reaches it through CyveNiaView.getCyveNiaView.
 */
package cyvenia;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CommandRunner {

    /**
     * Maps a command key to its template, mostly a String[] whose '#' entries runCmd fills; it
     * stays empty until initializeCommandsTable runs.
     */
    public static Hashtable commands = new Hashtable();

    /**
     *
     * @param command
     * @param args
     * @param replace
     * @param onlyOutput
     * @return string output from executed command
     */
    public static String runCmd(String[] command, String[] args,
            boolean replace, boolean onlyOutput)
    {

        // A null args array counts as no arguments, so both branches below can loop over it.
        if(args == null)
            args = new String[0];

        String[] cmd = null;

        if(replace)
        {
            // The template is copied first, so filling '#' slots never changes the array stored in
            // commands, which later calls reuse.
            cmd = new String[command.length];
            int iter = 0;
            for(String part: command)
                cmd[iter++]= part;

            // Each argument takes the first '#' still left: StopVM with args {"vm1"} gives
            // {VBoxManage, controlvm, vm1, poweroff}. Surplus arguments are dropped and unfilled
            // '#' entries stay in the command.
            for(String arg: args)
                for(int i=0;i<cmd.length;i++)
                {
                    if(cmd[i].equalsIgnoreCase("#"))
                    {
                        cmd[i] = arg;
                        break;
                    }
                }
        }
        else{
            // Without replacing, the arguments go after the template: {"cp"} with {"a", "b"} gives
            // {cp, a, b}.
            cmd = new String[command.length+ args.length];
            int iter = 0;
            for(String part: command)
                cmd[iter++]= part;

            for(String arg: args)
                cmd[iter++]= arg;
        }


        // When the checkbox is set, the command line is shown in the text pane log before it runs;
        // a failure there is ignored so the command still runs.
        if(CyveNiaView.getCyveNiaView().jCheckBox2IsSelected())
        {
            try{
                CyveNiaView.getCyveNiaView().appendToTextPaneLog(arrayToString(cmd," "));
            }catch(Exception e){};
        }

        String output = "";
        try{
            Process proc = Runtime.getRuntime().exec(cmd);
            try {
                // Waits half a second after starting the process before its streams are read; an
                // interruption is logged and reading goes on.
                Thread.sleep(500);
            } catch (InterruptedException ex)
            {
                Log.writeLineErrorLog("Error waiting for executed command to end: "+ ex.toString());
                Logger.getLogger(CyveNiaView.class.getName()).log(Level.SEVERE, null, ex);
            }
            // onlyOutput leaves out the error stream, so that only what the command prints to
            // standard output is returned.
            if(!onlyOutput)
                output =
                        Tools.convertCommandOutputToString(
                        proc.getOutputStream(),
                        proc.getErrorStream(),
                        proc.getInputStream());
            else
                output =
                        Tools.convertCommandOutputToString(
                        proc.getOutputStream(),
                        proc.getInputStream());

        }catch(IOException ex)
        {
            // If the process cannot be started, output stays empty, but the command is still
            // written to the command log below.
            Log.writeLineErrorLog("Error executing command: "+ ex.toString());
        };

        String LogCommands = "";
        for(String part: cmd)
        {
            // Each part is followed by a space, so the logged line ends with one.
            LogCommands+= part+" ";
        }
        CyveNiaView.getCyveNiaView().appendToCommandIssueLog(LogCommands);
        
        return output;
    }

    /**
     * Runtime.exec splits the single string on whitespace, so a part containing spaces cannot be
     * passed as one argument.
     */
    public static String simpleExecute(String command)
    {
        Runtime run  = Runtime.getRuntime();
        Process pr  = null;
        try {
            pr = run.exec(command);
            Thread.sleep(200);
        } catch (InterruptedException ex) {
            Logger.getLogger(CommandRunner.class.getName()).log(Level.SEVERE, null, ex);
        }catch (IOException ex)
        {
            Logger.getLogger(CommandRunner.class.getName()).log(Level.SEVERE, null, ex);
        }
        // A command that could not be started has no output.
        if(pr == null)
            return "";

        BufferedReader buf = new BufferedReader(
                new InputStreamReader(pr.getInputStream()));
        String line = "";
        String out = "";
        try{
            // readLine blocks until the process closes its output, so this returns only once the
            // command stops writing; each line comes back followed by '\n'.
            while ((line=buf.readLine())!=null) {
                out += line + '\n';
            }
            buf.close();
            pr.getErrorStream().close();
            pr.getOutputStream().close();
        }catch (IOException ex)
        {
            Logger.getLogger(CommandRunner.class.getName()).log(Level.SEVERE, null, ex);
        }

        return out;
    }


    public static void initializeCommandsTable()
    {
        commands.put("ListVMs", new String[] {"VBoxManage", "list", "vms"});
        commands.put("RunVM_VRDP", new String[] {"VBoxManage", "startvm", "#", "--type=headless"});
        commands.put("RunVM", new String[] {"VBoxManage", "startvm", "#"});
        commands.put("StopVM", new String[] {"VBoxManage", "controlvm", "#", "poweroff"});
        commands.put("RestartVM", new String[] {"VBoxManage", "controlvm", "#", "reset"});
        commands.put("PowerOffAcpi", new String[] {"VBoxManage", "controlvm", "#", "acpipowerbutton"});
        
        commands.put("WhoAmI", new String[] {"whoami"});
        commands.put("mkdir", new String[] {"mkdir"});
        commands.put("cp", new String[] {"cp"});
        commands.put("cpReflink", new String[] {"cp", "--reflink"});
        commands.put("changeUUID", new String[] {"VBoxManage", "internalcommands",
                                                 "sethduuid", "#"});
        commands.put("registerVM", new String[] {"VBoxManage", "registervm", "#"});
        commands.put("showVMInfo", new String[] {"VBoxManage", "showvminfo", "#"});
        // Three slots, filled in order: the VM, the storage controller name and the medium path.
        commands.put("attachDrive", new String[] {"VBoxManage",
                                                   "storageattach", "#",
                                                   "--storagectl", "#",
                                                   "--device", "0",
                                                   "--port", "0",
                                                   "--type", "hdd",
                                                   "--medium", "#"
                                                   });
        commands.put("ListSnapshots", "VBoxManage showvminfo --machinereadable");
        commands.put("RestoreSnapshot", new String[] {"VBoxManage", "snapshot", "#","restore","#"});
        commands.put("SaveState", new String[] {"VBoxManage", "controlvm", "#","savestate"});
        commands.put("MountTools", new String[] {"VBoxManage", "storageattach", "#","--storagectl", "IDE Controller", "--type", "dvddrive", "--port", "0", "--device", "0", "--medium", "/usr/share/virtualbox/VBoxGuestAdditions.iso"});
    }

    /**
     * Joins the array elements with the given separator, for the command log
     */
    private static String arrayToString(String[] array, String separator)
    {
        // An empty array gives an empty string; otherwise the separator goes only between
        // elements, e.g. {a, b} with " " gives "a b".
        StringBuffer result = new StringBuffer();
        if (array.length > 0)
        {
            result.append(array[0]);
            for (int i=1; i<array.length; i++)
            {
                result.append(separator);
                result.append(array[i]);
            }
        }
        return result.toString();
    }

}
