/*
 * Drives the app from its start (arrancar from DesdeElArranque) against a ReplacementServer on
 * port 80, checking the RED 1 screens: the station list the splash fetches and DataBaseFeve
 * stores, the search, the timetable, the itinerary and the station detail. The helpers chain as a
 * user would. buscar starts the app, waits for stored stations, sets tomorrow's hour with
 * elegirManana, picks both stations with elegir, taps Buscar and waits for the timetable.
 * abrirFila then opens a timetable row and waits for the itinerary's stops and fare. Every wait
 * polls through esperarHasta, because the screens' requests finish on their own.
 */
package com.garsanor.renfecercanias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.activities.DetalleEstacionFEVEActivity;
import com.garsanor.renfecercanias.activities.ItinerarioActivity;
import com.garsanor.renfecercanias.activities.ItinerariosHorarioActivity;
import com.garsanor.renfecercanias.activities.NewHomeItinerariosActivity;
import com.garsanor.renfecercanias.datamodel.EstacionFeve;
import com.garsanor.renfecercanias.db.DataBaseFeve;
import com.garsanor.renfecercanias.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubserver.ReplacementServer;
import stubserver.ServicioFeve;

/**
 * The Feve network (RED 1) on the data of stubs/data/feve: stations at start, the search, the
 * timetable, the itinerary and the station detail.
 */
@RunWith(RobolectricTestRunner.class)
public class FeveTest extends DesdeElArranque {

	/**
	 * Opens a new DataBaseFeve on each call and reads what is stored, so polling sees rows written
	 * after the test began; an empty list means the splash has not saved its stations yet.
	 */
	private ArrayList<EstacionFeve> estacionesGuardadas() {
		return new DataBaseFeve(app).open().getEstaciones();
	}

	/** Lets the screens and their requests run until the condition holds (10 s at most). */
	private void esperarHasta(BooleanSupplier condicion) throws Exception {
		// Up to 100 rounds of 100 ms. When time runs out it returns without failing, so each
		// caller asserts the outcome itself.
		for (int i = 0; i < 100 && !condicion.getAsBoolean(); i++) {
			Dispositivo.esperar(100);
		}
	}

	/** Waits for the splash's station request, which runs on its own. */
	private void esperarEstaciones() throws Exception {
		esperarHasta(() -> !estacionesGuardadas().isEmpty());
	}

