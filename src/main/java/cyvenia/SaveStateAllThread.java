package cyvenia;

/**
 * Runnable that asks the view to save the state of all machines.
 */
public class SaveStateAllThread implements Runnable{

    //this method is run by worker threads when it is started
    public void run()
    {
        CyveNiaView.getCyveNiaView().SaveStateOfAllMachinesMethod();
    }

}
