/*
 * Drives Seguranca, Parametro, Operadora, Ddd, Valor, Recarregar, Consulta, Saldo and Cobranca
 * directly, without screens, against the local HTTP server that Ambiente starts once per JVM.
 * Before each test the serial is set and a login made as entity 100, user joao, password 1234, so
 * every test starts with a session. Credits and recharges on the server and the device's record
 * stores carry over from test to test, so tests compare relative results, such as the last
 * consultation or a changed balance, rather than fixed ids.
 */
package br.com.braneto;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import br.com.fenlebex.Db;

import com.sun.net.httpserver.HttpServer;

import servidor.Servidor;

/** As operacoes do aplicativo pelas classes do projeto, contra o servidor substituto. */
public class OperacoesTest {

	private final Seguranca seguranca = new Seguranca();

	@BeforeClass
	public static void sobe() throws Exception {
		Ambiente.iniciar();
	}

	@Before
	public void entra() throws Exception {
		assertTrue(seguranca.setSerial(Ambiente.SERIAL));
		assertTrue(seguranca.validaLogin("100", "joao", "1234"));
	}

	@Test
	public void loginGuardaSerialUsuarioModifECookie() throws Exception {
		assertEquals(Ambiente.SERIAL, seguranca.getSerial());
		assertEquals("joao", new Parametro().getUsuario());
		assertEquals("12", new Parametro().getIdModif());
		Db http = new Db("braneto_http");
		http.openRecStore();
		assertNotNull(http.read(1));
		http.closeRecStore();
		// servidor reiniciado: a sessao do cookie guardado expirou e ele manda outro
		HttpServer reiniciado = Servidor.iniciar(0);
		System.setProperty("braneto.url", "http://127.0.0.1:" + reiniciado.getAddress().getPort() + "/novo/movel/");
		try {
			assertTrue(seguranca.validaLogin("100", "joao", "1234"));
			assertEquals("Saldo: R$ 300,00", new Saldo().consulta());
		} finally {
			System.setProperty("braneto.url", Ambiente.URL);
			reiniciado.stop(0);
		}
	}

	@Test
	public void loginRecusaCampoVazioESenhaErrada() throws Exception {
		// An empty field yields false without contacting anything, while a wrong password is an
		// exception carrying the server's message.
		assertFalse(seguranca.validaLogin("", "joao", "1234"));
		assertFalse(seguranca.validaLogin("100", "", "1234"));
		assertFalse(seguranca.validaLogin("100", "joao", ""));
		try {
			seguranca.validaLogin("100", "joao", "1234&x");
			fail();
		} catch (Exception e) {
			assertEquals("Entidade, usuário ou senha inválidos", e.getMessage());
		}
	}

	@Test
	public void entidadeDoSerial() throws Exception {
		assertEquals("100", seguranca.getEntidade(Ambiente.SERIAL));
		try {
			seguranca.getEntidade("000");
			fail();
		} catch (Exception e) {
			assertEquals("Serial não cadastrado", e.getMessage());
		}
	}

	@Test
	public void idModifNovoRefazCatalogoELimpaDddsEValores() throws Exception {
		// Primes the device with catalog, DDDs and values, then stores an older idModif "11" so it
		// differs from the server's "12". It then removes the catalog as commandAction does in
		// that case; offline, DDDs and values then give null, showing that the removal drops them
		// too.
		new Operadora().getOperadoras();
		new Ddd().getDdds("A", "2");
		new Valor().getValores("A", "2", "31");
		new Parametro().setIdModif("11");
		assertFalse(new Parametro().getIdModif().equals(seguranca.getIdModif()));
		new Operadora().removeOperadoras();
		assertEquals("Claro", new Operadora().getOperadoras()[1][1]);
		Ambiente.semServidor(new Ambiente.Passo() {
			public void executa() throws Exception {
				assertNull(new Ddd().getDdds("A", "2"));
				assertNull(new Valor().getValores("A", "2", "31"));
			}
		});
	}

