/*
 * Rewrites a VM's XML description, line by line, into one for a clone, and turns machine-readable
 * VM info into a snapshot list. parseXML makes one new braced UUID per call and passes it, with
 * the VMToClone, to parseXMLLine, which swaps whole lines for the machine, remote display, shared
 * folder and first network adapter, and records in the VMToClone whether a SATA or IDE controller
 * line was seen. getSnapshotList pairs snapshot names with UUIDs by their order.
 */
package cyvenia;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.UUID;

import javax.swing.JOptionPane;

public class XMLParser
{

        public static String parseXML(String input,
                VMToClone vmTClone
                )
        {
                // One UUID per call; only the Machine line uses it.
                String newMachineUUID = generateUUID();

                BufferedReader strReader = new BufferedReader(
                        new StringReader(input));

                StringBuilder outputBuilder = new StringBuilder();

                String line = "";
                try
                {
                    while ((line = strReader.readLine()) != null)
                    {
                        // Lines are rejoined with the platform separator, so the result ends with
                        // one and the input's own line endings are not kept.
                        line = parseXMLLine(line, newMachineUUID, vmTClone);
                        outputBuilder.append(line);
                        outputBuilder.append(System.getProperty("line.separator"));
                    }
                    strReader.close();
                }
                catch (IOException ex)
                {
                    line = "Error parsing XML";
                    CyveNiaView.getCyveNiaView().appendToTextPaneLog(line + ex.toString());
                    Log.writeLineErrorLog(line + ex.toString());
                    JOptionPane.showMessageDialog(CyveNiaView.getCyveNiaView().getComponent(), line);
                    // On a read error the caller gets an empty string, after the error is logged
                    // and shown in a dialog.
                    return "";
                }


                return outputBuilder.toString();
        }

        private static String generateUUID()
        {
                String uuid = UUID.randomUUID().toString();
                // The random UUID is wrapped in braces before it is written into the Machine line.
                return "{" + uuid + "}";
        }

        private static String parseXMLLine(String line, String newMachineUUID,
                VMToClone vmTClone
                )
        {
                int osTypeBeginning;
                String osTypeArg = "";


                // The tests run in order and the first match wins; a matched line is replaced
                // whole, so its indentation and any attributes not written here are lost.
                if(line.contains("Machine uuid") && line.contains("name"))
                {
                    // The text from OSType up to the line's last character is split on quotes and
                    // the second part is taken: OSType="X" lastStateChange=... gives X.
                    osTypeBeginning = line.indexOf("OSType");
                    osTypeArg = XMLParser.getArgument(
                            line.substring(osTypeBeginning, line.length()-1),
                            2);
                    line = "<Machine uuid=\"" + newMachineUUID + "\" name=\""
                            + vmTClone.clonedVMName
                            + "\" OSType=\"" + osTypeArg + "\" lastStateChange=\"2010-12-23T11:25:33Z\">";
                }
                else
                if(line.contains("RemoteDisplay enabled") && line.contains("port"))
                {
                    // The port is the text "59" followed by the suffix: suffix 12 gives 5912,
                    // suffix 5 gives 595.
                    line = "<RemoteDisplay enabled=\"false\" port=\""
                            + "59" + vmTClone.clonedIPSuffix
                            + "\" authType=\"Null\" authTimeout=\"5000\">";
                }else
                if(line.contains("SharedFolder name") && line.contains("hostPath"))
                {
                    // The host path comes from config.SharedFolder, so readConfig must have run
                    // before cloning.
                    line =  "<SharedFolder name=\"public\" hostPath=\""
                            +VBoxConfigLoader.config.SharedFolder
                            +"\" writable=\"true\"/>";

                }
                else
                if(line.contains("Adapter slot") && line.contains("slot=\"0\""))
                {
                    // Only adapter slot 0 gets a fresh address from generateMAC.
                    line = "<Adapter slot=\"0\" enabled=\"false\" MACAddress=\"" + generateMAC() + "\" cable=\"true\" speed=\"0\" type=\"virtio\">";
                }else
                if(line.contains("SATA Controller"))
                    vmTClone.clonedControllerType = "SATA";
                else
                if(line.contains("IDE Controller"))
                    vmTClone.clonedControllerType = "IDE";

                // Controller lines and all unmatched lines come back unchanged; when lines for
                // both controller kinds occur, the later one decides clonedControllerType.
                return line;
        }

        private static String getArgument(String input, int whichToken)
        {
            // Splits on '"' and returns the given part counting from 1; a number past the end
            // returns the last part and one below 1 returns the first.
            StringTokenizer strTokenizer = new StringTokenizer(input,"\"");
            int nmbrOfTokens =  strTokenizer.countTokens();
            if (whichToken > nmbrOfTokens)
                whichToken = nmbrOfTokens;

            for (int i = 0; i < whichToken - 1; i++)
                strTokenizer.nextToken();

            return strTokenizer.nextToken();
        }

        private static String generateMAC()
        {
            String uuid = UUID.randomUUID().toString();
            // The fifth group of a random UUID has 12 hex digits; dropping its first 4 and
            // prefixing 0800 keeps 12 digits, returned in upper case.
            StringTokenizer strTokenizer = new StringTokenizer(uuid,"-");
            strTokenizer.nextToken();
            strTokenizer.nextToken();
            strTokenizer.nextToken();
            strTokenizer.nextToken();
            String MAC = strTokenizer.nextToken();
            MAC = "0800"+MAC.substring(4,MAC.length());
            return MAC.toUpperCase();
        }

        /*
         * Returns list of snapshots base on showinfo_machinereadable_command output
         */
        public static SnapshotListElem[] getSnapshotList(String inputString, String VMName)
        {
            ArrayList<String> snapshotsNameArr = new ArrayList<String>();
            ArrayList<String> snapshotsUUIDsArr = new ArrayList<String>();

            BufferedReader reader = new BufferedReader(new StringReader(inputString));
            String line = "";
            try
            {
                    while ((line = reader.readLine()) != null)
                    {
                        if(line.length()>0)
                        {
                            // startsWith keeps lines such as CurrentSnapshotName out of the list.
                            if(line.startsWith("SnapshotName"))
                                snapshotsNameArr.add(line);
                            if(line.startsWith("SnapshotUUID"))
                                snapshotsUUIDsArr.add(line);
                        }
                    }
            } catch (IOException e) {
                // A read error is printed and the lines gathered so far are still used.
                e.printStackTrace();
            }

            // One element per SnapshotName line, so empty input gives an empty array; the i-th
            // name line is paired with the i-th UUID line.
            SnapshotListElem[] output =  new SnapshotListElem[snapshotsNameArr.size()];
            int iter = 0;
                for(String elem: snapshotsNameArr)
                {
                    SnapshotListElem newElem = new SnapshotListElem();

                    // Keeps the text after the first '=' with quotes removed: SnapshotName="base"
                    // gives base; anything after a second '=' is dropped.
                    StringTokenizer strTokenizer = new StringTokenizer(elem, "=");
                    strTokenizer.nextToken();
                    newElem.snapshotName = strTokenizer.nextToken().replaceAll("\"","");

                    strTokenizer = new StringTokenizer(snapshotsUUIDsArr.get(iter), "=");
                    strTokenizer.nextToken();
                    newElem.snapshotUUID = strTokenizer.nextToken().replaceAll("\"","");
                    newElem.originVMName = VMName;
                    
                    output[iter] = newElem;
                    iter++;
                }

            return output;

        }


}
