/*
 * Substituto de org.json.me.JSONArray (a biblioteca JSON ME nao esta em nenhum
 * repositorio): so os membros que o projeto chama, repassando a leitura a org.json.
 */
package org.json.me;

public class JSONArray {

    private final org.json.JSONArray json;

    JSONArray(org.json.JSONArray json) {
        this.json = json;
    }

    public int length() {
        return json.length();
    }

    public Object get(int indice) throws JSONException {
        try {
            return json.get(indice);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    public String getString(int indice) throws JSONException {
        return get(indice).toString();
    }
}
