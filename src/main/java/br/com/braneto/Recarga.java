/*
 * MIDlet da aplicacao de recargas: tela de login preenchida com o que o aparelho guarda, menu, e
 * as telas de recarga (operadora, DDD, valor e fone), consultas, saldo, cobranca e impressao do
 * comprovante, sobre as classes do pacote.
 */
package br.com.braneto;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Every form and list built here takes this MIDlet as its listener. The arrays below keep the
 * server's answers between screens, so a list's selected index doubles as a column index into the
 * array the list was built from.
 */
public class Recarga extends MIDlet implements CommandListener {

	Command cmEntrar = new Command("Entrar", Command.OK, 1);
	Command cmRecarregar = new Command("Recarregar", Command.OK, 1);
	Command cmImprimir = new Command("Imprimir", Command.SCREEN, 1);
	Command cmVoltar = new Command("Voltar", Command.BACK, 2);

	Form login = new Form("Recarga");
	TextField tfSerial = new TextField("Serial", "", 32, TextField.ANY);
	TextField tfEntidade = new TextField("Entidade", "", 20, TextField.ANY);
	TextField tfUsuario = new TextField("Usuário", "", 30, TextField.ANY);
	TextField tfSenha = new TextField("Senha", "", 30, TextField.PASSWORD);
	/**
	 * commandAction reads the menu by position: 0 to 3 open Recarga, Consultas, Saldo and
	 * Cobrança, and any other index ends the MIDlet, so reordering these strings changes what each
	 * entry does.
	 */
	List menu = new List("Menu", List.IMPLICIT, new String[] {"Recarga", "Consultas", "Saldo", "Cobrança", "Sair"}, null);
	List lOperadoras, lDdds, lValores, lConsultas;
	Form fFone = new Form("Recarga");
	TextField tfFone = new TextField("Fone", "", 11, TextField.PHONENUMBER);

	Seguranca seguranca = new Seguranca();
	/**
	 * The two-dimensional arrays are column-aligned with their lists. In the tests, column 2 of
	 * operadoras holds code "3", label "Oi" and the "B" passed first to Ddd and Valor, while ddds
	 * row 0 holds DDD codes ("21", "71") and row 1 the city names.
	 */
	String operadoras[][], ddds[][], valores[], consultas[][];

	public Recarga(){
		// Ambiente reads this static field after starting the emulator to reach the running
		// instance.
		Seguranca.recarga = this;
		login.append(tfSerial);
		login.append(tfEntidade);
		login.append(tfUsuario);
		login.append(tfSenha);
		login.addCommand(cmEntrar);
		login.setCommandListener(this);
		menu.setCommandListener(this);
		fFone.append(tfFone);
		fFone.addCommand(cmRecarregar);
		fFone.addCommand(cmVoltar);
		fFone.setCommandListener(this);
	}

