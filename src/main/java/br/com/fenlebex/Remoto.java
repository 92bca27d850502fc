/*
 * Posts a form-encoded body to a server script and returns the response body as text. The base URL
 * comes from a system property or DEFAULT_URL, with the file name appended. A session cookie lives
 * in record 1 of the braneto_http store: it is loaded and sent before each request and replaced
 * whenever the server sets a new one. The method never throws. On an HTTP or I/O error it returns
 * the error message in place of the body, and callers then fail when parsing it as JSON.
 */
package br.com.fenlebex;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class Remoto {


    /** BASE DA URL */
    public final static String DEFAULT_URL = "https://recargas.example/novo/movel/";
    /**
     * Holds the cookie loaded from the store; instances are created per request, so the store is
     * the lasting copy.
     */
    private String cookie = null;


        public String sendPostRequest(String arquivo, String params) {
            InputStream input = null;
            DataOutputStream output = null;
            HttpConnection hc = null;
            StringBuffer sbResposta = new StringBuffer();
            Db db = null;
            StringBuffer sbUrl = new StringBuffer();
            // braneto.url, quando definida, substitui a URL base
            String url = System.getProperty("braneto.url");
            sbUrl.append(url != null ? url : DEFAULT_URL);
            sbUrl.append(arquivo);
            try {
                // verifica se já recebeu um coockie uma vez
                // sera utilizado nas demais consultas
                db = new Db("braneto_http");
                db.openRecStore();
                // Record 1 holds the only cookie, so reading it restores the session from earlier
                // runs.
                if(db.getNumRecords() > 0) {
                    cookie = db.read(1);
                }
                hc = ( HttpConnection )Connector.open( sbUrl.toString(), Connector.READ_WRITE, true );
                sbUrl.delete(0, sbUrl.length());
                hc.setRequestMethod( HttpConnection.POST );
                hc.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                // se recebeu cookie envia na requisição
                if(cookie != null) {
                    hc.setRequestProperty("Cookie" , cookie);
                }
                byte[] req = params.getBytes();
                // Getting the output stream may flush the headers
                output = hc.openDataOutputStream();
                output.write( req );
                output.flush();
                // Asking for the response code sends the request and ends the write phase; only
                // HTTP 200 bodies are read.
                int code = hc.getResponseCode();
                if( code == HttpConnection.HTTP_OK ){
                    input = hc.openDataInputStream();
                    int chr;
                        // Reads byte by byte until end of stream, appending each byte as one char
                        // with no charset decoding.
                        while( ( chr = input.read() ) != -1){
                          sbResposta.append((char)chr);

                        }

                    // o servidor manda cookie novo quando a sessao expira
                    String novo = hc.getHeaderField("Set-cookie");
                    if (novo != null) {
                        cookie = novo;
                        // grava ou troca o cookie
                        if (db.getNumRecords() > 0) {
                            db.update(1, cookie);
                        } else {
                            db.write(cookie);
                        }
                    }

                } else {
                // Turns a non-200 status into an IOException. The catch below then returns its
                // message, with the server's status text and code, as if it were the body.
                throw new IOException( "Erro de conexão ["+hc.getResponseMessage() + " - " +hc.getResponseCode()+ "]" );
                }
            } catch(IOException e) {
                // Errors are appended after anything already read, so a partly read body may come
                // back with the message attached.
                sbResposta.append(e.getMessage());
            } catch(Throwable e) {
                // demais erros são ignorados
            } finally {
                // Each resource is closed in its own try, so a failing close does not skip the
                // others, and the cookie store is always closed.
                try {
                    if(input != null) {
                        input.close();
                    }
                } catch(IOException e) {}
                try {
                    if(output != null) {
                        output.close();
                    }
                } catch(IOException e) {}
                try {
                    if(hc != null) {
                        hc.close();
                    }
                } catch(IOException e) {}
                try {
                    if(db != null) {
                        db.closeRecStore();
                    }
                } catch(Exception e) {}
            }

            return sbResposta.toString();
        }


}
