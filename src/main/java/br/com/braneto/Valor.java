/*
 * Returns the list of values for a supplier, operator and area code, and caches the list in a
 * local record store named from those three strings. The first call for a combination fetches the
 * list from the remote service and writes each value as a record. Later calls read the records
 * back without any request.
 */
package br.com.braneto;

import br.com.fenlebex.Db;
import br.com.fenlebex.Remoto;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

public class Valor {

	Db oDb = null;
	
	public void Valor(){}

	// Codifica um valor para uso no corpo do POST (application/x-www-form-urlencoded).
	private static String codifica(String valor) throws java.io.UnsupportedEncodingException {
		if (valor == null) {
			return "";
		}
		String hex = "0123456789ABCDEF";
		byte[] bytes = valor.getBytes("UTF-8");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			int c = bytes[i] & 0xFF;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '-' || c == '_' || c == '.' || c == '*') {
				sb.append((char) c);
			} else {
				sb.append('%').append(hex.charAt(c >> 4)).append(hex.charAt(c & 0x0F));
			}
		}
		return sb.toString();
	}
	
	public String[] getValores(String fornecedor,String operadora,String ddd){
		try{
			String[] ret = null;
			// The three strings are joined directly, so fornecedor A, operadora B and ddd 11 use
			// the store braneto_valor_AB11.
			oDb = new Db("braneto_valor_"+fornecedor+operadora+ddd);
			
            oDb.openRecStore();
            if(oDb.getNumRecords()<=0){
            	
                oDb.closeRecStore();
				// An empty store is deleted and reopened so that the fetched values are written
				// into a fresh store.
				oDb.deleteRecStore();
				oDb.openRecStore();

				Remoto enviaHTTP = new Remoto();
	            String retorno = enviaHTTP.sendPostRequest("valor_action.php","acao=C&forn="+codifica(fornecedor)+"&oper="+codifica(operadora)+"&ddd="+codifica(ddd));
	            JSONObject jObject = new JSONObject(retorno);	            
	            JSONArray vetVal = jObject.getJSONArray("valor");
	            ret = new String[vetVal.length()];
            	for(int jx=0;jx<vetVal.length();jx++){
            		// Each element must be a JSON string; any other type fails the cast, and the
            		// method returns null.
            		ret[jx] = (String)vetVal.get(jx);
					oDb.write(ret[jx]);
            	} 
	            oDb.closeRecStore();
            }
            else{
	            oDb.openRecStore();            
	            
	            ret = new String[oDb.getNumRecords()];
	            for(int jx=0;jx<oDb.getNumRecords();jx++)
	            {
					// read takes indexes starting at 1, as getSerial's read(1) shows, so jx + 1
					// maps array slot jx to its record.
					ret[jx] = oDb.read(jx+1);
	            }
        		oDb.closeRecStore();      
            }
        	return ret;
		}
		catch(Exception e){
			// A failure in the network, JSON or storage step yields null instead of an exception.
			return null;
		}
		finally{
            try{
    			oDb.closeRecStore();
            }
    		catch(Exception ewe){}
		}
	}
}
