/*
 * Lists the DDD regions for one supplier and operator pair, caching them in a record store. The
 * first call on an empty store fetches from ddd_action.php and writes each region as "code|name".
 * Later calls read the cache back. Operadora deletes these stores when it refetches operators,
 * which forces a refetch here.
 */
package br.com.braneto;

import br.com.fenlebex.Db;
import br.com.fenlebex.Remoto;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class Ddd {

     private Db oDb = null;

     public void Ddd() {
     }


    public String[][] getDdds(String fornecedor, String operadora)throws  Exception {
        JSONObject json = null;
      JSONArray jsonRegiao = null;
        String recargas[][] = null;
        Remoto remoto = null;
        try {
            StringBuffer sbOper = null;
            String dados[] = null;
            int x = 0;
            // nome da base = braneto_ddd_ + fornecedor + operadora
            oDb = new Db("braneto_ddd_" + fornecedor + operadora );
            oDb.openRecStore();
            
            // A non-empty store is trusted as a complete cache. Records are read by id x+1, which
            // relies on ids running 1..n from a fresh store.
            if(oDb.getNumRecords() > 0) {
             oDb.openRecStore();
                dados = new String[3];
                recargas = new String[2][oDb.getNumRecords()];
                for(x = 0; x < oDb.getNumRecords(); x++) {
                    String registro = oDb.read(x+1);
                    // Splits at the first '|': the text before it is the DDD code (row 0), and the
                    // rest is the region name (row 1).
                    int y = registro.indexOf("|", 0);
                    dados[0] = registro.substring(0, y);
                    dados[1] = registro.substring(y + 1);
                    recargas[0][x] = dados[0];
                    recargas[1][x] = dados[1];              
                }
                oDb.closeRecStore();
                return recargas;
            } else {
                // requisição
                oDb.closeRecStore();
                oDb.deleteRecStore();
                oDb.openRecStore();
                remoto = new Remoto();
                String retorno = remoto.sendPostRequest("ddd_action.php", "acao=C&forn=" + fornecedor  + "&oper=" + operadora);

                json = new JSONObject(retorno);
                json = json.getJSONObject("ddds");
                jsonRegiao = json.getJSONArray("ddd");
              
                recargas = new String[2][jsonRegiao.length()];
                for(x = 0; x < jsonRegiao.length(); x++) {
                     // The first two characters are the DDD code and the rest is the name. For
                     // example, "11Capital" gives "11" and "Capital", and the record "11|Capital"
                     // is stored.
                     String regiao = (String)jsonRegiao.get(x);               
                      recargas[0][x] = regiao.substring(0, 2);
                      recargas[1][x] = regiao.substring(2);               
                      sbOper = new StringBuffer();
                      sbOper.append(recargas[0][x]);
                      sbOper.append("|");
                      sbOper.append(recargas[1][x]);
                      oDb.write(sbOper.toString());
                }
              oDb.closeRecStore();
 
            }
        } catch(JSONException e) {
            // Errors are only logged. The method then returns recargas, which may be null or only
            // partly filled.
            System.out.println(e.getMessage());
        }catch(Exception e) {
             System.out.println(e.getMessage());
        } finally {
            try {oDb.closeRecStore();} catch(Exception e) {}
        }
         return recargas;
    }

}
