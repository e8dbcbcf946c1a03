/*
 * Stand-in for the Feve timetable web service (an ASMX service answering GET with .NET DataTable
 * diffgrams), as the app's comm/feve requests call it and its xml/parsefeve parsers read it; not
 * part of the app. Each answer is computed from stubs/data/feve: the stations (of one province, or
 * all for 0), the trains between two stations on a date (direct, and with one transfer), the stops
 * of one train, and the fare between two stations by the zones they span. Times are ISO date-times
 * on the .NET base date, written the same way in GetHorarios and GetParadas (the app compares them
 * as text). Ids that the data does not know, and a date that is not dd/MM/yyyy, get the service's
 * error block.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServicioFeve implements HttpHandler {

	/** Path prefix of the service's operations, under which the server hands it every path. */
	public static final String RUTA = "/ServiciosWebHorarios/Service.asmx/";
	public static final String RUTA_ESTACIONES = RUTA + "GetEstacionesCoordenadas";
	public static final String RUTA_HORARIOS = RUTA + "GetHorarios";
	public static final String RUTA_PARADAS = RUTA + "GetParadas";
	public static final String RUTA_TARIFAS = RUTA + "GetTarifasSimple";

	private static final String NS_RAIZ = "http://www4.feve.es/ServiciosWebHorarios";
	/** The date part of every time: the .NET base date, as in the service's durations. */
	private static final String FECHA_BASE = "1899-12-30T";
	/** Days of the week as the data writes them, from Calendar.SUNDAY on. */
	private static final String DIAS = "DLMXJVS";

	private final File mDatos;

	public ServicioFeve(File datos) {
		mDatos = datos;
	}

	static class Estacion {
		String id, nombre, provincia, latitud, longitud;
		int zona;
	}

	static class Parada {
		Estacion estacion;
		/** Minutes from midnight; -1 where the train does not arrive (first stop) or leave (last). */
		int llegada, salida;
	}

	static class Tren {
		String id, dias;
		List<Parada> paradas = new ArrayList<Parada>();

		int indice(String idEstacion) {
			for (int i = 0; i < paradas.size(); i++) {
				if (paradas.get(i).estacion.id.equals(idEstacion)) return i;
			}
			return -1;
		}
	}

	static class Tarifa {
		String ambito, sencillo, iv, bonoTren, mensual;
	}

	/** One row of GetHorarios: the origin train, and the transfer train when there is one. */
	static class Viaje {
		Tren origen, transbordo;
		Parada salida, llegadaTransbordo, salidaTransbordo, llegada;
	}

	private final Map<String, Estacion> mEstaciones = new LinkedHashMap<String, Estacion>();
	private final Map<String, Tren> mTrenes = new LinkedHashMap<String, Tren>();
	private final Map<Integer, Tarifa> mTarifas = new HashMap<Integer, Tarifa>();

	private synchronized void cargar() throws IOException {
		mEstaciones.clear();
		mTrenes.clear();
		mTarifas.clear();
		for (String linea : Files.readAllLines(mDatos.toPath(), StandardCharsets.UTF_8)) {
			if (linea.trim().isEmpty() || linea.startsWith("#")) continue;
			String[] c = linea.split(";");
			if (c[0].equals("estacion")) {
				Estacion e = new Estacion();
				e.id = c[1];
				e.nombre = c[2];
				e.provincia = c[3];
				e.latitud = c[4];
				e.longitud = c[5];
				e.zona = Integer.parseInt(c[6]);
				mEstaciones.put(e.id, e);
			} else if (c[0].equals("tren")) {
				Tren t = new Tren();
				t.id = c[1];
				t.dias = c[2];
				for (String p : c[3].trim().split(" +")) {
					Parada parada = new Parada();
					parada.estacion = mEstaciones.get(p.substring(0, p.indexOf('@')));
					String[] horas = p.substring(p.indexOf('@') + 1).split("-", -1);
					parada.llegada = minutos(horas[0]);
					parada.salida = minutos(horas[1]);
					t.paradas.add(parada);
				}
				mTrenes.put(t.id, t);
			} else if (c[0].equals("tarifa")) {
				Tarifa f = new Tarifa();
				f.ambito = c[2];
				f.sencillo = c[3];
				f.iv = c[4];
				f.bonoTren = c[5];
				f.mensual = c[6];
				mTarifas.put(Integer.valueOf(c[1]), f);
			}
		}
	}

	private static int minutos(String hhmm) {
		if (hhmm.isEmpty()) return -1;
		return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
	}

	private static String hora(int minutos) {
		return FECHA_BASE + String.format("%02d:%02d:00", minutos / 60, minutos % 60);
	}

	/** The arrival, or the departure where the train starts there. */
	private static int llegada(Parada p) {
		return p.llegada >= 0 ? p.llegada : p.salida;
	}

	/** The departure, or the arrival where the train ends there. */
	private static int salida(Parada p) {
		return p.salida >= 0 ? p.salida : p.llegada;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = ReplacementServer.parametros(ex);
		String ruta = ex.getRequestURI().getPath();
		String xml;
		synchronized (this) {
			cargar();
			if (ruta.equals(RUTA_ESTACIONES)) {
				xml = estaciones(q);
			} else if (ruta.equals(RUTA_HORARIOS)) {
				xml = horarios(q);
			} else if (ruta.equals(RUTA_PARADAS)) {
				xml = paradas(q);
			} else if (ruta.equals(RUTA_TARIFAS)) {
				xml = tarifas(q);
			} else {
				xml = null;
			}
		}
		if (xml == null) {
			ReplacementServer.noEncontrado(ex);
			return;
		}
		ReplacementServer.responder(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private String estaciones(Map<String, String> q) {
		String provincia = q.get("IDProvincia");
		StringBuilder filas = new StringBuilder();
		for (Estacion e : mEstaciones.values()) {
			if ("0".equals(provincia) || e.provincia.equals(provincia)) {
				filas.append("<WS_GetEstaciones_Coordenadas>")
						.append(campo("IDEstacion", e.id)).append(campo("Nombre", e.nombre))
						.append(campo("IDProvincia", e.provincia)).append(campo("Latitud", e.latitud))
						.append(campo("Longitud", e.longitud))
						.append("</WS_GetEstaciones_Coordenadas>");
			}
		}
		if (filas.length() == 0) return error("GetEstacionesCoordenadas", "IDProvincia=" + provincia, "Provincia desconocida");
		return diffgram("<DocumentElement xmlns=\"Estaciones\">" + filas + "</DocumentElement>");
	}

	private String horarios(Map<String, String> q) {
		String params = "IDOrigen=" + q.get("IDOrigen") + ";IDDestino=" + q.get("IDDestino") + ";Fecha=" + q.get("Fecha");
		Estacion origen = mEstaciones.get(q.get("IDOrigen"));
		Estacion destino = mEstaciones.get(q.get("IDDestino"));
		if (origen == null || destino == null) return error("GetHorarios", params, "Estación desconocida");
		Calendar fecha = Calendar.getInstance();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			sdf.setLenient(false);
			fecha.setTime(sdf.parse(String.valueOf(q.get("Fecha"))));
		} catch (ParseException e) {
			return error("GetHorarios", params, "Fecha no válida");
		}
		char dia = DIAS.charAt(fecha.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY);

		List<Tren> circulan = new ArrayList<Tren>();
		for (Tren t : mTrenes.values()) {
			if (t.dias.indexOf(dia) >= 0) circulan.add(t);
		}
		List<Viaje> viajes = new ArrayList<Viaje>();
		for (Tren a : circulan) {
			int i = a.indice(origen.id);
			if (i < 0 || i == a.paradas.size() - 1) continue;
			int j = a.indice(destino.id);
			if (j > i) {
				Viaje v = new Viaje();
				v.origen = a;
				v.salida = a.paradas.get(i);
				v.llegada = a.paradas.get(j);
				viajes.add(v);
				continue;
			}
			// One transfer: at a later stop of this train, onto the train that reaches the
			// destination first among those that leave that stop after this one arrives
			// and do not pass the origin again on the way.
			Viaje mejor = null;
			for (int k = i + 1; k < a.paradas.size(); k++) {
				Parada enTransbordo = a.paradas.get(k);
				for (Tren b : circulan) {
					if (b == a) continue;
					int p = b.indice(enTransbordo.estacion.id);
					int r = b.indice(destino.id);
					int o = b.indice(origen.id);
					if (p < 0 || r <= p || (o > p && o < r) || salida(b.paradas.get(p)) < llegada(enTransbordo)) continue;
					if (mejor == null || llegada(b.paradas.get(r)) < llegada(mejor.llegada)) {
						mejor = new Viaje();
						mejor.origen = a;
						mejor.salida = a.paradas.get(i);
						mejor.transbordo = b;
						mejor.llegadaTransbordo = enTransbordo;
						mejor.salidaTransbordo = b.paradas.get(p);
						mejor.llegada = b.paradas.get(r);
					}
				}
			}
			if (mejor != null) viajes.add(mejor);
		}
		Collections.sort(viajes, new Comparator<Viaje>() {
			@Override
			public int compare(Viaje x, Viaje y) {
				int c = Integer.compare(salida(x.salida), salida(y.salida));
				return c != 0 ? c : Integer.compare(llegada(x.llegada), llegada(y.llegada));
			}
		});

		StringBuilder filas = new StringBuilder();
		for (Viaje v : viajes) {
			filas.append("<Horario>").append(campo("IDTrenOrigen", v.origen.id))
					.append(campo("IDEstacionOrigen", origen.id)).append(campo("EstacionOrigen", origen.nombre))
					.append(campo("HoraSalidaOrigen", hora(salida(v.salida))));
			if (v.transbordo != null) {
				Estacion t = v.llegadaTransbordo.estacion;
				filas.append(campo("IDEstacionTransbordo", t.id)).append(campo("EstacionTransbordo", t.nombre))
						.append(campo("HoraLlegadaTransbordo", hora(llegada(v.llegadaTransbordo))))
						.append(campo("IDTrenTransbordo", v.transbordo.id))
						.append(campo("HoraSalidaTransbordo", hora(salida(v.salidaTransbordo))));
			}
			filas.append(campo("IDEstacionDestino", destino.id)).append(campo("EstacionDestino", destino.nombre))
					.append(campo("HoraLlegadaDestino", hora(llegada(v.llegada))))
					.append(campo("DuracionViaje", hora(llegada(v.llegada) - salida(v.salida))))
					.append("</Horario>");
		}
		return diffgram("<DocumentElement xmlns=\"Horarios\">" + filas + "</DocumentElement>");
	}

	private String paradas(Map<String, String> q) {
		Tren t = mTrenes.get(q.get("IDTren"));
		if (t == null) return error("GetParadas", "IDTren=" + q.get("IDTren"), "Tren desconocido");
		StringBuilder filas = new StringBuilder();
		for (int i = 0; i < t.paradas.size(); i++) {
			Parada p = t.paradas.get(i);
			String tipo = i == 0 ? "Origen" : i == t.paradas.size() - 1 ? "Destino" : "Intermedia";
			filas.append("<Parada>").append(campo("IDEstacion", p.estacion.id)).append(campo("Nombre", p.estacion.nombre))
					.append(campo("HoraLlegada", hora(llegada(p)))).append(campo("HoraSalida", hora(salida(p))))
					.append(campo("DuracionParada", hora(salida(p) - llegada(p)))).append(campo("TipoParada", tipo))
					.append("</Parada>");
		}
		return diffgram("<DocumentElement xmlns=\"Paradas\">" + filas + "</DocumentElement>");
	}

	private String tarifas(Map<String, String> q) {
		Estacion origen = mEstaciones.get(q.get("IDOrigen"));
		Estacion destino = mEstaciones.get(q.get("IDDestino"));
		if (origen == null || destino == null) {
			return error("GetTarifasSimple", "IDOrigen=" + q.get("IDOrigen") + ";IDDestino=" + q.get("IDDestino"), "Estación desconocida");
		}
		int zonas = Math.abs(origen.zona - destino.zona) + 1;
		Tarifa f = mTarifas.get(zonas);
		String fila = "<Table>" + campo("IDOrigen", origen.id) + campo("IDDestino", destino.id)
				+ campo("Origen", origen.nombre) + campo("Destino", destino.nombre)
				+ campo("NumZonas", String.valueOf(zonas)) + campo("LiteralZonas", zonas + (zonas == 1 ? " zona" : " zonas"))
				+ campo("Ambito", f.ambito) + campo("Sencillo", f.sencillo) + campo("IV", f.iv)
				+ campo("BonoTren", f.bonoTren) + campo("Mensual", f.mensual) + campo("Error", "") + "</Table>";
		return diffgram("<NewDataSet xmlns=\"\">" + fila + "</NewDataSet>");
	}

	/** The error block the service answers with, in a DocumentElement of no namespace. */
	private static String error(String servicio, String params, String mensaje) {
		String fecha = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
		return diffgram("<DocumentElement xmlns=\"\"><Error>" + campo("IDError", "1") + campo("Fecha", fecha)
				+ campo("Descripcion", "Parámetros no válidos") + campo("Mensaje", mensaje)
				+ campo("Params", params) + campo("Servicio", servicio) + "</Error></DocumentElement>");
	}

	private static String diffgram(String contenido) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<DataTable xmlns=\"" + NS_RAIZ + "\">"
				+ "<diffgr:diffgram xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\""
				+ " xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\">" + contenido
				+ "</diffgr:diffgram></DataTable>";
	}

	private static String campo(String nombre, String valor) {
		return "<" + nombre + ">" + ReplacementServer.xml(valor) + "</" + nombre + ">";
	}
}
