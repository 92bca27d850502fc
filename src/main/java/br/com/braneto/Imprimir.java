/*
 * Sends a fixed label-printer command text over a Bluetooth serial-port (btspp) connection opened
 * with write-only access. The text is written through this package's OutputStreamWriter. I/O
 * errors are printed, and the connection is closed in finally.
 */
package br.com.braneto;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public class Imprimir {

    public void imprimir()
    {
        String btUrl = "btspp://001122334455:1;authenticate=true;encrypt=false;master=false";
        
        String etiqueta = "! 0 200 200 240 1\n"
                +"LABEL\n"
                +"CONTRAST 0\n"
                +"TONE 0\n"
                +"SPEED 3\n"
                +"PAGE-WIDTH 380\n"
		+"BAR-SENSE\n"
                +";// PAGE 0000000003800240\n"
                +"T 0 0 93 46 Contrato de Locação\n"
                +"FORM\n"
                +"PRINT\n";
                
        StreamConnection conn = null;
        try
        {
            conn = (StreamConnection)Connector.open(btUrl, Connector.WRITE);
            // This is the package's own OutputStreamWriter, which writes the text's
            // default-encoding bytes. Closing it closes the connection's output stream.
            OutputStreamWriter out = new OutputStreamWriter(conn.openOutputStream());
            out.write(etiqueta);
            out.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try { if (conn != null) conn.close(); } catch (IOException e) {}
        }

    }
}