	@Test
	public void escolheOperadoraDddEValorEGuardaNoAparelho() throws Exception {
		// Removes first so the catalog comes from the server and not from what earlier tests left
		// on the device.
		new Operadora().removeOperadoras();
		final String[][] operadoras = new Operadora().getOperadoras();
		assertArrayEquals(new String[] {"3", "Oi", "B"}, new String[] {operadoras[0][2], operadoras[1][2], operadoras[2][2]});
		final String[][] ddds = new Ddd().getDdds("B", "3");
		assertArrayEquals(new String[][] {{"21", "71"}, {"Rio de Janeiro", "Salvador"}}, ddds);
		final String[] valores = new Valor().getValores("B", "3", "71");
		assertArrayEquals(new String[] {"20,00", "35,00"}, valores);
		// With no server answering, the same arrays come back, read from the device.
		Ambiente.semServidor(new Ambiente.Passo() {
			public void executa() throws Exception {
				assertArrayEquals(operadoras, new Operadora().getOperadoras());
				assertArrayEquals(ddds, new Ddd().getDdds("B", "3"));
				assertArrayEquals(valores, new Valor().getValores("B", "3", "71"));
			}
		});
	}

	@Test
	public void recarregaFone() throws Exception {
		String[][] dados = new Recarregar().inserir("B", "3", "Salvador", "71", "20,00", "71999990000");
		assertEquals("Recarga efetuada", dados[1][0]);
		assertEquals("71999990000", dados[4][0]);
		assertEquals("20,00", dados[5][0]);
		assertEquals("Oi", dados[6][0]);
	}

	@Test
	public void recargaConfereFone() {
		// Empty, 9 digits, 12 digits, and 11 digits whose leading 21 does not match DDD 71. fail
		// throws an Error, not an Exception, so a case that does not throw is not swallowed by the
		// catch.
		String[][] casos = {{"", "Fone não informado"}, {"719999900", "Fone inválido"},
				{"719999900001", "Fone inválido"}, {"21999990000", "Ddd diferente do fone"}};
		for (int i = 0; i < casos.length; i++) {
			try {
				new Recarregar().inserir("B", "3", "Salvador", "71", "20,00", casos[i][0]);
				fail(casos[i][0]);
			} catch (Exception e) {
				assertEquals(casos[i][1], e.getMessage());
			}
		}
	}

	@Test
	public void consultaRecargasEComprovante() throws Exception {
		String[][] dados = new Recarregar().inserir("B", "3", "Rio de Janeiro", "21", "15,00", "21988887777");
		String[][] consultas = new Consulta().getConsultas(Ambiente.SERIAL);
		// The last entry is taken because recharges pile up across tests; dados[2][0] is the id
		// that consultas[0] lists.
		int ultima = consultas[0].length - 1;
		assertEquals(dados[2][0], consultas[0][ultima]);
		assertEquals("21988887777", consultas[1][ultima]);
		assertArrayEquals(new String[] {"Oi", dados[3][0], "21988887777", "15,00", dados[0][0]},
				new Consulta().getComprovante(consultas[0][ultima]));
	}

	@Test
	public void saldoBaixaComARecarga() throws Exception {
		// Exact amounts depend on the recharges made earlier in the run, so only the change and
		// the prefix are checked.
		String antes = new Saldo().consulta();
		new Recarregar().inserir("A", "1", "Rio de Janeiro", "21", "25,00", "21977776666");
		String depois = new Saldo().consulta();
		assertFalse(antes.equals(depois));
		assertTrue(depois.startsWith("Saldo: R$ "));
	}

	@Test
	public void cobrancaListaAsRecargas() throws Exception {
		new Recarregar().inserir("A", "1", "Rio de Janeiro", "21", "15,00", "21966665555");
		// Greater than 0 rather than at least 0, because the statement opens with a header line
		// before any recharge.
		assertTrue(new Cobranca().consulta().indexOf("21966665555 R$ 15,00") > 0);
	}
}
