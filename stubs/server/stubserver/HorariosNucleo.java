/*
 * Stand-in for the núcleo timetable service; not part of the app. It answers the request the app
 * builds from R.string.url_itinerario_horario (path /horarios, parameters nucleo, o, d, df, hd,
 * ho) with the PeticionHorarios XML that xml/SaxParserPeticionHorarios reads, in ISO-8859-1 as
 * that parser decodes it. The trips are computed from the timetable in stubs/data
 * (horarios_nucleos): for each train leaving the origin between hour ho and hour hd, the earliest
 * arrival at the destination, on that train or changing trains at shared stations; trips that
 * leave earlier and arrive no sooner than another are left out. An unknown station or a day part
 * with no trains gives an empty list of trips.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HorariosNucleo implements HttpHandler {

	/** Minutes a traveller needs to change trains. */
	static final int MINUTOS_TRANSBORDO = 2;

	/** One train: its núcleo, its line, and each stop with its time in minutes of the day. */
	static class Tren {
		String nucleo;
		String linea;
		String[] estaciones;
		int[] minutos;
	}

	/** The stretch of one train between two consecutive stops. */
	static class Conexion {
		Tren tren;
		int parada;

		int salida() {
			return tren.minutos[parada];
		}

		int llegada() {
			return tren.minutos[parada + 1];
		}
	}

	/** A part of a trip on one train, from stop desde to stop hasta. */
	static class Tramo {
		Tren tren;
		int desde;
		int hasta;

		Tramo(Tren tren, int desde, int hasta) {
			this.tren = tren;
			this.desde = desde;
			this.hasta = hasta;
		}

		int salida() {
			return tren.minutos[desde];
		}

		int llegada() {
			return tren.minutos[hasta];
		}
	}

	private final List<Conexion> mConexiones = new ArrayList<Conexion>();

	public HorariosNucleo(File horarios) throws IOException {
		for (String linea : Files.readAllLines(horarios.toPath(), StandardCharsets.UTF_8)) {
			linea = linea.trim();
			if (linea.isEmpty() || linea.startsWith("#")) continue;
			String[] campos = linea.split("\\s+");
			int n = campos.length;
			int primera = minutos(campos[n - 3]);
			int ultima = minutos(campos[n - 2]);
			int cada = Integer.parseInt(campos[n - 1]);
			for (int salida = primera; salida <= ultima; salida += cada) {
				Tren tren = new Tren();
				tren.nucleo = campos[0];
				tren.linea = campos[1];
				tren.estaciones = new String[n - 5];
				tren.minutos = new int[n - 5];
				for (int i = 0; i < n - 5; i++) {
					String[] parada = campos[i + 2].split(":");
					tren.estaciones[i] = parada[0];
					tren.minutos[i] = salida + Integer.parseInt(parada[1]);
				}
				for (int i = 0; i + 1 < tren.estaciones.length; i++) {
					Conexion c = new Conexion();
					c.tren = tren;
					c.parada = i;
					mConexiones.add(c);
				}
			}
		}
		Collections.sort(mConexiones, new Comparator<Conexion>() {
			@Override
			public int compare(Conexion a, Conexion b) {
				return Integer.compare(a.salida(), b.salida());
			}
		});
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = ReplacementServer.parametros(ex);
		String nucleo = p.get("nucleo");
		String origen = p.get("o");
		String destino = p.get("d");
		String fecha = p.get("df");
		int desde;
		int hasta;
		try {
			desde = Integer.parseInt(p.get("ho")) * 60;
			hasta = Integer.parseInt(p.get("hd")) * 60;
		} catch (NumberFormatException e) {
			ReplacementServer.responder(ex, 400, "text/plain; charset=UTF-8", "bad request".getBytes("UTF-8"));
			return;
		}

		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<PeticionHorarios>");
		xml.append("<Fecha>").append(new SimpleDateFormat("yyyyMMdd").format(new Date())).append("</Fecha>");
		xml.append("<Validez><Desde>").append(ReplacementServer.xml(fecha)).append("</Desde><Hasta>").append(ReplacementServer.xml(fecha)).append("</Hasta></Validez>");
		xml.append("<Peticion><Origen>").append(ReplacementServer.xml(origen)).append("</Origen><Destino>").append(ReplacementServer.xml(destino))
				.append("</Destino><FechaViaje>").append(ReplacementServer.xml(fecha)).append("</FechaViaje><Intervalo><Desde>")
				.append(ReplacementServer.xml(p.get("ho"))).append("</Desde><Hasta>").append(ReplacementServer.xml(p.get("hd"))).append("</Hasta></Intervalo></Peticion>");
		xml.append("<Horarios>");
		for (List<Tramo> viaje : viajes(nucleo, origen, destino, desde, hasta)) {
			Tramo primero = viaje.get(0);
			Tramo ultimo = viaje.get(viaje.size() - 1);
			xml.append("<Horario><Linea>").append(primero.tren.linea).append("</Linea>");
			xml.append("<HoraSalida>").append(hora(primero.salida())).append("</HoraSalida>");
			xml.append("<HoraLlegada>").append(hora(ultimo.llegada())).append("</HoraLlegada>");
			xml.append("<Duracion>").append(hora(ultimo.llegada() - primero.salida())).append("</Duracion>");
			for (int i = 1; i < viaje.size(); i++) {
				Tramo t = viaje.get(i);
				xml.append("<Transbordo><Enlace>").append(t.tren.estaciones[t.desde]).append("</Enlace>");
				xml.append("<HoraLlegada>").append(hora(viaje.get(i - 1).llegada())).append("</HoraLlegada>");
				xml.append("<HoraSalida>").append(hora(t.salida())).append("</HoraSalida>");
				xml.append("<Linea>").append(t.tren.linea).append("</Linea></Transbordo>");
			}
			xml.append("</Horario>");
		}
		xml.append("</Horarios></PeticionHorarios>\n");
		ReplacementServer.responder(ex, 200, "text/xml; charset=ISO-8859-1", xml.toString().getBytes(StandardCharsets.ISO_8859_1));
	}

	/**
	 * The trips of the núcleo from origen to destino whose first train leaves between the minutes
	 * desde (included) and hasta (excluded), by departure.
	 */
	List<List<Tramo>> viajes(String nucleo, String origen, String destino, int desde, int hasta) {
		List<List<Tramo>> viajes = new ArrayList<List<Tramo>>();
		if (origen == null || destino == null || origen.equals(destino)) return viajes;
		int ultimaSalida = -1;
		for (Conexion c : mConexiones) {
			int salida = c.salida();
			if (!c.tren.nucleo.equals(nucleo) || !c.tren.estaciones[c.parada].equals(origen)
					|| salida < desde || salida >= hasta || salida == ultimaSalida) continue;
			ultimaSalida = salida;
			List<Tramo> viaje = llegadaMasTemprana(nucleo, origen, destino, salida);
			// A trip that sets off later than this departure is found again from its own one.
			if (viaje == null || viaje.get(0).salida() != salida) continue;
			// The earlier trips that arrive no sooner are not worth taking.
			int llegada = viaje.get(viaje.size() - 1).llegada();
			while (!viajes.isEmpty() && viajes.get(viajes.size() - 1).get(viajes.get(viajes.size() - 1).size() - 1).llegada() >= llegada) {
				viajes.remove(viajes.size() - 1);
			}
			viajes.add(viaje);
		}
		return viajes;
	}

	/**
	 * Connection scan from origen at the minute salida: the trip that reaches destino first, as
	 * its parts on each train, or null if none does that day.
	 */
	private List<Tramo> llegadaMasTemprana(String nucleo, String origen, String destino, int salida) {
		Map<String, Integer> llegada = new HashMap<String, Integer>();
		Map<String, Tramo> tramoHasta = new HashMap<String, Tramo>();
		Map<Tren, Integer> subida = new HashMap<Tren, Integer>();
		llegada.put(origen, salida);
		for (Conexion c : mConexiones) {
			if (c.salida() < salida || !c.tren.nucleo.equals(nucleo)) continue;
			String estacion = c.tren.estaciones[c.parada];
			// Boards as late as it can: of two changes onto the same train, the one that rides
			// less of it.
			if (llegada.containsKey(estacion)) {
				int margen = estacion.equals(origen) ? 0 : MINUTOS_TRANSBORDO;
				if (llegada.get(estacion) + margen <= c.salida()) subida.put(c.tren, c.parada);
			}
			if (subida.containsKey(c.tren)) {
				String siguiente = c.tren.estaciones[c.parada + 1];
				if (!llegada.containsKey(siguiente) || c.llegada() < llegada.get(siguiente)) {
					llegada.put(siguiente, c.llegada());
					tramoHasta.put(siguiente, new Tramo(c.tren, subida.get(c.tren), c.parada + 1));
				}
			}
		}
		if (!tramoHasta.containsKey(destino)) return null;
		LinkedList<Tramo> viaje = new LinkedList<Tramo>();
		String estacion = destino;
		while (!estacion.equals(origen)) {
			Tramo t = tramoHasta.get(estacion);
			viaje.addFirst(t);
			estacion = t.tren.estaciones[t.desde];
		}
		return viaje;
	}

	private static int minutos(String hhmm) {
		String[] hm = hhmm.split(":");
		return Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
	}

	/** Minutes as HH:mm:ss, the form the parser cuts at its last colon. */
	private static String hora(int minutos) {
		return String.format("%02d:%02d:00", minutos / 60, minutos % 60);
	}
}
