package br.com.braneto;

import java.io.IOException;
import java.io.OutputStream;

class OutputStreamWriter {

    private OutputStream out;

    OutputStreamWriter(OutputStream openOutputStream) {
        out = openOutputStream;
    }

    void write(String mm) throws IOException {
        out.write(mm.getBytes());
    }

    void close() throws IOException {
        out.close();
    }
    
}
