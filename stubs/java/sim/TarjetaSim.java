/*
 * Stand-in for the phone's SIM, on which the transport card sits: these machines have no SIM.
 * It holds one sample card as the SIM's records, by name (the validations numbered from 1:
 * validacion.1.fechaHora and so on). leer() hands out a copy of the records, or null while the
 * card is out (setPresente(false)), as a phone whose SIM holds no card.
 */
package sim;

import java.util.HashMap;
import java.util.Map;

public final class TarjetaSim {

	private static final Map<String, String> TARJETA = new HashMap<String, String>();
	static {
		TARJETA.put("tipoTarjeta", "Personalizada");
		TARJETA.put("version", "2");
		TARJETA.put("activa", "Sí");
		TARJETA.put("fechaInicio", "15/01/2024");
		TARJETA.put("fechaCaducidad", "15/01/2029");
		TARJETA.put("nucleo", "Madrid");
		TARJETA.put("codigoViajero", "000123456");
		TARJETA.put("tarjetaActiva", "ACTIVA");

		TARJETA.put("titulo.descripcion", "Bono 10 viajes");
		TARJETA.put("titulo.interpretacionZonal", "Zonas A y B1");
		TARJETA.put("titulo.zona1", "A");
		TARJETA.put("titulo.zona2", "B1");
		TARJETA.put("titulo.estado", "Activo");
		TARJETA.put("titulo.fechaDesde", "01/06/2024");
		TARJETA.put("titulo.fechaHasta", "30/06/2024");
		TARJETA.put("titulo.fechaCarga", "31/05/2024");
		TARJETA.put("titulo.precio", "12,20");
		TARJETA.put("titulo.viajesPendientesDia", "4");

		TARJETA.put("usuario.nombreApellidos", "Ana García López");
		TARJETA.put("usuario.tipoDocumento", "DNI");
		TARJETA.put("usuario.genero", "Mujer");
		TARJETA.put("usuario.fechaNacimiento", "12/03/1985");
		TARJETA.put("usuario.idioma", "Castellano");

		validacion(1, "Madrid", "03/06/2024 08:12", "Entrada", "Bono 10 viajes", "18001", "1", "1");
		validacion(2, "Madrid", "03/06/2024 08:41", "Salida", "Bono 10 viajes", "18006", "1", "0");
		validacion(3, "Madrid", "04/06/2024 18:05", "Entrada", "Bono 10 viajes", "18002", "2", "2");
	}

	private static boolean sPresente = true;

	private TarjetaSim() {
	}

	private static void validacion(int n, String nucleo, String fechaHora, String tipo, String titulo,
			String estacion, String usuarios, String viajesDescontados) {
		String v = "validacion." + n + ".";
		TARJETA.put(v + "nucleo", nucleo);
		TARJETA.put(v + "fechaHora", fechaHora);
		TARJETA.put(v + "tipo", tipo);
		TARJETA.put(v + "titulo", titulo);
		TARJETA.put(v + "estacion", estacion);
		TARJETA.put(v + "usuarios", usuarios);
		TARJETA.put(v + "viajesDescontados", viajesDescontados);
	}

	/** Puts the card on the SIM, or takes it out. */
	public static void setPresente(boolean presente) {
		sPresente = presente;
	}

	/** The card's records, or null when there is no card. */
	public static Map<String, String> leer() {
		return sPresente ? new HashMap<String, String>(TARJETA) : null;
	}
}
