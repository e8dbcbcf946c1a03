/*
 * Stand-in for the app's plain web pages, its download and its data files; not part of the app.
 * Serves the files of one folder by name: under /web/ the pages that WebViewActivity opens
 * (res/values/urls.xml and the <Tarifas> pages of nucleos_cercanias), from stubs/data/web; under
 * /descargas/ the file the configuration's <urlDownloadVersion> names, from stubs/data/descargas
 * (it is no package of the app, so the splash's signer check refuses it); under /datos/ the data
 * files the configuration names, from src/main/assets. A new page is just a new file in the folder.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;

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
		// Only plain names inside the folder: no sub-folders, no way out of it.
		if (!nombre.matches("[A-Za-z0-9_]+(\\.[a-z]+)?")) {
			ReplacementServer.noEncontrado(ex);
		} else {
			ReplacementServer.enviarFichero(ex, new File(mCarpeta, nombre));
		}
	}
}
