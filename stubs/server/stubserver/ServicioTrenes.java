/*
 * Stand-in for the rail operator's SOAP 1.1 service TrenesBeanWSService (namespace
 * http://ws.rail-operator.example/), which the app's comm/ave requests call; not part of the app.
 * It answers obtenerHorarios (the trains between two stations on a date), obtenerPrecios (the
 * prices of a train between two stations, by class and fare), obtenerPrestaciones (the on-board
 * services of a train) and obtenerRecorrido (the stops of a train with their times), computed from
 * stubs/data/trenes_ave and the station names of src/main/assets/Estaciones_MDLD. Each reply body
 * holds one element METHODResponse with one complex "return" child: its text children repeat what
 * was asked, its element children are the rows. A request it cannot answer gets a soap:Fault.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class ServicioTrenes implements HttpHandler {

	/** The path of the service's URL in comm/ave. */
	public static final String RUTA = "/trenesWS/TrenesBeanWSService";
	static final String NAMESPACE = "http://ws.rail-operator.example/";
	static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

	private final File mDatos;
	private final File mEstaciones;

	public ServicioTrenes(File datos, File estaciones) {
		mDatos = datos;
		mEstaciones = estaciones;
	}

	/** One stop of a train: times HH:mm (null at the ends), km from the train's first stop. */
	static class Parada {
		String estacion, llegada, salida, tren;
		int km;
	}

	static class Tren {
		String cdgo, grupo, producto, operador, descripcion, prestaciones, dias;
		String inicial, enlace, estacionEnlace;
		List<Parada> paradas = new ArrayList<Parada>();

		boolean esVirtual() {
			return enlace != null;
		}

		int indice(String estacion) {
			for (int i = 0; i < paradas.size(); i++) {
				if (paradas.get(i).estacion.equals(estacion)) return i;
			}
			return -1;
		}

		/** The stops of origin and destination when this train takes a traveller from one to the other that day, else null. */
		int[] sirve(String origen, String destino, LocalDate fecha) {
			if (dias != null && dias.indexOf('0' + fecha.getDayOfWeek().getValue()) < 0) return null;
			int i = indice(origen);
			int j = indice(destino);
			if (i < 0 || j <= i) return null;
			if (esVirtual()) {
				int k = indice(estacionEnlace);
				if (k <= i || k >= j) return null;
			}
			return new int[] {i, j};
		}
	}

	/** The data file, read afresh for each request. */
	private class Datos {
		final Map<String, Element> clases = new HashMap<String, Element>();
		final Map<String, Element> tarifas = new HashMap<String, Element>();
		final Map<String, Element> productos = new HashMap<String, Element>();
		final Map<String, Element> prestaciones = new HashMap<String, Element>();
		final List<Tren> trenes = new ArrayList<Tren>();
		final Map<String, String> nombres = new HashMap<String, String>();
		final Map<String, Tren> porCodigo = new HashMap<String, Tren>();

		Datos() throws Exception {
			Element raiz = leer(mDatos).getDocumentElement();
			for (Element e : hijos(raiz, "clase")) clases.put(e.getAttribute("cdgo"), e);
			for (Element e : hijos(raiz, "tarifa")) tarifas.put(e.getAttribute("cdgo"), e);
			for (Element e : hijos(raiz, "producto")) productos.put(e.getAttribute("cdgo"), e);
			for (Element e : hijos(raiz, "prestacion")) prestaciones.put(e.getAttribute("cdgo"), e);
			for (Element e : hijos(raiz, "tren")) {
				Tren t = new Tren();
				t.cdgo = e.getAttribute("cdgo");
				t.grupo = e.getAttribute("grupo");
				t.producto = e.getAttribute("producto");
				t.operador = e.getAttribute("operador");
				t.descripcion = e.getAttribute("descripcion");
				t.prestaciones = e.getAttribute("prestaciones");
				t.dias = e.hasAttribute("dias") ? e.getAttribute("dias") : null;
				if (e.hasAttribute("enlace")) {
					t.inicial = e.getAttribute("inicial");
					t.enlace = e.getAttribute("enlace");
					t.estacionEnlace = e.getAttribute("estacionEnlace");
				}
				for (Element p : hijos(e, "parada")) {
					Parada parada = new Parada();
					parada.estacion = p.getAttribute("estacion");
					parada.llegada = p.hasAttribute("llegada") ? p.getAttribute("llegada") : null;
					parada.salida = p.hasAttribute("salida") ? p.getAttribute("salida") : null;
					parada.km = Integer.parseInt(p.getAttribute("km"));
					parada.tren = t.cdgo;
					t.paradas.add(parada);
				}
				trenes.add(t);
				porCodigo.put(t.cdgo, t);
			}
			// A virtual train: the first train's stops up to the link, where the second one leaves
			// (its km counted on from there), then the second train's stops.
			for (Tren t : trenes) {
				if (!t.esVirtual()) continue;
				Tren primero = porCodigo.get(t.inicial);
				Tren segundo = porCodigo.get(t.enlace);
				int k1 = primero.indice(t.estacionEnlace);
				int k2 = segundo.indice(t.estacionEnlace);
				t.paradas.addAll(primero.paradas.subList(0, k1));
				Parada enlace = new Parada();
				enlace.estacion = t.estacionEnlace;
				enlace.llegada = primero.paradas.get(k1).llegada;
				enlace.salida = segundo.paradas.get(k2).salida;
				enlace.km = primero.paradas.get(k1).km;
				enlace.tren = segundo.cdgo;
				t.paradas.add(enlace);
				int desplazamiento = enlace.km - segundo.paradas.get(k2).km;
				for (Parada p : segundo.paradas.subList(k2 + 1, segundo.paradas.size())) {
					Parada q = new Parada();
					q.estacion = p.estacion;
					q.llegada = p.llegada;
					q.salida = p.salida;
					q.km = p.km + desplazamiento;
					q.tren = p.tren;
					t.paradas.add(q);
				}
			}
			for (Element e : hijos(leer(mEstaciones).getDocumentElement(), "Estacion")) {
				nombres.put(texto(e, "Codigo"), texto(e, "Descripcion"));
			}
		}

		Tren tren(String cdgo) {
			return porCodigo.get(cdgo);
		}

		String nombre(String estacion) {
			String n = nombres.get(estacion);
			if (n == null) throw new IllegalArgumentException("unknown station " + estacion);
			return n;
		}

		/** The short name: the first word, upper case. */
		String nombreCorto(String estacion) {
			return nombre(estacion).split(" ")[0].toUpperCase(Locale.ROOT);
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String respuesta;
		int estado = 200;
		try {
			Document doc = leer(ex.getRequestBody());
			Element body = hijos(doc.getDocumentElement(), "Body").get(0);
			Element llamada = hijos(body, null).get(0);
			String metodo = llamada.getLocalName();
			if (!NAMESPACE.equals(llamada.getNamespaceURI())) throw new IllegalArgumentException("unknown namespace " + llamada.getNamespaceURI());
			String accion = ex.getRequestHeaders().getFirst("SOAPAction");
			if (accion == null || !accion.replace("\"", "").equals(NAMESPACE + metodo)) throw new IllegalArgumentException("SOAPAction " + accion + " does not name " + metodo);
			Map<String, String> p = new HashMap<String, String>();
			for (Element e : hijos(llamada, null)) p.put(e.getLocalName(), e.getTextContent());
			Datos datos = new Datos();
			StringBuilder sb = new StringBuilder();
			if (metodo.equals("obtenerHorarios")) {
				horarios(datos, param(p, "cdgoOrigen"), param(p, "cdgoDestino"), fecha(p), sb);
			} else if (metodo.equals("obtenerPrecios")) {
				precios(datos, param(p, "cdgoOrigen"), param(p, "cdgoDestino"), fecha(p), param(p, "cdgoTren"), sb);
			} else if (metodo.equals("obtenerPrestaciones")) {
				prestaciones(datos, param(p, "cdgoTren"), sb);
			} else if (metodo.equals("obtenerRecorrido")) {
				recorrido(datos, param(p, "cdgoTren"), param(p, "cdgoGrupo"), sb);
			} else {
				throw new IllegalArgumentException("unknown method " + metodo);
			}
			respuesta = "<ns2:" + metodo + "Response xmlns:ns2=\"" + NAMESPACE + "\"><return>" + sb + "</return></ns2:" + metodo + "Response>";
		} catch (Exception e) {
			estado = 500;
			respuesta = "<S:Fault><faultcode>S:Client</faultcode><faultstring>" + ReplacementServer.xml(String.valueOf(e.getMessage())) + "</faultstring></S:Fault>";
		}
		String sobre = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><S:Envelope xmlns:S=\"" + SOAP + "\"><S:Body>" + respuesta + "</S:Body></S:Envelope>";
		ReplacementServer.responder(ex, estado, "text/xml; charset=utf-8", sobre.getBytes("UTF-8"));
	}

	/** One trenVirtual row per train of the day from origin to destination, by departure. */
	private void horarios(Datos d, String origen, String destino, LocalDate fecha, StringBuilder sb) {
		elemento(sb, "cdgoOrigen", origen);
		elemento(sb, "cdgoDestino", destino);
		List<Tren> trenes = new ArrayList<Tren>();
		for (Tren t : d.trenes) {
			if (t.sirve(origen, destino, fecha) != null) trenes.add(t);
		}
		trenes.sort(Comparator.comparing(t -> t.paradas.get(t.indice(origen)).salida));
		for (Tren t : trenes) {
			int[] ij = t.sirve(origen, destino, fecha);
			sb.append("<trenVirtual>");
			elemento(sb, "cdgoTren", t.cdgo);
			elemento(sb, "cdgoOrigen", origen);
			elemento(sb, "cdgoDestino", destino);
			elemento(sb, "nombreLargoOrigen", d.nombre(origen));
			elemento(sb, "nombreLargoDestino", d.nombre(destino));
			// kk.mm, as the app reads these two
			elemento(sb, "horaSalida", t.paradas.get(ij[0]).salida.replace(':', '.'));
			elemento(sb, "horaLlegada", t.paradas.get(ij[1]).llegada.replace(':', '.'));
			elemento(sb, "cdgoProducto", t.producto);
			elemento(sb, "esTrenVirtual", String.valueOf(t.esVirtual()));
			elemento(sb, "nombreCortoOrigen", d.nombreCorto(origen));
			elemento(sb, "nombreCortoDestino", d.nombreCorto(destino));
			elemento(sb, "cdgoTrenInicial", t.esVirtual() ? t.inicial : t.cdgo);
			elemento(sb, "cdgoOperador", t.operador);
			elemento(sb, "descripcionTren", t.descripcion);
			elemento(sb, "cdgoTrenVirtual", t.esVirtual() ? t.cdgo : "");
			elemento(sb, "grupoTren", t.grupo);
			elemento(sb, "cdgoTrenEnlace", t.esVirtual() ? t.enlace : "");
			elemento(sb, "cdgoEstacionEnlace", t.esVirtual() ? t.estacionEnlace : "");
			sb.append("</trenVirtual>");
		}
	}

	/** One precio row per class and fare of the train's product, for the km from origin to destination. */
	private void precios(Datos d, String origen, String destino, LocalDate fecha, String cdgoTren, StringBuilder sb) {
		elemento(sb, "cdgoTren", cdgoTren);
		Tren t = d.tren(cdgoTren);
		int[] ij = t == null ? null : t.sirve(origen, destino, fecha);
		if (ij == null) return;
		int km = t.paradas.get(ij[1]).km - t.paradas.get(ij[0]).km;
		Element producto = d.productos.get(t.producto);
		for (String clase : producto.getAttribute("clases").split(",")) {
			Element c = d.clases.get(clase);
			for (String tarifa : producto.getAttribute("tarifas").split(",")) {
				Element f = d.tarifas.get(tarifa);
				double importe = km * Double.parseDouble(c.getAttribute("euroKm")) * Double.parseDouble(f.getAttribute("factor"));
				sb.append("<precio>");
				elemento(sb, "origen", origen);
				elemento(sb, "destino", destino);
				elemento(sb, "fechaViaje", fecha.toString());
				elemento(sb, "cdgoTren", cdgoTren);
				elemento(sb, "cdgoClase", clase);
				elemento(sb, "textoClase", c.getAttribute("texto"));
				elemento(sb, "cdgoTarifa", tarifa);
				elemento(sb, "nombreTarifa", f.getAttribute("nombre"));
				elemento(sb, "importe", String.format(Locale.ROOT, "%.2f", importe));
				sb.append("</precio>");
			}
		}
	}

	/** One prestacion row per on-board service of the train. */
	private void prestaciones(Datos d, String cdgoTren, StringBuilder sb) {
		elemento(sb, "cdgoTren", cdgoTren);
		Tren t = d.tren(cdgoTren);
		if (t == null || t.prestaciones.isEmpty()) return;
		for (String cdgo : t.prestaciones.split(",")) {
			Element e = d.prestaciones.get(cdgo);
			sb.append("<prestacion>");
			elemento(sb, "cdgoTren", cdgoTren);
			elemento(sb, "cdgoPrestacion", cdgo);
			elemento(sb, "descPrestacion", e.getAttribute("desc"));
			elemento(sb, "txtoCortoPrestacion", e.getAttribute("corto"));
			sb.append("</prestacion>");
		}
	}

	/**
	 * The stops of the train (times HH:mm:ss; the first stop arrives when it leaves and the last
	 * leaves when it arrives), after esTrenVirtual and, for a virtual train, its trenVirtual part.
	 */
	private void recorrido(Datos d, String cdgoTren, String cdgoGrupo, StringBuilder sb) {
		Tren t = d.tren(cdgoTren);
		if (t != null && !t.grupo.equals(cdgoGrupo)) t = null;
		elemento(sb, "esTrenVirtual", String.valueOf(t != null && t.esVirtual()));
		if (t == null) return;
		if (t.esVirtual()) {
			sb.append("<trenVirtual>");
			elemento(sb, "cdgoEstacionEnlace", t.estacionEnlace);
			elemento(sb, "cdgoTrenEnlace", t.enlace);
			elemento(sb, "cdgoTrenInicial", t.inicial);
			elemento(sb, "cdgoTrenVirtual", t.cdgo);
			sb.append("</trenVirtual>");
		}
		for (Parada p : t.paradas) {
			String llegada = p.llegada != null ? p.llegada : p.salida;
			String salida = p.salida != null ? p.salida : p.llegada;
			sb.append("<recorrido>");
			elemento(sb, "cdgoEstacion", p.estacion);
			elemento(sb, "cdgoGrupo", t.grupo);
			elemento(sb, "cdgoTren", p.tren);
			elemento(sb, "horaLlegada", llegada + ":00");
			elemento(sb, "horaSalida", salida + ":00");
			elemento(sb, "kmsOrigen", String.valueOf(p.km));
			elemento(sb, "textoCortoEstacion", d.nombreCorto(p.estacion));
			elemento(sb, "txtoEstacion", d.nombre(p.estacion));
			sb.append("</recorrido>");
		}
	}

	private static String param(Map<String, String> p, String nombre) {
		String v = p.get(nombre);
		if (v == null || v.isEmpty()) throw new IllegalArgumentException("missing " + nombre);
		return v;
	}

	/** fechaViaje, yyyy-MM-dd. */
	private static LocalDate fecha(Map<String, String> p) {
		return LocalDate.parse(param(p, "fechaViaje"));
	}

	private static void elemento(StringBuilder sb, String nombre, String valor) {
		sb.append('<').append(nombre).append('>').append(ReplacementServer.xml(valor)).append("</").append(nombre).append('>');
	}

	private static Document leer(Object fuente) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		return fuente instanceof File ? f.newDocumentBuilder().parse((File) fuente)
				: f.newDocumentBuilder().parse((java.io.InputStream) fuente);
	}

	/** The child elements with that local name, or all of them when nombre is null. */
	private static List<Element> hijos(Element padre, String nombre) {
		List<Element> l = new ArrayList<Element>();
		NodeList n = padre.getChildNodes();
		for (int i = 0; i < n.getLength(); i++) {
			Node c = n.item(i);
			if (c instanceof Element && (nombre == null || nombre.equals(c.getLocalName()))) l.add((Element) c);
		}
		return l;
	}

	private static String texto(Element padre, String nombre) {
		return hijos(padre, nombre).get(0).getTextContent();
	}
}
