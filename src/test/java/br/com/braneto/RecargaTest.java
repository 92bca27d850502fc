/*
 * Exercises the MIDlet that Ambiente started in the headless MicroEmulator, calling commandAction
 * as the device would and then reading the screen shown. Each test first submits the login form
 * and checks that the menu is showing; atual waits for the display's serial queue before reading
 * the current screen.
 */
package br.com.braneto;

import static org.junit.Assert.*;

import java.io.RandomAccessFile;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** O MIDlet desde o inicio, pelas suas telas e comandos, contra o servidor substituto. */
public class RecargaTest {

	private Recarga recarga;

	@BeforeClass
	public static void sobe() throws Exception {
		Ambiente.iniciar();
	}

	@Before
	public void entra() throws Exception {
		recarga = Ambiente.recarga;
		recarga.tfSerial.setString(Ambiente.SERIAL);
		recarga.tfEntidade.setString("100");
		recarga.tfUsuario.setString("joao");
		recarga.tfSenha.setString("1234");
		recarga.commandAction(recarga.cmEntrar, recarga.login);
		assertSame(recarga.menu, atual());
	}

	/** A tela atual, depois que o MIDlet processou o que ja pediu ao Display. */
	private Displayable atual() throws InterruptedException {
		// callSerially runs after the screen changes already requested, so counting down here
		// means getCurrent reflects them; it fails after 5 seconds.
		final CountDownLatch vez = new CountDownLatch(1);
		Display display = Display.getDisplay(recarga);
		display.callSerially(new Runnable() {
			public void run() {
				vez.countDown();
			}
		});
		assertTrue(vez.await(5, TimeUnit.SECONDS));
		return display.getCurrent();
	}

	private void escolhe(List lista, int item) {
		// Sets the selection and sends SELECT_COMMAND with the list as displayable, which is what
		// commandAction receives for an implicit list.
		lista.setSelectedIndex(item, true);
		recarga.commandAction(List.SELECT_COMMAND, lista);
	}

	private String texto(int item) throws Exception {
		return ((StringItem) ((Form) atual()).get(item)).getText();
	}

	@Test
	public void abreNoLoginComOQueOAparelhoGuarda() throws Exception {
		// A new instance starts with nothing showing, so startApp fills the login form from what
		// the logins in entra stored. recarga is switched so atual reads this instance's display.
		Recarga aberta = new Recarga();
		aberta.startApp();
		assertEquals(Ambiente.SERIAL, aberta.tfSerial.getString());
		assertEquals("100", aberta.tfEntidade.getString());
		assertEquals("joao", aberta.tfUsuario.getString());
		recarga = aberta;
		assertSame(aberta.login, atual());
	}

	@Test
	public void loginRecusadoMostraAMensagem() throws Exception {
		recarga.tfSenha.setString("errada");
		recarga.commandAction(recarga.cmEntrar, recarga.login);
		assertEquals("Entidade, usuário ou senha inválidos", ((Alert) atual()).getString());
	}

	@Test
	public void recarregaPelasTelasEImprime() throws Exception {
		escolhe(recarga.menu, 0);
		// Item 2 is Oi (code 3, B), DDD item 1 is 71 Salvador and value item 0 is 20,00, so the
		// phone must start with 71.
		escolhe(recarga.lOperadoras, 2);
		escolhe(recarga.lDdds, 1);
		escolhe(recarga.lValores, 0);
		assertSame(recarga.fFone, atual());
		recarga.tfFone.setString("71988880000");
		recarga.commandAction(recarga.cmRecarregar, recarga.fFone);
		assertEquals("Recarga efetuada", texto(1));
		assertEquals("71988880000", texto(3));
		assertEquals("20,00", texto(4));
		assertEquals("Oi", texto(5));
		recarga.commandAction(recarga.cmImprimir, atual());
		RandomAccessFile impresso = new RandomAccessFile(Ambiente.IMPRESSORA, "r");
		String linha = impresso.readLine();
		impresso.close();
		// Printing goes through the btspp connection into the IMPRESSORA temporary file; only its
		// first line is checked.
		assertEquals("! 0 200 200 240 1", linha);
	}

	@Test
	public void consultaMostraComprovante() throws Exception {
		String dados[][] = new Recarregar().inserir("A", "2", "Belo Horizonte", "31", "12,00", "31955554444");
		escolhe(recarga.menu, 1);
		// The consultations list shows phones, and the recharge just made is the last one.
		int ultima = recarga.lConsultas.size() - 1;
		assertEquals("31955554444", recarga.lConsultas.getString(ultima));
		escolhe(recarga.lConsultas, ultima);
		assertEquals("Claro", texto(0));
		assertEquals(dados[0][0], texto(4));
	}
}
