package cyvenia;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helpers for the output of started processes.
 */
public class Tools {

    /**
     * Closes the process's input, reads each given stream to its end, closes it and returns their
     * text in argument order; with no stream given it returns "".
     */
    public static String convertCommandOutputToString(OutputStream processInput,
            InputStream... outputs)
    {
        StringBuilder text = new StringBuilder();
        try
        {
            processInput.close();
            for(InputStream output: outputs)
            {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                output.transferTo(bytes);
                output.close();
                text.append(bytes.toString());
            }
        }catch(IOException ex)
        {
            Log.writeLineErrorLog("Error reading command output: " + ex.toString());
        }
        return text.toString();
    }
}
