/*
 * Writes strings to a wrapped byte stream and closes it when done.
 */
package br.com.braneto;

import java.io.IOException;
import java.io.OutputStream;

class OutputStreamWriter {

    private OutputStream out;

    OutputStreamWriter(OutputStream out) {
        this.out = out;
    }

    void write(String texto) throws IOException {
        // Encoded with the platform default charset.
        out.write(texto.getBytes());
    }

    void close() throws IOException {
        out.close();
    }
    
}
