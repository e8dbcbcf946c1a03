/*
 * Stand-in for the app's plain web pages and its download; not part of the app. Serves the files
 * of one folder by name: under /web/ the pages that WebViewActivity opens (res/values/urls.xml and
 * the <Tarifas> pages of nucleos_cercanias), from stubs/data/web; under /descargas/ the file the
 * configuration's <urlDownloadVersion> names, from stubs/data/descargas (it is no package of the
 * app, so the splash's signer check refuses it). A new page is just a new file in the folder.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class PaginasWeb implements HttpHandler {

	private final String mPrefijo;
	private final File mCarpeta;

	public PaginasWeb(String prefijo, File carpeta) {
		mPrefijo = prefijo;
		mCarpeta = carpeta;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String nombre = ex.getRequestURI().getPath().substring(mPrefijo.length());
		File f = new File(mCarpeta, nombre);
		// Only plain names inside the folder: no sub-folders, no way out of it.
		if (!nombre.matches("[A-Za-z0-9_]+\\.[a-z]+") || !f.isFile()) {
			ReplacementServer.responder(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes("UTF-8"));
		} else {
			// Whatever the method: the splash fetches the download with setDoOutput(true), which
			// may come as a POST.
			String tipo = nombre.endsWith(".html") ? "text/html; charset=UTF-8" : "application/octet-stream";
			ReplacementServer.responder(ex, 200, tipo, Files.readAllBytes(f.toPath()));
		}
	}
}
