/*
 * Substituto da impressora Bluetooth (um aparelho que nao se tem aqui): o MicroEmulator procura
 * o protocolo btspp:// na classe org.microemu.cldc.btspp.Connection. Esta conexao ignora o
 * endereco e acrescenta os bytes que recebe ao arquivo da propriedade braneto.impressora.
 */
package org.microemu.cldc.btspp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.StreamConnection;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, StreamConnection {

    public javax.microedition.io.Connection open(String nome) {
        return this;
    }

    public OutputStream openOutputStream() throws IOException {
        String arquivo = System.getProperty("braneto.impressora");
        if (arquivo == null) {
            throw new IOException("braneto.impressora nao definida");
        }
        return new FileOutputStream(arquivo, true);
    }

    public DataOutputStream openDataOutputStream() throws IOException {
        return new DataOutputStream(openOutputStream());
    }

    public InputStream openInputStream() throws IOException {
        throw new IOException("a impressora nao envia dados");
    }

    public DataInputStream openDataInputStream() throws IOException {
        return new DataInputStream(openInputStream());
    }

    public void close() {
    }
}
