package cyvenia;

import java.awt.Window;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class CyveNiaApp extends SingleFrameApplication {

    /**
     * At startup create and show the main frame of the application.
     */
    @Override protected void startup() {

        // The view must exist before the config is read, because later steps reach it through
        // getCyveNiaView.
        show(new CyveNiaView(this));
        VBoxConfigLoader.readConfig();
        // Component values are set from the config, so readConfig must come first.
        CyveNiaView.getCyveNiaView().initializeComponentValues();
        // Listing VMs needs config.VMPath, which readConfig has just filled.
        VBoxConfigLoader.readAllVMsList();
        changeDescriptionFromCombo();
    }

    /**
     * This method is to initialize the specified window by injecting resources.
     * Windows shown in our application come fully initialized from the GUI
     * builder, so this additional configuration is not needed.
     */
    @Override protected void configureWindow(Window root) {
    }

    /**
     * A convenient static getter for the application instance.
     * @return the instance of CyveNiaApp
     */
    public static CyveNiaApp getApplication() {
        return Application.getInstance(CyveNiaApp.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        // Pauses 700 ms before launching the application.
        try{
        Thread.sleep(700);}catch (InterruptedException ex) {
            Logger.getLogger(CyveNiaApp.class.getName()).log(Level.SEVERE, null, ex);
        }
        launch(CyveNiaApp.class, args);
    }

    private void changeDescriptionFromCombo()
    {
        // Runs on the event thread after queued startup work, then waits 300 ms more before
        // reading the selected VM's description.
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                try {Thread.sleep(300);} catch (InterruptedException ex) {
                    Logger.getLogger(CyveNiaApp.class.getName()).log(Level.SEVERE, null, ex);
                }
                CyveNiaView.getCyveNiaView().setDescrOfCurrVMInLabel();
            }
        });


    }

}
