/*
 * Substituto do servidor de recargas (os arquivos PHP a que br.com.fenlebex.Remoto envia seus
 * POSTs), que nao se pode ter aqui. Servidor HTTP pequeno em 127.0.0.1: le as contas, os seriais,
 * os creditos, as operadoras, os DDDs, os valores e o id de modificacao de dados.json, guarda em
 * memoria as sessoes (pelo cookie; expiram quando ele reinicia), os creditos e as recargas, e
 * calcula cada resposta a partir do pedido e desse estado. As respostas ficam em ASCII, pois
 * Remoto le byte a byte.
 *
 * Uso: java servidor.Servidor [porta]   (8080 se omitida)
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Servidor implements HttpHandler {

    private final JSONObject dados;
    private final Map<String, String> sessoes = new HashMap<String, String>();
    private final Map<String, BigDecimal> creditos = new HashMap<String, BigDecimal>();
    private final List<JSONObject> recargas = new ArrayList<JSONObject>();

    public static void main(String[] args) throws IOException {
        HttpServer http = iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Servidor substituto em http://127.0.0.1:" + http.getAddress().getPort() + "/novo/movel/");
    }

    /** Sobe o servidor em 127.0.0.1 na porta dada (0: uma porta livre). */
    public static HttpServer iniciar(int porta) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        http.createContext("/", new Servidor());
        http.start();
        return http;
    }

    Servidor() throws IOException {
        InputStream in = Servidor.class.getResourceAsStream("dados.json");
        try {
            dados = new JSONObject(new JSONTokener(in));
        } finally {
            in.close();
        }
        JSONObject inicial = dados.getJSONObject("creditos");
        for (String entidade : inicial.keySet()) {
            creditos.put(entidade, dinheiro(inicial.getString(entidade)));
        }
    }

    public synchronized void handle(HttpExchange troca) throws IOException {
        String cookie = troca.getRequestHeaders().getFirst("Cookie");
        // cookie que este servidor nao deu (ou de antes de ele reiniciar): sessao expirada, da outro
        if (!sessoes.containsKey(cookie)) {
            cookie = "SESSAO=" + UUID.randomUUID();
            sessoes.put(cookie, null);
            troca.getResponseHeaders().add("Set-Cookie", cookie);
        }
        ByteArrayOutputStream corpo = new ByteArrayOutputStream();
        InputStream in = troca.getRequestBody();
        for (int b; (b = in.read()) != -1; ) {
            corpo.write(b);
        }
        Map<String, String> p = new HashMap<String, String>();
        for (String par : corpo.toString("UTF-8").split("&")) {
            int i = par.indexOf('=');
            if (i > 0) {
                p.put(par.substring(0, i), URLDecoder.decode(par.substring(i + 1), "UTF-8"));
            }
        }
        String caminho = troca.getRequestURI().getPath();
        JSONObject resposta = responder(caminho.substring(caminho.lastIndexOf('/') + 1), p, cookie);
        StringBuilder ascii = new StringBuilder();
        for (char c : resposta.toString().toCharArray()) {
            ascii.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        byte[] saida = ascii.toString().getBytes("US-ASCII");
        troca.getResponseHeaders().add("Content-Type", "application/json");
        troca.sendResponseHeaders(200, saida.length);
        OutputStream out = troca.getResponseBody();
        out.write(saida);
        out.close();
    }

    private JSONObject responder(String arquivo, Map<String, String> p, String cookie) {
        String acao = arquivo + " " + p.get("acao");
        String entidade = sessoes.get(cookie);
        JSONObject seriais = dados.getJSONObject("seriais");
        if (acao.equals("login2_action.php L")) {
            for (Object o : dados.getJSONArray("contas")) {
                JSONObject conta = (JSONObject) o;
                if (conta.getString("entidade").equals(p.get("entidade"))
                        && conta.getString("usuario").equals(p.get("usuario"))
                        && conta.getString("senha").equals(p.get("senha"))) {
                    sessoes.put(cookie, conta.getString("entidade"));
                    return ok().put("modif", dados.getString("modif"));
                }
            }
            return erro("Entidade, usuário ou senha inválidos");
        } else if (acao.equals("login_action.php ID")) {
            return ok().put("modif", dados.getString("modif"));
        } else if (acao.equals("login_action.php CE2")) {
            if (!seriais.has(String.valueOf(p.get("s")))) {
                return erro("Serial não cadastrado");
            }
            return ok().put("retorno", new JSONObject().put("entidade", seriais.getString(p.get("s"))));
        } else if (acao.equals("operadora_action.php C")) {
            JSONObject lista = new JSONObject();
            for (Object o : dados.getJSONArray("operadoras")) {
                JSONObject operadora = (JSONObject) o;
                lista.append("cod", operadora.getString("cod"));
                lista.append("des", operadora.getString("des"));
                lista.append("for", operadora.getString("for"));
            }
            return ok().put("operadoras", lista);
        } else if (acao.equals("ddd_action.php C")) {
            JSONArray ddds = dados.getJSONObject("ddds").optJSONArray(p.get("forn") + p.get("oper"));
            return ok().put("ddds", new JSONObject().put("ddd", ddds == null ? new JSONArray() : ddds));
        } else if (acao.equals("valor_action.php C")) {
            return ok().put("valor", oferecidos(p));
        } else if (acao.equals("consulta_action.php C")) {
            if (!seriais.has(String.valueOf(p.get("serial")))) {
                return erro("Serial não cadastrado");
            }
            JSONObject lista = new JSONObject().put("id", new JSONArray()).put("fone", new JSONArray());
            for (JSONObject r : recargas) {
                if (r.getString("entidade").equals(seriais.getString(p.get("serial")))) {
                    lista.append("id", r.getString("idRecarga"));
                    lista.append("fone", r.getString("fone"));
                }
            }
            return ok().put("recargas", lista);
        } else if (acao.equals("consulta_action.php CC") && p.containsKey("id")) {
            for (JSONObject r : recargas) {
                if (r.getString("idRecarga").equals(p.get("id"))) {
                    return ok().put("comp", r);
                }
            }
            return erro("Recarga não encontrada");
        } else if (entidade == null && (acao.startsWith("consulta_action.php") || acao.equals("recarga_action.php R"))) {
            return erro("Sessão não autenticada: entre novamente");
        } else if (acao.equals("recarga_action.php R")) {
            return recarregar(p, entidade);
        } else if (acao.equals("consulta_action.php CC")) {
            StringBuffer extrato = new StringBuffer("Recargas da entidade " + entidade + "\n");
            BigDecimal total = BigDecimal.ZERO;
            for (JSONObject r : recargas) {
                if (r.getString("entidade").equals(entidade)) {
                    extrato.append(r.getString("data") + " " + r.getString("oper") + " " + r.getString("fone")
                            + " R$ " + r.getString("valor") + "\n");
                    total = total.add(dinheiro(r.getString("valor")));
                }
            }
            return ok().put("retorno", new JSONObject().put("conteudo", extrato + "Total: R$ " + texto(total)));
        } else if (acao.equals("consulta_action.php CS")) {
            return ok().put("retorno", new JSONObject().put("conteudo", "Saldo: R$ " + texto(creditos.get(entidade))));
        }
        return erro("Ação desconhecida: " + acao);
    }

    private JSONObject recarregar(Map<String, String> p, String entidade) {
        String val = p.get("val");
        if (!oferecidos(p).toList().contains(val)) {
            return erro("Valor não oferecido para esta operadora e DDD");
        }
        BigDecimal credito = creditos.get(entidade);
        if (credito.compareTo(dinheiro(val)) < 0) {
            return erro("Crédito insuficiente: R$ " + texto(credito));
        }
        creditos.put(entidade, credito.subtract(dinheiro(val)));
        String operadora = p.get("oper");
        for (Object o : dados.getJSONArray("operadoras")) {
            JSONObject op = (JSONObject) o;
            if (op.getString("cod").equals(p.get("oper")) && op.getString("for").equals(p.get("forn"))) {
                operadora = op.getString("des");
            }
        }
        JSONObject r = new JSONObject()
                .put("idRecarga", String.valueOf(recargas.size() + 1))
                .put("nsu", String.valueOf(100000 + recargas.size() + 1))
                .put("msg", "Recarga efetuada")
                .put("data", new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date()))
                .put("fone", p.get("fone"))
                .put("valor", val)
                .put("oper", operadora)
                .put("reg", String.valueOf(p.get("reg")))
                .put("entidade", entidade);
        recargas.add(r);
        return ok().put("retorno", r);
    }

    private JSONArray oferecidos(Map<String, String> p) {
        JSONArray valores = dados.getJSONObject("valores").optJSONArray(p.get("forn") + p.get("oper") + p.get("ddd"));
        return valores == null ? new JSONArray() : valores;
    }

    private static BigDecimal dinheiro(String valor) {
        return new BigDecimal(valor.replace(',', '.'));
    }

    private static String texto(BigDecimal valor) {
        return valor.setScale(2).toPlainString().replace('.', ',');
    }

    private static JSONObject ok() {
        return new JSONObject().put("status", "OK");
    }

    private static JSONObject erro(String msg) {
        return new JSONObject().put("status", "ERRO").put("msg", msg);
    }
}
