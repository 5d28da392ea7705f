/*
 * Holds one VM's source files, found by VBoxConfigLoader, and values for its clone; XMLParser
 * reads clonedVMName and clonedIPSuffix and sets clonedControllerType.
 */
package cyvenia;

import java.io.File;

public class VMToClone{

    public String VMName = "";
    public int vmComboIndex = 0;
    public File xmlFile = null;
    public File vdiFile = null;
    public File descrFile = null;

    public String clonedVDIFile = "";
    public String clonedXMLFile = "";
    public String clonedDESCRFile = "";

    public String clonedVDI_UUID = "";
    public String clonedVMName = "";

    public String clonedIP = "";
    public String clonedControllerType = "";

    public int clonedIPSuffix = 0;

}
