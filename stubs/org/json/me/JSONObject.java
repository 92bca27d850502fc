/*
 * Substituto de org.json.me.JSONObject (a biblioteca JSON ME nao esta em nenhum
 * repositorio): so os membros que o projeto chama, repassando a leitura a org.json.
 */
package org.json.me;

public class JSONObject {

    private final org.json.JSONObject json;

    public JSONObject(String texto) throws JSONException {
        try {
            // Parsing is handed to org.json, so its parser, not JSON ME's own, decides what text
            // is accepted and the error message.
            json = new org.json.JSONObject(texto);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    JSONObject(org.json.JSONObject json) {
        this.json = json;
    }

    public String getString(String chave) throws JSONException {
        try {
            return json.get(chave).toString();
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    public JSONObject getJSONObject(String chave) throws JSONException {
        try {
            return new JSONObject(json.getJSONObject(chave));
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    public JSONArray getJSONArray(String chave) throws JSONException {
        try {
            return new JSONArray(json.getJSONArray(chave));
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }
}
