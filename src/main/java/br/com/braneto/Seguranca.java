/*
 * Authenticates a user against a remote service and keeps a device serial in local storage. Each
 * network method encodes its fields with codifica, posts them through Remoto and parses the reply
 * as JSON. A status of OK yields the result, and ERRO raises an Exception carrying the server's
 * msg. Any other status yields false or an empty string. A reply that is not valid JSON is
 * rethrown as an Exception whose message is the raw reply text. The serial lives in the record
 * store braneto_ser, which setSerial rewrites and getSerial reads back.
 */
package br.com.braneto;

import br.com.fenlebex.Db;
import br.com.fenlebex.Remoto;

import org.json.me.JSONObject;

public class Seguranca {
	
	/**
	 * Declared with a return type, so this is an ordinary method with an empty body, not a
	 * constructor.
	 */
	public void Seguranca(String[] args){
		
	}
	
	/**
	 * Holds the modif value from the last OK reply of validaLogin or getIdModif.
	 */
	private String idModif = "";
	public static Recarga recarga;
	
	//Valida o login no sistema.
	public boolean validaLogin(String entidade,String usuario, String senha) throws Exception{
		String retorno = null;
		try {
			if (entidade.equals("")){
				return false;
			}else if (usuario.equals("")){
				return false;
			}else if (senha.equals("")){
				return false;
			}else{
				Remoto enviaHTTP = new Remoto();			// Classe de envio de dados.
				
				// Each field is percent-encoded so that characters such as & or = in a password
				// cannot split the form body into extra fields.
				retorno = enviaHTTP.sendPostRequest("login2_action.php","acao=L&entidade="+codifica(entidade)+"&usuario="+codifica(usuario)+"&senha="+codifica(senha)+"&0="+"131067233123");

				JSONObject jObject = new JSONObject(retorno);
				
				if (jObject.getString("status").equals("OK")){
					
					Parametro perParametros = new Parametro();
					perParametros.setUsuario(usuario);
					
					
			    	// On success the server's modif value is stored in idModif and handed to a new
			    	// Parametro together with the user name.
			    	idModif = jObject.getString("modif");
		    		perParametros.setIdModif(idModif);
		    		
					
					perParametros.setUsuario(usuario);
					
					
					return true;
				}else{
					if (jObject.getString("status").equals("ERRO")){
						// The generic catch below catches this and rethrows it with the same
						// message, so callers see the server's msg text.
						throw new Exception(jObject.getString("msg"));
					}else{
						return false;
					}
					
				}
					
			}
		}catch (org.json.me.JSONException jsonexception) {
			throw new Exception(retorno);
		}catch (Exception e) {
			throw new Exception(e.getMessage());
		}
	}	
		
	//Obtem o ID de Modificacao
	public String getIdModif() throws Exception{		 
		String retorno = null;
		try {

			 	Remoto enviaHTTP = new Remoto();// Classe de envio de dados.
			 	// Sends action ID with no credentials and updates idModif on an OK reply, as
			 	// validaLogin does.
			 	retorno = enviaHTTP.sendPostRequest("login_action.php","acao=ID");
			 	
				JSONObject jObject = new JSONObject(retorno);

				if (jObject.getString("status").equals("OK")){
					Parametro perParametros = new Parametro();
			    	idModif = jObject.getString("modif");
		    		perParametros.setIdModif(idModif);
					return idModif;
				}else{
					if (jObject.getString("status").equals("ERRO")){
						throw new Exception(jObject.getString("msg"));
					}else{
						return "";
					}
					
				}	

		}catch (org.json.me.JSONException jsonexception) {
			throw new Exception(retorno);
		}catch (Exception e) {
			throw new Exception(e.getMessage());
		}
	}
	
		
	// Obtem a Entidade do serial
	public String getEntidade(String serial)throws Exception{
		String retorno = null;
		try {
			 	Remoto enviaHTTP = new Remoto();// Classe de envio de dados.
			 	// Sends the serial with action CE2 and reads entidade from the nested
			 	// retorno object. An OK reply without that field fails as a JSONException and
			 	// surfaces as the raw reply.
			 	retorno = enviaHTTP.sendPostRequest("login_action.php","acao=CE2&s="+codifica(serial));			
			 	
				JSONObject jObject = new JSONObject(retorno);
				
				
			if (jObject.getString("status").equals("OK")){
					
				JSONObject jRetorno = jObject.getJSONObject("retorno");
			    return jRetorno.getString("entidade");
			    
			}else{
				if (jObject.getString("status").equals("ERRO")){
					throw new Exception(jObject.getString("msg"));
				}else{
					return "";
				}
				
			}
		}catch (org.json.me.JSONException jsonexception) {
			throw new Exception(retorno);
		}catch (Exception e) {
			throw new Exception(e.getMessage());
		}
	}
	
	/**
	 * Returns record 1 of braneto_ser, or an empty string when the store has no records or any
	 * step fails. The finally block closes the store again and ignores errors from that close.
	 */
	public String getSerial(){
		Db db = null;
		String serial="";

		try{
			db = new Db("braneto_ser");
            db.openRecStore();
            if(db.getNumRecords()<=0){
				serial = "";				
            }
            else{
    			serial = db.read(1);
    			db.closeRecStore();
            }
		}
		catch(Exception e){
		}
		finally{
            try{
    			db.closeRecStore();
            }
    		catch(Exception ewe){}
		}
		return serial;
	}
	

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

	public boolean setSerial(String serial){
		Db db = null;

		try{
			db = new Db("braneto_ser");
			// Deleting the store first leaves the new serial as its only record, which is the
			// record 1 that getSerial reads.
			db.deleteRecStore();
            db.openRecStore();
			db.write(serial);
            db.closeRecStore();
			return true;
		}
		catch(Exception e){
			// Any failure in opening, deleting or writing the store returns false instead of
			// throwing.
			return false;
		}
		finally{
            try{
    			db.closeRecStore();
            }
    		catch(Exception ewe){}
		}
	}
	
}
