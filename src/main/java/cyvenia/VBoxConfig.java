package cyvenia;

/*
 *Library class which holds informations about current application configuration
 */
public class VBoxConfig{

    /**
     * Filled field by field from app.config lines of the form "name: value"; unset fields stay
     * empty.
     */
    public String desiredUser = "";
    public String VMPath = "";
    public String VMCoreDir = "";
    public String IP = "";
    public String SharedFolder = "";

}
