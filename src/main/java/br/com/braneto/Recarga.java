/*
 * MIDlet da aplicacao de recargas.
 */
package br.com.braneto;

import javax.microedition.midlet.MIDlet;

public class Recarga extends MIDlet {

	public Recarga(){
		
	}

	protected void startApp() {
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean incondicional) {
	}
}
