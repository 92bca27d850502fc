package br.com.braneto;

import java.io.File;

import org.microemu.app.Headless;

import servidor.Servidor;

/**
 * Sobe uma vez por JVM o servidor substituto numa porta livre de 127.0.0.1 e o MIDlet Recarga
 * no MicroEmulator sem tela (o contexto de que os record stores precisam).
 */
class Ambiente {

	static final String SERIAL = "351234567890123";
	static File IMPRESSORA;
	static String URL;
	static Recarga recarga;

	static synchronized void iniciar() throws Exception {
		if (URL == null) {
			IMPRESSORA = File.createTempFile("impressora", ".txt");
			URL = "http://127.0.0.1:" + Servidor.iniciar(0).getAddress().getPort() + "/novo/movel/";
			System.setProperty("braneto.url", URL);
			System.setProperty("braneto.impressora", IMPRESSORA.getPath());
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] {"--appclassloader", "system", "br.com.braneto.Recarga"});
			recarga = Seguranca.recarga;
		}
	}

	interface Passo {
		void executa() throws Exception;
	}

	/** Executa o passo com Remoto apontado para uma porta onde nada responde. */
	static void semServidor(Passo passo) throws Exception {
		System.setProperty("braneto.url", "http://127.0.0.1:1/novo/movel/");
		try {
			passo.executa();
		} finally {
			System.setProperty("braneto.url", URL);
		}
	}
}
