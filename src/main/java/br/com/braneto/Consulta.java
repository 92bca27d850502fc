/*
 * Fetches recharge data from consulta_action.php through Remoto. getConsultas lists a serial's
 * recharges as id and phone pairs, and getComprovante fetches one receipt by id. Both parse the
 * JSON reply into plain String arrays. Both return null on any failure, so callers must
 * null-check.
 */
package br.com.braneto;

import br.com.fenlebex.Remoto;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

public class Consulta {
    /**
     * Because it declares a return type, Java treats this as an ordinary method and not a
     * constructor; it does nothing.
     */
    public void Consulta () {
        // vazio
    }

    public String[][] getConsultas(String serial) {
      JSONObject json = null;
      JSONArray jsonId = null;
      JSONArray jsonFone = null;
       Remoto remoto = null;
        try {
            remoto = new Remoto();
            String retorno = remoto.sendPostRequest("consulta_action.php", "acao=C&serial=" + serial);
            json = new JSONObject(retorno);
            json = json.getJSONObject("recargas");
            jsonId = json.getJSONArray("id");
            jsonFone = json.getJSONArray("fone");
            // Row 0 holds ids and row 1 holds phones, paired by index from two parallel JSON
            // arrays. For example, id ["5","9"] gives recargas[0] = {"5","9"}. A fone array
            // shorter than id throws, and the method returns null.
            String recargas[][] = new String[2][jsonId.length()];
            for(int x = 0; x < jsonId.length(); x++) {
                recargas[0][x] = jsonId.getString(x);
                recargas[1][x] = jsonFone.getString(x);
            }
            return recargas;

        } catch(Exception e) {
            // faz nada
            return null;
        }
    }

    public String[] getComprovante(String id) {
        JSONObject json = null;
        Remoto remoto = null;
        try {
            remoto = new Remoto();
            String retorno = remoto.sendPostRequest("consulta_action.php", "acao=CC&id=" + id);
            json = new JSONObject(retorno);
            json = json.getJSONObject("comp");
            // Fixed order: operator, date, phone, value, nsu. A missing key in comp makes the
            // whole result null.
            String dados[] = new String[5];
            dados[0] = json.getString("oper");
            dados[1] = json.getString("data");
            dados[2] = json.getString("fone");
            dados[3] = json.getString("valor");
            dados[4] = json.getString("nsu");
            return dados;
        } catch(Exception e) {
            // faz nada
            return null;
        }

    }
}
