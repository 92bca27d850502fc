/*
 * Requests a phone recharge from recarga_action.php. It first checks the phone number locally,
 * then sends the supplier, operator, region, DDD, value and phone as form parameters. The success
 * reply is returned as seven one-element rows. Every error, local or from the server, is logged
 * and rethrown as a new Exception with the message only.
 */
package br.com.braneto;

import br.com.fenlebex.Remoto;

import org.json.me.JSONObject;

public class Recarregar {
    public String[][] inserir(String forn, String oper, String reg, String ddd, String val, String fone) throws Exception {
        JSONObject json = null;
        Remoto remoto = null;
        try {
            String dados[][] = new String[7][1];
            // Validation uses the trimmed phone: it must be non-blank and 10 or 11 characters
            // long. A 9 or 12 character value is rejected as invalid.
            if(fone.trim().equals("")) {
                throw new Exception("Fone não informado");
            } else if(fone.trim().length() < 10) {
                throw new Exception("Fone inválido");
            } else if(fone.trim().length() > 11) {
                throw new Exception("Fone inválido");
            }
            fone = fone.trim();

            // The first two characters of the phone must equal the given DDD. For example, ddd
            // "11" accepts a phone starting "11" and rejects one starting "21".
            if(!fone.substring(0, 2).equals(ddd)) {
                throw new Exception("Ddd diferente do fone");
            }
            StringBuffer sbParam = new StringBuffer();
            remoto = new Remoto();
            sbParam.append("&forn=");
            sbParam.append(forn);
            sbParam.append("&oper=");
            sbParam.append(oper);
            sbParam.append("&reg=");
            sbParam.append(reg);
            sbParam.append("&ddd=");
            sbParam.append(ddd);
            sbParam.append("&val=");
            sbParam.append(val);
            sbParam.append("&fone=");
            sbParam.append(fone);

            String retorno = remoto.sendPostRequest("recarga_action.php", "acao=R" + sbParam.toString());
            json = new JSONObject(retorno);
            // Rows in order are nsu, msg, idRecarga, data, fone, valor and oper. A status other
            // than OK or ERRO returns the array with every entry still null.
            if(json.getString("status").equals("OK")) {
                json = json.getJSONObject("retorno");
                dados[0][0] = json.getString("nsu");
                dados[1][0] = json.getString("msg");
                dados[2][0] = json.getString("idRecarga");
                dados[3][0] = json.getString("data");
                dados[4][0] = json.getString("fone");
                dados[5][0] = json.getString("valor");
                dados[6][0] = json.getString("oper");
            } else if(json.getString("status").equals("ERRO")) {
                throw new Exception(json.getString("msg"));
            }
            return dados;
        } catch(Exception e) {
            System.out.println("Recarregar.inserir: " + e.getMessage());
            throw new Exception(e.getMessage());
        }
    }

}
