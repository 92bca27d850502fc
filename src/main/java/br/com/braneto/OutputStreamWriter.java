package br.com.braneto;

import java.io.OutputStream;

class OutputStreamWriter {

    OutputStreamWriter(OutputStream openOutputStream) {
    }

    void write(String mm) {
    }

    void close() {
    }
    
}