	/** The date row: tomorrow at the given hour, through the date picker. */
	private void elegirManana(Activity home, int hora) throws Exception {
		home.findViewById(R.id.rltvFechaYHora).performClick();
		// The request intent is peeked before the picker opens, so the same intent can be handed
		// back with receiveResult after confirming; the result is delivered by hand.
		Intent pedido = shadowOf(home).peekNextStartedActivityForResult().intent;
		// Waits up to 5000 ms for the picker. On the day wheel, item 1 is tomorrow and item 0 is
		// today; the hour wheel's item is the hour itself and minutes are set to 0. For example,
		// hora 10 gives tomorrow at 10:00.
		Activity picker = Dispositivo.siguiente(home, 5000);
		((WheelView) picker.findViewById(R.id.day)).setCurrentItem(1);
		((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(hora);
		((WheelView) picker.findViewById(R.id.mins)).setCurrentItem(0);
		picker.findViewById(R.id.btnDialogConfirmar).performClick();
		// The home screen only learns the choice when this RESULT_OK result reaches it with the
		// peeked request intent.
		shadowOf(home).receiveResult(pedido, Activity.RESULT_OK, new Intent());
	}

	/** Picks the only station the typed text leaves in the list. */
	private void elegir(Activity home, int edit, int lista, String texto) {
		((EditText) home.findViewById(edit)).setText(texto);
		ListView lv = (ListView) home.findViewById(lista);
		// The typed text must narrow the list to exactly one row, or the test fails here; that row
		// is then clicked at position 0 with no view.
		assertEquals(1, lv.getAdapter().getCount());
		lv.performItemClick(null, 0, 0);
	}

	/** From the start: the FEVE tab, the date, both stations, Buscar; the timetable once answered. */
	private ItinerariosHorarioActivity buscar(int hora, String origen, String destino) throws Exception {
		NewHomeItinerariosActivity home = arrancar();
		// Waiting first lets the station lists hold the stored stations by the time elegir filters
		// them.
		esperarEstaciones();
		elegirManana(home, hora);
		home.findViewById(R.id.btnFeve).performClick();
		elegir(home, R.id.editTxtEstacionOrigen, R.id.lstEstacionesOrigen, origen);
		elegir(home, R.id.EditTextDestino, R.id.ListViewDestino, destino);
		home.findViewById(R.id.btnBuscar).performClick();
		Activity horarios = Dispositivo.siguiente(home, 5000);
		assertTrue(horarios instanceof ItinerariosHorarioActivity);
		// RED 1 marks the timetable as this network's; the núcleo search in ItinerariosTest passes
		// 0.
		assertEquals(1, horarios.getIntent().getIntExtra("RED", -1));
		// Either outcome ends the wait: an adapter on the list when trains come back, or a visible
		// txtNoHayDatos when none do. The caller checks which one happened.
		esperarHasta(() -> ((ListView) horarios.findViewById(R.id.lstHorarios)).getAdapter() != null
				|| horarios.findViewById(R.id.txtNoHayDatos).getVisibility() == View.VISIBLE);
		return (ItinerariosHorarioActivity) horarios;
	}

	/** A row of a list, as its adapter shows it. */
	private View fila(Activity a, int lista, int i) {
		ListView lv = (ListView) a.findViewById(lista);
		// Builds the row fresh from the adapter with no recycled view, so rows off screen are read
		// too and nothing depends on layout.
		return lv.getAdapter().getView(i, null, lv);
	}

	/** The texts of every row of a list. */
	private String[] filas(Activity a, int lista) {
		String[] filas = new String[((ListView) a.findViewById(lista)).getAdapter().getCount()];
		for (int i = 0; i < filas.length; i++) {
			// Newlines between the row's texts become spaces and the ends are trimmed. For
			// example, Arriondas, 08:15 and 08:35 on separate lines read "Arriondas 08:15 08:35".
			filas[i] = Dispositivo.textos(fila(a, lista, i)).replace('\n', ' ').trim();
		}
		return filas;
	}

	private String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Opens the given timetable row, checks that the itinerary keeps RED 1, and returns only once
	 * both the stops list and the fare text are filled.
	 */
	private ItinerarioActivity abrirFila(Activity horarios, int fila) throws Exception {
		((ListView) horarios.findViewById(R.id.lstHorarios)).performItemClick(null, fila, 0);
		Activity itinerario = Dispositivo.siguiente(horarios, 5000);
		assertEquals(1, itinerario.getIntent().getIntExtra("RED", -1));
		// the fare and the stops (of one train, then of the transfer train) come one after another
		esperarHasta(() -> ((ListView) itinerario.findViewById(R.id.lstDatosTarjeta)).getAdapter() != null
				&& texto(itinerario, R.id.txtPrecioBillete).length() > 0);
		return (ItinerarioActivity) itinerario;
	}

	@Test
	public void estacionesAlArrancarYSinServidorSeQuedan() throws Exception {
		servidor = ReplacementServer.start(80);
		arrancar();
		esperarEstaciones();
		ArrayList<EstacionFeve> guardadas = estacionesGuardadas();
		// 13 is the station count of the stubbed data, and the app's in-memory list must hold the
		// same count as the database.
		assertEquals(13, guardadas.size());
		assertEquals(13, app.get_listaEstacionesFeve().size());
		// Station "17" is looked up in the app's list. Its name, province and coordinates must
		// come through parsing unchanged, the coordinates to within 1e-9.
		EstacionFeve cabezon = app.getEstacionFEVE("17");
		assertEquals("Cabezón de la Sal", cabezon.getmNombre());
		assertEquals("39", cabezon.getmIdProvincia());
		assertEquals(43.308, cabezon.getmLatitud(), 1e-9);
		assertEquals(-4.235, cabezon.getmLongitud(), 1e-9);

		// With the server stopped and cleared, a second start must keep the stored stations
		// instead of wiping them, and the btnFeve tab must still list all 13 from storage.
		servidor.stop();
		servidor = null;
		NewHomeItinerariosActivity home = arrancar();
		// A fixed pause rather than esperarHasta, because the condition being checked is that
		// nothing changes.
		Dispositivo.esperar(1500);
		assertEquals(13, estacionesGuardadas().size());
		home.findViewById(R.id.btnFeve).performClick();
		assertEquals(13, ((ListView) home.findViewById(R.id.lstEstacionesOrigen)).getAdapter().getCount());
	}

	@Test
	public void buscarEnFeve() throws Exception {
		servidor = ReplacementServer.start(80);
		NewHomeItinerariosActivity home = arrancar();
		esperarEstaciones();
		home.findViewById(R.id.btnFeve).performClick();
		String[] lista = filas(home, R.id.lstEstacionesOrigen);
		assertEquals(13, lista.length);
		// Only the first two names are checked, which pins the list's order.
		assertEquals("Arriondas", lista[0]);
		assertEquals("Bilbao Concordia", lista[1]);
		// typed text without accents finds the name with them
		elegir(home, R.id.editTxtEstacionOrigen, R.id.lstEstacionesOrigen, "leon");
		assertEquals("León", texto(home, R.id.txtOrigen));
		elegir(home, R.id.EditTextDestino, R.id.ListViewDestino, "ovi");
		assertEquals("Oviedo", texto(home, R.id.txtDestino));
		home.findViewById(R.id.btnBuscar).performClick();
		// getNextStartedActivity takes the intent without opening the screen, so only the intent
		// and the search state kept by the app are checked.
		Intent horarios = shadowOf(home).getNextStartedActivity();
		assertEquals(ItinerariosHorarioActivity.class.getName(), horarios.getComponent().getClassName());
		assertEquals(1, horarios.getIntExtra("RED", -1));
		assertEquals(1, app.getBusqueda().getRed());
		// León, the chosen origin, has id "30" in the stubbed data.
		assertEquals("30", app.getBusqueda().getEstacionOrigenFeve().getmIdEstacion());
	}

	@Test
	public void horariosDesdeLaHoraElegida() throws Exception {
		servidor = ReplacementServer.start(80);
		ItinerariosHorarioActivity horarios = buscar(10, "ovi", "santan");
		// the 07:00 train is before the chosen hour; the 12:00 one changes at Arriondas
		String[] filas = filas(horarios, R.id.lstHorarios);
		assertEquals(2, filas.length);
		// A row reads departure, arrival, duration and transfers: 12:00 to 15:40 is 03:40 h with 1
		// transfer. startsWith leaves room for the rest of the row.
		assertTrue(filas[0], filas[0].startsWith("12:00 15:40 03:40 h 1"));
		assertTrue(filas[1], filas[1].startsWith("16:00 19:25 03:25 h 0"));
		assertEquals(View.GONE, horarios.findViewById(R.id.txtNoHayDatos).getVisibility());
	}

	@Test
	public void sinTrenesNoHayDatosYTrasLaHoraUnAviso() throws Exception {
		servidor = ReplacementServer.start(80);
		// no train joins Oviedo and León
		ItinerariosHorarioActivity horarios = buscar(6, "ovi", "leon");
		assertEquals(View.VISIBLE, horarios.findViewById(R.id.txtNoHayDatos).getVisibility());
		// With no trains the list gets no adapter at all, rather than an empty one.
		assertNull(((ListView) horarios.findViewById(R.id.lstHorarios)).getAdapter());

		// the last Oviedo - Arriondas train leaves at 16:00
		horarios = buscar(20, "ovi", "arri");
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(aviso.isShowing());
		assertEquals(horarios.getString(R.string.filtro_elimina_horarios), shadowOf(aviso).getMessage().toString());
	}

	@Test
	public void itinerarioConTransbordoYDirecto() throws Exception {
		servidor = ReplacementServer.start(80);
		ItinerariosHorarioActivity horarios = buscar(6, "ovi", "santan");
		ItinerarioActivity itinerario = abrirFila(horarios, 0);
		assertEquals("03:40", texto(itinerario, R.id.txtTiempo));
		assertEquals("1", texto(itinerario, R.id.txtNumTransbordos));
		assertEquals("6,05€", texto(itinerario, R.id.txtPrecioBillete));
		String[] paradas = filas(itinerario, R.id.lstDatosTarjeta);
		// Ten rows: the stops of both trains, with the transfer station shown once, carrying an
		// arrival and a departure.
		assertEquals(10, paradas.length);
		assertEquals("Oviedo 07:00", paradas[0]);
		assertEquals("Infiesto 07:55", paradas[3]);
		// the transfer: arrival of the first train, departure of the second
		assertEquals("Arriondas 08:15 08:35", paradas[4]);
		assertEquals("Llanes 09:05", paradas[5]);
		assertEquals("Santander 10:40", paradas[9]);
		// the line colour is the resource's colour, not its id
		View linea = fila(itinerario, R.id.lstDatosTarjeta, 1).findViewById(R.id.imgTipoEstacion);
		assertEquals(itinerario.getResources().getColor(R.color.gris_lineas_feve_genericas), ((ColorDrawable) linea.getBackground()).getColor());

		// From 06:00 the rows are 07:00, 12:00 and 16:00, the last two being the ones
		// horariosDesdeLaHoraElegida sees from 10:00. So row 2 is the 16:00 direct train.
		itinerario = abrirFila(horarios, 2);
		assertEquals("03:25", texto(itinerario, R.id.txtTiempo));
		assertEquals("0", texto(itinerario, R.id.txtNumTransbordos));
		paradas = filas(itinerario, R.id.lstDatosTarjeta);
		assertEquals(10, paradas.length);
		assertEquals("Arriondas 17:15", paradas[4]);
		assertEquals("Santander 19:25", paradas[9]);
	}

	@Test
	public void detalleDeEstacion() throws Exception {
		servidor = ReplacementServer.start(80);
		ItinerarioActivity itinerario = abrirFila(buscar(6, "ovi", "santan"), 0);
		// Row 4 is the Arriondas transfer. Clicking it starts the detail through the application
		// context, so the intent is read from the app's shadow rather than the itinerary's.
		fila(itinerario, R.id.lstDatosTarjeta, 4).findViewById(R.id.lnrPardreItemLista).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(DetalleEstacionFEVEActivity.class.getName(), intent.getComponent().getClassName());
		Activity detalle = Dispositivo.abrir(intent);
		assertEquals("Arriondas", texto(detalle, R.id.barTitle));

		// btnDesde makes the station the origin and keeps the search's destination, Santander.
		detalle.findViewById(R.id.btnDesde).performClick();
		Activity home = Dispositivo.siguiente(detalle, 5000);
		assertTrue(home instanceof NewHomeItinerariosActivity);
		assertEquals("Arriondas", texto(home, R.id.txtOrigen));
		assertEquals("Santander", texto(home, R.id.txtDestino));
		// btnHasta makes the station the destination instead; its id in the stubbed data is "14".
		detalle.findViewById(R.id.btnHasta).performClick();
		home = Dispositivo.siguiente(detalle, 5000);
		assertEquals("Arriondas", texto(home, R.id.txtDestino));
		assertEquals("14", app.getBusqueda().getEstacionDestinoFeve().getmIdEstacion());
	}

	@Test
	public void estacionQueElServicioYaNoConoceNoDaDatos() throws Exception {
		servidor = ReplacementServer.start(80);
		// the stations the app stored include one that the service no longer knows
		File datos = File.createTempFile("feve", null);
		datos.deleteOnExit();
		// The stub data file is copied with one extra station line appended, and a ServicioFeve
		// serving the copy replaces the stations handler. The app therefore stores a station that
		// the timetable data does not know.
		Files.write(datos.toPath(), (new String(Files.readAllBytes(new File(ReplacementServer.DATOS, "feve").toPath()), StandardCharsets.UTF_8)
				+ "estacion;99;Apeadero Cerrado;33;43.3000;-5.5000;2\n").getBytes(StandardCharsets.UTF_8));
		servidor.addHandler(ServicioFeve.RUTA_ESTACIONES, new ServicioFeve(datos));
		// "apeadero" matches only the appended station.
		ItinerariosHorarioActivity horarios = buscar(6, "ovi", "apeadero");
		assertEquals(View.VISIBLE, horarios.findViewById(R.id.txtNoHayDatos).getVisibility());
		boolean registrado = false;
		// Besides the screen showing no data, the service's error must reach the log under this
		// tag with the message "Estación desconocida".
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("error controlado Servidor: ")) {
			registrado |= "Estación desconocida".equals(item.msg);
		}
		assertTrue("the parser logs the service's error", registrado);
	}
}
