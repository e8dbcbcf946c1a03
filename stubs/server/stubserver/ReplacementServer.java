/*
 * Stand-in for the app's web servers; not part of the app. A small HTTP server on the JDK's
 * com.sun.net.httpserver that answers, on this machine, what the app asks of the hosts that
 * stubs/hosts points at 127.0.0.1 (the JVM reads that file through -Djdk.net.hosts.file).
 * Requests are dispatched on their path alone, whatever the host: the services' paths do not
 * overlap. It serves the configuration (stubs/data/config, newer than the bundled one, so the
 * splash takes it and downloads the files it names), the data files the configuration names and
 * the notices file, both from src/main/assets. Folders are relative to the project's root, the
 * working directory of the tests and of the start. More services are added with addHandler.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReplacementServer {

	/** The server's own data. */
	public static final File DATOS = new File("stubs/data");
	/** The data the app ships, which the server hands out as its downloads. */
	public static final File ASSETS = new File("src/main/assets");

	/** Path of the configuration: the path of R.string.url_action_config. */
	public static final String RUTA_CONFIG = "/config";
	/** Prefix of the data files named by the configuration: /datos/estaciones_10 and so on. */
	public static final String RUTA_DATOS = "/datos/";
	/** Path of the notices file, fixed in xml/SaxParserConfiguracion. */
	public static final String RUTA_INCIDENCIAS = "/apps/app/incidencias/incidenciasXML.xml";

	private final HttpServer mServidor;
	private final ExecutorService mHilos;
	/** Exact paths, and prefixes ending in '/'. */
	private final Map<String, HttpHandler> mRutas = new ConcurrentHashMap<String, HttpHandler>();

	private ReplacementServer(int puerto) throws IOException {
		mServidor = HttpServer.create(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), puerto), 0);
		// The splash downloads several files at once.
		mHilos = Executors.newCachedThreadPool();
		mServidor.setExecutor(mHilos);
		mServidor.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					HttpHandler h = buscar(ex.getRequestURI().getPath());
					if (h == null) {
						noEncontrado(ex);
					} else {
						h.handle(ex);
					}
				} finally {
					ex.close();
				}
			}
		});
		addHandler(RUTA_CONFIG, new Fichero(new File(DATOS, "config")));
		addHandler(RUTA_DATOS, new PaginasWeb(RUTA_DATOS, ASSETS));
		addHandler(RUTA_INCIDENCIAS, new Fichero(new File(ASSETS, "incidenciasXML")));
		// each service registers its paths here, one line each
		addHandler(ServicioFeve.RUTA, new ServicioFeve(new File(DATOS, "feve")));
		addHandler("/horarios", new HorariosNucleo(new File(DATOS, "horarios_nucleos")));
		addHandler(ServicioTrenes.RUTA, new ServicioTrenes(new File(DATOS, "trenes_ave"), new File(ASSETS, "Estaciones_MDLD")));
		addHandler(Favoritos.RUTA, new Favoritos());
		addHandler("/web/", new PaginasWeb("/web/", new File(DATOS, "web")));
		addHandler("/descargas/", new PaginasWeb("/descargas/", new File(DATOS, "descargas")));
	}

	/** Starts the server on 127.0.0.1 at the given port (80 for the app's URLs). */
	public static ReplacementServer start(int puerto) throws IOException {
		ReplacementServer s = new ReplacementServer(puerto);
		s.mServidor.start();
		return s;
	}

	/** Stops the server and frees its port. */
	public void stop() {
		mServidor.stop(0);
		mHilos.shutdownNow();
	}

	/**
	 * Adds or replaces the handler of a path. A path ending in '/' takes every path under it, and
	 * the longest such prefix wins; an exact path wins over any prefix. The handler need not close
	 * the exchange.
	 */
	public void addHandler(String ruta, HttpHandler handler) {
		mRutas.put(ruta, handler);
	}

	private HttpHandler buscar(String ruta) {
		HttpHandler h = mRutas.get(ruta);
		if (h != null) return h;
		String mejor = null;
		for (String r : mRutas.keySet()) {
			if (r.endsWith("/") && ruta.startsWith(r) && (mejor == null || r.length() > mejor.length())) mejor = r;
		}
		return mejor == null ? null : mRutas.get(mejor);
	}

	/** Sends a whole response with its length. */
	public static void responder(HttpExchange ex, int estado, String tipo, byte[] cuerpo) throws IOException {
		ex.getResponseHeaders().set("Content-Type", tipo);
		ex.sendResponseHeaders(estado, cuerpo.length == 0 ? -1 : cuerpo.length);
		OutputStream out = ex.getResponseBody();
		out.write(cuerpo);
		out.close();
	}

	/** Sends 404. */
	static void noEncontrado(HttpExchange ex) throws IOException {
		responder(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes("UTF-8"));
	}

	/**
	 * Sends a file, whatever the method (the splash fetches the download with setDoOutput(true),
	 * which may come as a POST). Its type by its name: pages .html, other extensions bytes; the
	 * data files have none: the schematic plans are PNG, the rest XML in UTF-8.
	 */
	static void enviarFichero(HttpExchange ex, File f) throws IOException {
		String n = f.getName();
		if (!f.isFile()) {
			noEncontrado(ex);
		} else {
			String tipo = n.endsWith(".html") ? "text/html; charset=UTF-8" : n.contains(".") ? "application/octet-stream"
					: n.startsWith("esquematico_") ? "image/png" : "text/xml; charset=UTF-8";
			responder(ex, 200, tipo, Files.readAllBytes(f.toPath()));
		}
	}

	/** The query's parameters, decoded; the app encodes its values in UTF-8. */
	static Map<String, String> parametros(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		if (query == null) return p;
		for (String par : query.split("&")) {
			int i = par.indexOf('=');
			if (i > 0) p.put(URLDecoder.decode(par.substring(0, i), "UTF-8"), URLDecoder.decode(par.substring(i + 1), "UTF-8"));
		}
		return p;
	}

	/** Text escaped for an XML element; null as empty. */
	static String xml(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Serves one file. */
	static class Fichero implements HttpHandler {
		private final File mFichero;

		Fichero(File f) {
			mFichero = f;
		}

		@Override
		public void handle(HttpExchange ex) throws IOException {
			enviarFichero(ex, mFichero);
		}
	}
}
