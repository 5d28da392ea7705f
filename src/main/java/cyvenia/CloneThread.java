package cyvenia;

/**
 * Runnable that hands one clone job, identified by its index and clone info, to the view's
 * cloneVM.
 */
public class CloneThread implements Runnable{

    private int index;
    private CyveNiaView.VMCloneInfo vmClInfo;

    public CloneThread(int index, CyveNiaView.VMCloneInfo vmClInfo){
        this.index = index;
        this.vmClInfo = vmClInfo;
    }

    //this method is run by worker threads when it is started
    public void run()
    {
        CyveNiaView.getCyveNiaView().cloneVM(this.index, this.vmClInfo);        
    }

}
