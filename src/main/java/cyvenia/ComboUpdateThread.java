package cyvenia;

/**
 * Runnable that only resets the view's combo; the stored index and clone info are not used by run.
 */
public class ComboUpdateThread implements Runnable{

    private int index;
    private CyveNiaView.VMCloneInfo vmClInfo;

    public ComboUpdateThread(int index, CyveNiaView.VMCloneInfo vmClInfo){
        this.index = index;
        this.vmClInfo = vmClInfo;
    }

    //this method is run by worker threads when it is started
    public void run()
    {
        CyveNiaView.getCyveNiaView().resetCombo();
    }

}
