/*
 * One snapshot's name and UUID, with the VM they were listed for.
 */
package cyvenia;

public class SnapshotListElem {

    public String snapshotName = "";
    public String snapshotUUID = "";
    public String originVMName = "";


}
