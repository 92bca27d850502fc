/*
 * Substituto de org.json.me.JSONException (a biblioteca JSON ME nao esta em nenhum
 * repositorio): excecao verificada com a mensagem do erro de leitura.
 */
package org.json.me;

public class JSONException extends Exception {

    public JSONException(String mensagem) {
        super(mensagem);
    }
}
