/*
 * Stand-in for the favourites web service; not part of the app. It keeps each device's bookmarks
 * (by udid) in memory for as long as the server runs, and answers the three GET calls that
 * datamodel.Garsanor builds on the url_favoritos_* strings (op=save, op=delete, op=sync) in the
 * format xml.SaxParserFavoritos reads, encoded in ISO-8859-1 as the app reads it:
 * <app><operation><name/><result>1|0</result><description/><bookmarks><bookmark><id/><type/>
 * <name/><orig/><dest/><date/><red/></bookmark>...</bookmarks></operation></app>.
 * A save answers the saved bookmark (its id first), a delete the removed one, a sync all of the
 * device's bookmarks. A call without udid, an unknown op or an unknown bookmark gets result 0.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Favoritos implements HttpHandler {

	/** Path of the url_favoritos_* strings. */
	public static final String RUTA = "/favoritos";

	/** One bookmark as the server keeps it. */
	static class Bookmark {
		String id, type, name, orig, dest, date, red;
	}

	/** Bookmarks by udid, each device's in the order they were saved. */
	private final Map<String, LinkedHashMap<String, Bookmark>> mDispositivos = new HashMap<String, LinkedHashMap<String, Bookmark>>();
	private int mUltimoId = 0;

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = ReplacementServer.parametros(ex);
		String op = p.get("op");
		String udid = p.get("udid");
		List<Bookmark> lista = new ArrayList<Bookmark>();
		boolean ok;
		String descripcion;
		synchronized (this) {
			LinkedHashMap<String, Bookmark> marcas = null;
			if (udid != null && udid.length() > 0) {
				marcas = mDispositivos.get(udid);
				if (marcas == null) {
					marcas = new LinkedHashMap<String, Bookmark>();
					mDispositivos.put(udid, marcas);
				}
			}
			if (marcas == null) {
				ok = false;
				descripcion = "udid missing";
			} else if ("save".equals(op)) {
				Bookmark b = new Bookmark();
				b.id = String.valueOf(++mUltimoId);
				b.type = p.get("type");
				b.name = p.get("name");
				b.orig = p.get("orig");
				b.dest = p.get("dest");
				b.red = p.get("red");
				b.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				marcas.put(b.id, b);
				lista.add(b);
				ok = true;
				descripcion = "bookmark saved";
			} else if ("delete".equals(op)) {
				Bookmark b = p.get("idbookmark") == null ? null : marcas.remove(p.get("idbookmark"));
				ok = b != null;
				if (ok) lista.add(b);
				descripcion = ok ? "bookmark deleted" : "bookmark not found";
			} else if ("sync".equals(op)) {
				lista.addAll(marcas.values());
				ok = true;
				descripcion = lista.size() + " bookmarks";
			} else {
				ok = false;
				descripcion = "unknown operation";
			}
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><app><operation>");
		sb.append("<name>").append(ReplacementServer.xml(op)).append("</name>");
		sb.append("<result>").append(ok ? "1" : "0").append("</result>");
		sb.append("<description>").append(ReplacementServer.xml(descripcion)).append("</description><bookmarks>");
		for (Bookmark b : lista) {
			sb.append("<bookmark><id>").append(b.id).append("</id><type>").append(ReplacementServer.xml(b.type))
					.append("</type><name>").append(ReplacementServer.xml(b.name)).append("</name><orig>").append(ReplacementServer.xml(b.orig))
					.append("</orig><dest>").append(ReplacementServer.xml(b.dest)).append("</dest><date>").append(b.date)
					.append("</date><red>").append(ReplacementServer.xml(b.red)).append("</red></bookmark>");
		}
		sb.append("</bookmarks></operation></app>");
		ReplacementServer.responder(ex, 200, "text/xml; charset=ISO-8859-1", sb.toString().getBytes("ISO-8859-1"));
	}
}
