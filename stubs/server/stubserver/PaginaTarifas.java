/*
 * Stand-in for the núcleos' fares web pages; not part of the app. nucleos_cercanias names, for
 * each núcleo, the page http://app.garsanor.example/web/tarifas_<id>.html that ItinerarioActivity
 * opens in WebViewActivity; this serves the plain HTML page of stubs/data/tarifas_<id>.html.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class PaginaTarifas implements HttpHandler {

	private final File mPagina;

	public PaginaTarifas(File pagina) {
		mPagina = pagina;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		ReplacementServer.responder(ex, 200, "text/html; charset=UTF-8", Files.readAllBytes(mPagina.toPath()));
	}
}
