/*
 * Supplies the operator list, each operator as code, description and supplier, cached in the
 * braneto_oper record store. On an empty cache it fetches operadora_action.php and stores each
 * operator as "cod|des|for". It also deletes that operator's DDD store and value stores, so Ddd
 * and the value lookups refetch for the new list. removeOperadoras empties the cache to force that
 * refetch on the next call.
 */
package br.com.braneto;

import br.com.fenlebex.Db;
import br.com.fenlebex.Remoto;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

public class Operadora {
    private Db oDb = null;

    public void Operadora() {
        // vazio
    }

    public String[][] getOperadoras(){
        String recargas[][] = null;
        try {
            JSONObject json = null;
            JSONArray jsonCodigo = null;
            JSONArray jsonDescricao = null;
            JSONArray jsonFornecedor = null;
            Remoto remoto = null;
            String dados[] = null;
            int x = 0;
            oDb = new Db("braneto_oper");
            oDb.openRecStore();
            if(oDb.getNumRecords() > 0) {
                oDb.openRecStore();
                dados = new String[3];
                recargas = new String[3][oDb.getNumRecords()];
                for(x = 0; x < oDb.getNumRecords(); x++) {
                    String registro = oDb.read(x+1);
                    
                    // Splits at the first and second '|'. For example, "7|Name|2" gives code "7",
                    // description "Name" and supplier "2".
                    int i = registro.indexOf("|", 0);
                    dados[0] = registro.substring(0, i);
                    int y = registro.indexOf("|", i + 1);
                    dados[1] = registro.substring(i+1, y);
                    dados[2] = registro.substring(y+1);
                    recargas[0][x] = dados[0];
                    recargas[1][x] = dados[1];
                    recargas[2][x] = dados[2];                    
                }
                oDb.closeRecStore();
                return recargas;
            }else {
                oDb.closeRecStore();
                oDb.deleteRecStore();
                oDb.openRecStore();
                remoto = new Remoto();
                String retorno = remoto.sendPostRequest("operadora_action.php", "acao=C");
                json = new JSONObject(retorno);
                json = json.getJSONObject("operadoras");
                jsonCodigo = json.getJSONArray("cod");
                jsonDescricao = json.getJSONArray("des");
                jsonFornecedor = json.getJSONArray("for");
                // Row 0 holds codes, row 1 descriptions and row 2 suppliers, taken from three
                // parallel arrays indexed by the length of cod.
                recargas = new String[3][jsonCodigo.length()];
                for(x = 0; x < jsonCodigo.length(); x++) {
                      recargas[0][x] = (String)jsonCodigo.get(x);
                      recargas[1][x] = (String)jsonDescricao.get(x);
                      recargas[2][x] = (String)jsonFornecedor.get(x);  
                      StringBuffer sbOper = new StringBuffer();
                      sbOper.append(recargas[0][x]);
                      sbOper.append("|");
                      sbOper.append(recargas[1][x]);
                      sbOper.append("|");
                      sbOper.append(recargas[2][x]);
                      oDb.write(sbOper.toString());
                      // Atualiza DDD
                      new Db("braneto_ddd_" + recargas[2][x] + recargas[0][x]).deleteRecStore();
                      // ATualiza valores
                      for(int y = 11; y < 100; y++) {
                          new Db("braneto_valor_" + recargas[2][x] + recargas[0][x] + y).deleteRecStore();

                      }

                }
                oDb.closeRecStore();
            }

        } catch(Exception e) {
            // Any failure discards partial results and returns null.
            return null;
        } finally {
            try{oDb.closeRecStore();}catch(Exception ie) {}
        }
        return recargas;
    }
    
    /**
     * Deleting the store makes the next getOperadoras see zero records and fetch again from the
     * server.
     */
    public void removeOperadoras() {
        try {
            oDb = new Db("braneto_oper");
            oDb.deleteRecStore();
        } catch(Exception e) {
            // faz nada
        } finally {
            try{oDb.closeRecStore();}catch(Exception ie) {}
        }   
    }  

}
