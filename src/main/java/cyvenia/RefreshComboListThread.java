package cyvenia;

/**
 * Runnable that refreshes the view's VM combo list; index and clone info are stored but unused.
 */
public class RefreshComboListThread implements Runnable{

    private int index;
    private CyveNiaView.VMCloneInfo vmClInfo;

    public RefreshComboListThread(int index, CyveNiaView.VMCloneInfo vmClInfo){
        this.index = index;
        this.vmClInfo = vmClInfo;
    }

    //this method is run by worker threads when it is started
    public void run()
    {
        CyveNiaView.getCyveNiaView().initializeComboListOfVMsRefresh();
    }

}