	protected void startApp() {
		// MIDP calls startApp again after a pause; when a screen is already showing nothing is
		// reset, so only the first start fills and shows the login form.
		if (Display.getDisplay(this).getCurrent() == null) {
			// Preenche o login com o que o aparelho guarda
			String serial = seguranca.getSerial();
			tfSerial.setString(serial);
			tfUsuario.setString(new Parametro().getUsuario());
			if (!serial.equals("")) {
				try {
					tfEntidade.setString(seguranca.getEntidade(serial));
				} catch (Exception e) {
					// fica vazio
				}
			}
			Display.getDisplay(this).setCurrent(login);
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean incondicional) {
	}

	/**
	 * Commands are checked before screens, so Voltar pressed on a list returns to the menu instead
	 * of counting as a choice in that list. An item picked in an implicit list arrives with d set
	 * to the list itself.
	 */
	public void commandAction(Command c, Displayable d) {
		try {
			if (c == cmEntrar) {
				seguranca.setSerial(tfSerial.getString());
				// An empty field gives false and the fixed alert below. A refused login throws
				// instead, and its server message reaches the user through the generic catch.
				if (seguranca.validaLogin(tfEntidade.getString(), tfUsuario.getString(), tfSenha.getString())) {
					Display.getDisplay(this).setCurrent(menu);
				} else {
					alerta("Preencha entidade, usuário e senha");
				}
			} else if (c == cmVoltar) {
				Display.getDisplay(this).setCurrent(menu);
			} else if (c == cmImprimir) {
				new Imprimir().imprimir();
			} else if (d == menu && menu.getSelectedIndex() == 0) {
				// Catalogo novo no servidor: descarta as operadoras guardadas
				if (!new Parametro().getIdModif().equals(seguranca.getIdModif())) {
					new Operadora().removeOperadoras();
				}
				// After one fetch the catalog stays on the device (the tests read it back with no
				// server), so it is fetched from the server again only after removeOperadoras.
				operadoras = new Operadora().getOperadoras();
				lOperadoras = lista("Operadora", operadoras[1]);
			} else if (d == menu && menu.getSelectedIndex() == 1) {
				consultas = new Consulta().getConsultas(seguranca.getSerial());
				lConsultas = lista("Consultas", consultas[1]);
			} else if (d == menu && menu.getSelectedIndex() == 2) {
				tela("Saldo", new String[] {null}, new String[] {new Saldo().consulta()});
			} else if (d == menu && menu.getSelectedIndex() == 3) {
				tela("Cobrança", new String[] {null}, new String[] {new Cobranca().consulta()});
			} else if (d == menu) {
				notifyDestroyed();
			} else if (d == lOperadoras) {
				int o = lOperadoras.getSelectedIndex();
				ddds = new Ddd().getDdds(operadoras[2][o], operadoras[0][o]);
				String rotulos[] = new String[ddds[0].length];
				for (int x = 0; x < rotulos.length; x++) {
					rotulos[x] = ddds[0][x] + " " + ddds[1][x];
				}
				lDdds = lista("DDD", rotulos);
			} else if (d == lDdds) {
				// lOperadoras still holds the list chosen two screens earlier, so its index picks
				// the same operator column used for the DDDs.
				int o = lOperadoras.getSelectedIndex();
				valores = new Valor().getValores(operadoras[2][o], operadoras[0][o], ddds[0][lDdds.getSelectedIndex()]);
				lValores = lista("Valor", valores);
			} else if (d == lValores) {
				Display.getDisplay(this).setCurrent(fFone);
			} else if (c == cmRecarregar) {
				int o = lOperadoras.getSelectedIndex();
				int r = lDdds.getSelectedIndex();
				// Recarregar takes the city name before the DDD code and checks the phone itself.
				// Its messages, such as "Fone inválido" or "Ddd diferente do fone", end up in the
				// alert through the catch.
				String dados[][] = new Recarregar().inserir(operadoras[2][o], operadoras[0][o], ddds[1][r], ddds[0][r],
						valores[lValores.getSelectedIndex()], tfFone.getString());
				// Row 2 of the answer is left out: it is the recharge id that Consultas lists.
				// Rows 0, 1 and 3 to 6 hold the NSU, message, date, phone, value and operator.
				tela("Comprovante", new String[] {"NSU", "Mensagem", "Data", "Fone", "Valor", "Operadora"},
						new String[] {dados[0][0], dados[1][0], dados[3][0], dados[4][0], dados[5][0], dados[6][0]}).addCommand(cmImprimir);
			} else if (d == lConsultas) {
				tela("Comprovante", new String[] {"Operadora", "Data", "Fone", "Valor", "NSU"},
						new Consulta().getComprovante(consultas[0][lConsultas.getSelectedIndex()])).addCommand(cmImprimir);
			}
		} catch (NullPointerException e) {
			// as classes devolvem null quando o servidor nao responde
			alerta("Sem resposta do servidor");
		} catch (Exception e) {
			alerta(e.getMessage());
		}
	}

	private List lista(String titulo, String itens[]) {
		List lista = new List(titulo, List.IMPLICIT, itens, null);
		lista.addCommand(cmVoltar);
		lista.setCommandListener(this);
		Display.getDisplay(this).setCurrent(lista);
		return lista;
	}

	private Form tela(String titulo, String rotulos[], String dados[]) {
		Form tela = new Form(titulo);
		for (int x = 0; x < dados.length; x++) {
			tela.append(new StringItem(rotulos[x], dados[x]));
		}
		tela.addCommand(cmVoltar);
		tela.setCommandListener(this);
		Display.getDisplay(this).setCurrent(tela);
		return tela;
	}

	private void alerta(String mensagem) {
		Display display = Display.getDisplay(this);
		// The two-argument setCurrent shows the alert and then returns to the screen that was
		// current, so the user stays where the error happened.
		display.setCurrent(new Alert("Recarga", mensagem, null, AlertType.ERROR), display.getCurrent());
	}
}
