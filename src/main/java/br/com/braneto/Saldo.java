/*
 * Asks the server for the balance text by posting action code CS to consulta_action.php through
 * Remoto. Status OK returns retorno.conteudo, ERRO is thrown with the server's msg, and any error
 * is logged and rethrown with its message only.
 */
package br.com.braneto;

import br.com.fenlebex.Remoto;

import org.json.me.JSONObject;

public class Saldo {
    public String consulta() throws Exception {
        JSONObject json = null;
        Remoto remoto = null;
        try {
            remoto = new Remoto();
            String retorno = remoto.sendPostRequest("consulta_action.php", "acao=CS");
            json = new JSONObject(retorno);
            if(json.getString("status").equals("OK")) {

                retorno = json.getJSONObject("retorno").getString("conteudo");
                return retorno;
            } else if(json.getString("status").equals("ERRO")) {
                throw new Exception(json.getString("msg"));
            }
        } catch(Exception e) {
            System.out.println("Saldo.consulta: " + e.getMessage());
            throw new Exception(e.getMessage());
        }
        // Reached only when status is neither OK nor ERRO.
        return null;
    }
}
