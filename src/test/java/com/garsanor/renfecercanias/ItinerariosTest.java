/*
 * Drives the search form, the date and time picker, the RED 0 timetable and the itinerary from the
 * app's start, each test against a ReplacementServer on port 80 started in setUp. The private
 * helpers stand in for the user. elegir opens a station list and taps a named row; elegirFecha
 * moves the picker's wheels through arrastrar's synthetic touch drags; confirmar hands the
 * picker's result back; buscar taps Buscar and returns the screen it opens. Lists are read through
 * their adapters, and the main looper is idled after actions so posted work has run before
 * anything is asserted.
 */
package com.garsanor.renfecercanias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.activities.DetalleEstacionActivity;
import com.garsanor.renfecercanias.activities.HomeAvisosActivity;
import com.garsanor.renfecercanias.activities.ItinerarioActivity;
import com.garsanor.renfecercanias.activities.NewHomeItinerariosActivity;
import com.garsanor.renfecercanias.activities.PlanoElegidoActivity;
import com.garsanor.renfecercanias.activities.WebViewActivity;
import com.garsanor.renfecercanias.datamodel.Busqueda;
import com.garsanor.renfecercanias.statics.Datos;
import com.garsanor.renfecercanias.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stubserver.ReplacementServer;

/**
 * The itinerary search (NewHomeItinerariosActivity), the date picker, the núcleo timetable
 * (ItinerariosHorarioActivity, RED 0) and the itinerary (ItinerarioActivity, RED 0), from the
 * app's start, against the replacement server's timetable (stubs/data/horarios_nucleos).
 */
@RunWith(RobolectricTestRunner.class)
public class ItinerariosTest extends DesdeElArranque {

	@Before
	public void setUp() throws Exception {
		// Each test gets its own server, kept in the base class's servidor field.
		servidor = ReplacementServer.start(80);
	}

	// ---------------------------------------------------------------- search form

	@Test
	public void buscarFiltrandoEligiendoBorrandoEIntercambiando() throws Exception {
		Activity home = arrancar();
		ListView origenes = (ListView) home.findViewById(R.id.lstEstacionesOrigen);
		assertEquals(14, nombres(origenes).size());

		// Typed text filters regardless of accents and case.
		escribir(home, R.id.editTxtEstacionOrigen, "SA");
		// Matching is by substring anywhere in the name, not by prefix: "SA" also keeps Los
		// Rosales.
		assertEquals(Arrays.asList("Los Rosales", "San Blas Este", "Sant Andreu Riu"), nombres(origenes));
		escribir(home, R.id.editTxtEstacionOrigen, "álamos");
		assertEquals(Arrays.asList("Los Álamos"), nombres(origenes));
		// The cross empties the field and lists every station again.
		home.findViewById(R.id.imgBorrar).performClick();
		assertEquals("", texto(home, R.id.editTxtEstacionOrigen));
		assertEquals(14, nombres(origenes).size());

		elegir(home, true, "alamos", "Los Álamos");
		assertEquals(View.GONE, home.findViewById(R.id.rltvListaOrigen).getVisibility());

		// The destination list opens with the origin's núcleo only.
		home.findViewById(R.id.rltvDestino).performClick();
		ListView destinos = (ListView) home.findViewById(R.id.ListViewDestino);
		assertEquals(View.VISIBLE, home.findViewById(R.id.rltvListaDestino).getVisibility());
		// Only 8 of the 14 stations share the origin's núcleo.
		assertEquals(8, nombres(destinos).size());
		escribir(home, R.id.EditTextDestino, "zz");
		assertEquals(0, nombres(destinos).size());
		home.findViewById(R.id.deleteDestino).performClick();
		assertEquals("", texto(home, R.id.EditTextDestino));
		assertEquals(8, nombres(destinos).size());
		escribir(home, R.id.EditTextDestino, "BLÁS");
		pulsarFila(destinos, "San Blas Este");
		assertEquals("San Blas Este", texto(home, R.id.txtDestino));

		home.findViewById(R.id.btnSwapEstaciones).performClick();
		assertEquals("San Blas Este", texto(home, R.id.txtOrigen));
		assertEquals("Los Álamos", texto(home, R.id.txtDestino));
		// The swap also changes the search state kept by the app, not just the labels.
		assertEquals("Los Álamos", app.getBusqueda().getEstacionDestino().get_descripcion());
		// Swapped back, so the search runs from Los Álamos to San Blas Este.
		home.findViewById(R.id.btnSwapEstaciones).performClick();

		Activity horario = buscar(home);
		assertEquals(0, horario.getIntent().getIntExtra("RED", -1));
		assertEquals("Los Álamos", texto(horario, R.id.txtEstacionOrigen));
		assertEquals("San Blas Este", texto(horario, R.id.txtEstacionDestino));
		esperarHorarios(horario);
	}

	@Test
	public void cadaRedGuardaSusEstaciones() throws Exception {
		Activity home = arrancar();
		// The Feve stations, which the splash's request takes from the Feve service.
		for (int i = 0; i < 100 && app.get_listaEstacionesFeve().isEmpty(); i++) Dispositivo.esperar(100);
		elegir(home, true, "delicias", "Delicias");
		elegir(home, false, "vallehermoso", "Vallehermoso");

		ListView origenes = (ListView) home.findViewById(R.id.lstEstacionesOrigen);
		String[][] redes = {
				{"FEVE", "Llanes", "Santander"},
				{"MDLD", "Salamanca", "Cáceres"},
				{"AVE", "Madrid Puerta Sur", "Barcelona Central"}};
		int[] botones = {R.id.btnFeve, R.id.btnMLDistancia, R.id.btnAve};
		int[] estaciones = {13, 9, 6};
		// Tab red maps to index red-1 in redes, botones and estaciones. Each tab starts with no
		// origin and lists its own count, for example 13 for FEVE, before a pair is picked with no
		// filter text.
		for (int red = 1; red <= 3; red++) {
			home.findViewById(botones[red - 1]).performClick();
			// A short pause lets the tab load its list before it is counted.
			Dispositivo.esperar(300);
			assertEquals(redes[red - 1][0], estaciones[red - 1], nombres(origenes).size());
			assertEquals("", texto(home, R.id.txtOrigen));
			elegir(home, true, "", redes[red - 1][1]);
			elegir(home, false, "", redes[red - 1][2]);
		}
		// Each network keeps its own stations.
		home.findViewById(R.id.btnCercanias).performClick();
		assertEquals("Delicias", texto(home, R.id.txtOrigen));
		assertEquals("Vallehermoso", texto(home, R.id.txtDestino));
		home.findViewById(R.id.btnMLDistancia).performClick();
		assertEquals("Salamanca", texto(home, R.id.txtOrigen));
	}

	@Test
	public void buscarSinDatosValidosMuestraSuAviso() throws Exception {
		Activity home = arrancar();
		home.findViewById(R.id.btnBuscar).performClick();
		// With neither station chosen, the alert is still the one about different stations.
		assertEquals(app.getString(R.string.msg_elegir_estaciones_diferentes), ultimoDialogo());

		elegir(home, true, "delicias", "Delicias");
		home.findViewById(R.id.btnBuscar).performClick();
		// With only an origin, the missing-station message is shown.
		assertEquals(app.getString(R.string.msg_elegir_estacion), ultimoDialogo());

		elegir(home, false, "delicias", "Delicias");
		home.findViewById(R.id.btnBuscar).performClick();
		assertEquals(app.getString(R.string.msg_elegir_estaciones_diferentes), ultimoDialogo());

		elegir(home, false, "rosales", "Los Rosales");
		// A null active network makes the connection check fail once the stations are valid.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		home.findViewById(R.id.btnBuscar).performClick();
		assertEquals(app.getString(R.string.no_conexion_internet), ultimoDialogo());

		((TextView) home.findViewById(R.id.txtFechaYHora)).setText("");
		home.findViewById(R.id.btnBuscar).performClick();
		assertEquals(app.getString(R.string.msg_elegir_fecha_hora), ultimoDialogo());

		// None of these alerts may open a screen.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void estacionesCercanasDeLaRedActiva() throws Exception {
		Activity home = arrancar();
		// No fix yet, as on a phone's first start (the static outlives the earlier tests here).
		Datos.loc = null;
		home.findViewById(R.id.btnBuscarEstacionesCercanasOrigen).performClick();
		// Without a fix, both buttons only show the gps_trabajando alert.
		assertEquals(app.getString(R.string.gps_trabajando), ultimoDialogo());
		home.findViewById(R.id.btnBuscarEstacionesCercanasDestino).performClick();
		assertEquals(app.getString(R.string.gps_trabajando), ultimoDialogo());

		// A fix while the screen listens.
		Dispositivo.posicion(Dispositivo.LATITUD, Dispositivo.LONGITUD);

		// One tap fills both lists with the nearest stations and their distances, nearest first,
		// starting with Madrid Centro at 1.6 km.
		home.findViewById(R.id.btnBuscarEstacionesCercanasOrigen).performClick();
		List<String> cercanas = Arrays.asList("Madrid Centro\n1.6 km\n", "Delicias\n2.1 km\n", "Vallehermoso\n2.6 km\n", "Los Álamos\n3.9 km\n");
		assertEquals(cercanas, filas((ListView) home.findViewById(R.id.lstEstacionesOrigen)));
		assertEquals(cercanas, filas((ListView) home.findViewById(R.id.ListViewDestino)));

		// In the btnAve tab, only that network's stations near the fix are listed.
		home.findViewById(R.id.btnAve).performClick();
		home.findViewById(R.id.btnBuscarEstacionesCercanasDestino).performClick();
		assertEquals(Arrays.asList("Madrid Puerta Sur\n1.6 km\n"), filas((ListView) home.findViewById(R.id.ListViewDestino)));
	}

	// ---------------------------------------------------------------- date and time picker

	@Test
	public void selectorDeFechaYHora() throws Exception {
		Activity home = arrancar();
		String ahora = texto(home, R.id.txtFechaYHora);
		assertTrue(ahora, ahora.startsWith("Hoy "));

		home.findViewById(R.id.rltvFechaYHora).performClick();
		Activity selector = Dispositivo.siguiente(home, 5000);
		WheelView dia = (WheelView) selector.findViewById(R.id.day);
		WheelView hora = (WheelView) selector.findViewById(R.id.hour);
		WheelView minutos = (WheelView) selector.findViewById(R.id.mins);
		assertEquals(0, dia.getCurrentItem());
		assertEquals(121, dia.getViewAdapter().getItemsCount());
		// arrastrar moves by rows from the current item, so a drag of 2 from item 0 lands on day
		// 2.
		arrastrar(dia, 2);
		assertEquals(2, dia.getCurrentItem());
		// The all-day toggle disables the hour wheels: a drag does not move them.
		selector.findViewById(R.id.toggleBtn).performClick();
		int horaAntes = hora.getCurrentItem();
		arrastrar(hora, 3);
		assertEquals(horaAntes, hora.getCurrentItem());
		selector.findViewById(R.id.toggleBtn).performClick();
		// Drags are relative, so the target minus the current item reaches hour 9 whatever the
		// wheel showed.
		arrastrar(hora, 9 - hora.getCurrentItem());
		arrastrar(minutos, 15 - minutos.getCurrentItem());
		confirmar(home, selector, R.id.btnDialogConfirmar);
		// Day 2 is shown as "Pasado mañana", and the search date becomes two days from today at
		// 09:15.
		assertEquals("Pasado mañana 09:15", texto(home, R.id.txtFechaYHora));
		assertEquals(dentroDe(2) + " 09:15", fecha(app.getBusqueda()));

		// Opened again, the wheels show the choice; cancel leaves it.
		home.findViewById(R.id.rltvFechaYHora).performClick();
		selector = Dispositivo.siguiente(home, 5000);
		assertEquals(2, ((WheelView) selector.findViewById(R.id.day)).getCurrentItem());
		assertEquals(9, ((WheelView) selector.findViewById(R.id.hour)).getCurrentItem());
		assertEquals(15, ((WheelView) selector.findViewById(R.id.mins)).getCurrentItem());
		// Moving the day and then cancelling must leave both the label and the search date as they
		// were.
		arrastrar((WheelView) selector.findViewById(R.id.day), 3);
		confirmar(home, selector, R.id.btnDialogCancelar);
		assertEquals("Pasado mañana 09:15", texto(home, R.id.txtFechaYHora));
		assertEquals(dentroDe(2) + " 09:15", fecha(app.getBusqueda()));

		// All day, six days ahead: the date alone, and the time that marks it.
		elegirFecha(home, 6, -1, 0);
		String seisDias = dentroDe(6);
		// All day shows the date alone as dd/MM/yyyy, rebuilt here from the yyyyMMdd string:
		// characters 6 to 8 are the day, 4 to 6 the month, 0 to 4 the year.
		assertEquals(seisDias.substring(6, 8) + "/" + seisDias.substring(4, 6) + "/" + seisDias.substring(0, 4), texto(home, R.id.txtFechaYHora));
		assertEquals(seisDias + " 03:56", fecha(app.getBusqueda()));
		assertTrue(app.getBusqueda().isTodoElDia());
		// Opened again and confirmed as it stands, it stays all day.
		elegirFecha(home, 6, -1, 0);
		assertEquals(seisDias + " 03:56", fecha(app.getBusqueda()));
		assertTrue(app.getBusqueda().isTodoElDia());
	}

	@Test
	public void unTodoElDiaAnteriorNoQuitaElFiltroDeHora() throws Exception {
		Activity home = arrancar();
		elegirFecha(home, 6, -1, 0);
		// A timed choice after an all-day one must clear isTodoElDia, so the timetable starts at
		// 08:30 instead of covering the whole day.
		elegirFecha(home, 1, 8, 30);
		assertEquals("Mañana 08:30", texto(home, R.id.txtFechaYHora));
		assertFalse(app.getBusqueda().isTodoElDia());
		elegir(home, true, "vallehermoso", "Vallehermoso");
		elegir(home, false, "delicias", "Delicias");
		Activity horario = buscar(home);
		esperarHorarios(horario);
		// The first row departs at exactly the chosen 08:30.
		assertEquals("08:30", filaHorario(horario, 0)[0]);
	}

	// ---------------------------------------------------------------- núcleo timetable

	@Test
	public void horarioDelNucleoDirectosYConTransbordo() throws Exception {
		Activity home = arrancar();
		elegirFecha(home, 1, 7, 0);
		elegir(home, true, "vallehermoso", "Vallehermoso");
		elegir(home, false, "delicias", "Delicias");
		Activity horario = buscar(home);
		esperarHorarios(horario);

		assertEquals("Mañana 07:00", texto(horario, R.id.txtFecha));
		assertEquals(View.GONE, horario.findViewById(R.id.txtNoHayDatos).getVisibility());
		// Salida, llegada, duración, transbordos, líneas: C2 then C3 at Madrid Centro, or C1.
		assertEquals(Arrays.asList("07:00", "07:15", "15 min", "1", "2"), Arrays.asList(filaHorario(horario, 0)));
		assertEquals(Arrays.asList("07:06", "07:16", "10 min", "0", "1"), Arrays.asList(filaHorario(horario, 1)));
		assertEquals(Arrays.asList("07:26", "07:36", "10 min", "0", "1"), Arrays.asList(filaHorario(horario, 2)));
		assertEquals(Arrays.asList("07:30", "07:45", "15 min", "1", "2"), Arrays.asList(filaHorario(horario, 3)));
		ListView lista = (ListView) horario.findViewById(R.id.lstHorarios);
		// The stubbed timetable gives 81 rows from 07:00 for this pair.
		assertEquals(81, lista.getAdapter().getCount());
	}

	@Test
	public void sinTrenesNoHayDatos() throws Exception {
		Activity home = arrancar();
		// From 23:00 no train of the stubbed timetable fits this pair, so the list gets no adapter
		// and txtNoHayDatos shows.
		elegirFecha(home, 1, 23, 0);
		elegir(home, true, "rosales", "Los Rosales");
		elegir(home, false, "delicias", "Delicias");
		Activity horario = buscar(home);
		esperarHorarios(horario);
		assertEquals(View.VISIBLE, horario.findViewById(R.id.txtNoHayDatos).getVisibility());
		assertNull(((ListView) horario.findViewById(R.id.lstHorarios)).getAdapter());
	}

	@Test
	public void invertirSentido() throws Exception {
		Activity home = arrancar();
		elegir(home, true, "alamos", "Los Álamos");
		elegir(home, false, "blas", "San Blas Este");
		Activity horario = buscar(home);
		esperarHorarios(horario);

		horario.findViewById(R.id.btnSwapEstaciones).performClick();
		// peek leaves the intent queued, so the next screen can still be opened from it.
		Intent vuelta = shadowOf(horario).peekNextStartedActivity();
		assertEquals(NewHomeItinerariosActivity.class.getName(), vuelta.getComponent().getClassName());
		// The swap returns to the search screen with CLEAR_TOP and the stations exchanged, instead
		// of reloading the timetable.
		assertTrue((vuelta.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		Activity invertida = Dispositivo.siguiente(horario, 5000);
		assertEquals("San Blas Este", texto(invertida, R.id.txtOrigen));
		assertEquals("Los Álamos", texto(invertida, R.id.txtDestino));
		Activity vueltaHorario = buscar(invertida);
		esperarHorarios(vueltaHorario);
		assertEquals("San Blas Este", texto(vueltaHorario, R.id.txtEstacionOrigen));
		assertTrue(((ListView) vueltaHorario.findViewById(R.id.lstHorarios)).getAdapter().getCount() > 0);
	}

	// ---------------------------------------------------------------- itinerary

	@Test
	public void itinerarioDelNucleo() throws Exception {
		Activity home = arrancar();
		elegirFecha(home, 1, 7, 0);
		elegir(home, true, "alamos", "Los Álamos");
		elegir(home, false, "blas", "San Blas Este");
		Activity horario = buscar(home);
		esperarHorarios(horario);
		ListView horarios = (ListView) horario.findViewById(R.id.lstHorarios);
		horarios.performItemClick(null, 0, 0);
		Activity itinerario = Dispositivo.siguiente(horario, 5000);
		assertTrue(itinerario instanceof ItinerarioActivity);
		assertEquals(0, itinerario.getIntent().getIntExtra("RED", -1));
		// Idling the main looper lets the itinerary's posted loading finish before its views are
		// read.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Los Álamos", texto(itinerario, R.id.txtEstacionOrigen));
		assertEquals("San Blas Este", texto(itinerario, R.id.txtEstacionDestino));
		// For RED 0, the programado string follows the duration.
		assertEquals("30 min " + app.getString(R.string.programado), texto(itinerario, R.id.txtTiempo));
		assertEquals("1", texto(itinerario, R.id.txtNumTransbordos));
		assertEquals("1,85€", texto(itinerario, R.id.txtPrecioBillete));
		ListView paradas = (ListView) itinerario.findViewById(R.id.lstDatosTarjeta);
		// The trip's stations, the change at Madrid Centro with its arrival, departure and tracks.
		assertEquals(Arrays.asList("Los Álamos\n07:14\nVía 2\n", "Delicias\n", "Madrid Centro\n07:22\nVía 1\n07:36\nVía 2\n", "San Blas Este\n07:44\n"),
				filas(paradas));

		// Notices of the trip's stations and lines.
		assertEquals(View.VISIBLE, itinerario.findViewById(R.id.lnrNotificaciones).getVisibility());
		// The notice count is read from the screen and must equal the rows of the notices list it
		// opens.
		int avisos = Integer.parseInt(texto(itinerario, R.id.txtNumeroNotificaciones));
		assertTrue(avisos > 0);
		itinerario.findViewById(R.id.lnrNotificaciones).performClick();
		Activity listaAvisos = Dispositivo.siguiente(itinerario, 5000);
		assertTrue(listaAvisos instanceof HomeAvisosActivity);
		assertEquals(avisos, ((ListView) listaAvisos.findViewById(R.id.lstAvisos)).getAdapter().getCount());

		// The núcleo's fares page, served by the replacement server.
		itinerario.findViewById(R.id.btnTarifas).performClick();
		Activity web = Dispositivo.siguiente(itinerario, 5000);
		assertTrue(web instanceof WebViewActivity);
		// The page name carries the núcleo code 10, the same COD_CIUDAD the plan and the station
		// detail receive below.
		String url = "http://app.garsanor.example/web/tarifas_10.html";
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals(app.getString(R.string.tarifas), texto(web, R.id.barTitle));

		// The trip's tour on the núcleo's plan.
		itinerario.findViewById(R.id.btnVerAnimacionItinerario).performClick();
		PlanoElegidoActivity plano = (PlanoElegidoActivity) Dispositivo.siguiente(itinerario, 5000);
		assertEquals(3, plano.getIntent().getIntExtra("TIPO_PLANO", -1));
		assertEquals(10, plano.getIntent().getIntExtra("COD_CIUDAD", -1));
		assertEquals("Los Álamos", texto(plano, R.id.txtEstacionOrigen));
		assertEquals("San Blas Este", texto(plano, R.id.txtEstacionDestino));
		assertEquals(View.VISIBLE, plano.findViewById(R.id.navigation_bar_itinerario).getVisibility());
		// The plan's counter is unfinished while the tour plays and reports finished after the
		// three-second wait.
		assertFalse(plano.isFinishContador());
		Dispositivo.esperar(3000);
		assertTrue(plano.isFinishContador());

		// A station row opens its detail.
		View fila = paradas.getChildAt(2);
		// getChildAt reads the laid-out third row, Madrid Centro; unlike the adapter reads
		// elsewhere, this relies on the list having been laid out.
		fila.findViewById(R.id.lnrPardreItemLista).performClick();
		// The detail starts through the application context, so its intent comes from the app's
		// shadow.
		Intent detalle = shadowOf(app).getNextStartedActivity();
		assertEquals(DetalleEstacionActivity.class.getName(), detalle.getComponent().getClassName());
		assertEquals("Madrid Centro", detalle.getStringExtra("nombreEstacion"));
		assertEquals("18001", detalle.getStringExtra("COD_ESTACION"));
		assertEquals(10, detalle.getIntExtra("COD_CIUDAD", -1));
		Activity estacion = Dispositivo.abrir(detalle);
		assertEquals("Madrid Centro", texto(estacion, R.id.barTitle));
	}

	// ---------------------------------------------------------------- stations of the Ave tab

	@Test
	public void listaAveLeidaDelFicheroSoloConEstacionesAve() throws Exception {
		Activity home = arrancar();
		// As when the system brings the search screen back without the splash having run.
		app.setmListaEstacionesAve(null);
		// With the list cleared, the btnAve tab loads its stations again and lists only the 6 Ave
		// ones, while the MDLD list is checked to hold 9.
		home.findViewById(R.id.btnAve).performClick();
		Dispositivo.esperar(1000);
		assertEquals(Arrays.asList("Madrid Puerta Sur", "Barcelona Central", "Zaragoza Delicias", "Córdoba Central", "Sevilla Este", "Valencia Norte"),
				nombres((ListView) home.findViewById(R.id.lstEstacionesOrigen)));
		assertEquals(6, app.getmListaEstacionesAve().size());
		assertEquals(9, app.getmListaEstacionesMDLD().size());
	}

	// ---------------------------------------------------------------- navigation

	/** Types into a field of the form. */
	private static void escribir(Activity a, int campo, String texto) {
		((EditText) a.findViewById(campo)).setText(texto);
		// Idling lets any work posted by the text change finish before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Filters the origin or destination list with the text and picks the named station. */
	private static void elegir(Activity home, boolean origen, String texto, String nombre) {
		// The origin row is tapped only when its list is hidden, since at start it is already
		// shown (the first test filters it without a tap). The destination row is tapped every
		// time.
		if (!origen || home.findViewById(R.id.rltvListaOrigen).getVisibility() != View.VISIBLE) {
			home.findViewById(origen ? R.id.rltvOrigen : R.id.rltvDestino).performClick();
		}
		// Empty text leaves the filter as it is, as the per-network picks do.
		if (!texto.isEmpty()) escribir(home, origen ? R.id.editTxtEstacionOrigen : R.id.EditTextDestino, texto);
		pulsarFila((ListView) home.findViewById(origen ? R.id.lstEstacionesOrigen : R.id.ListViewDestino), nombre);
		assertEquals(nombre, texto(home, origen ? R.id.txtOrigen : R.id.txtDestino));
	}

	private static void pulsarFila(ListView lista, String nombre) {
		// The row is looked up by the adapter's names, so the position matches the filtered list.
		// A missing name fails with the names the list had.
		int fila = nombres(lista).indexOf(nombre);
		assertTrue(nombre + " in " + nombres(lista), fila >= 0);
		lista.performItemClick(null, fila, fila);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps Buscar and shows the screen it opens. */
	private static Activity buscar(Activity home) throws Exception {
		home.findViewById(R.id.btnBuscar).performClick();
		// Up to 5000 ms for the next screen; null would mean Buscar opened nothing.
		Activity siguiente = Dispositivo.siguiente(home, 5000);
		assertNotNull(siguiente);
		return siguiente;
	}

	private static void esperarHorarios(Activity horario) throws Exception {
		// The timetable loads while progressTarifas shows; after up to 10 s it must be gone.
		for (int i = 0; i < 100 && horario.findViewById(R.id.progressTarifas).getVisibility() == View.VISIBLE; i++) {
			Dispositivo.esperar(100);
		}
		assertEquals(View.GONE, horario.findViewById(R.id.progressTarifas).getVisibility());
	}

	/** Picks a day (0 today), hour and minute (hora -1: all day) in the picker and confirms. */
	private static void elegirFecha(Activity home, int dia, int hora, int minuto) throws Exception {
		home.findViewById(R.id.rltvFechaYHora).performClick();
		Activity selector = Dispositivo.siguiente(home, 5000);
		WheelView ruedaDia = (WheelView) selector.findViewById(R.id.day);
		// Relative drag: the target day minus the current item.
		arrastrar(ruedaDia, dia - ruedaDia.getCurrentItem());
		ToggleButton todoElDia = (ToggleButton) selector.findViewById(R.id.toggleBtn);
		// The toggle is tapped only when its state differs from the one wanted (all day when hora
		// is negative), so repeated calls end in the same state.
		if (todoElDia.isChecked() != (hora < 0)) todoElDia.performClick();
		// The hour and minute wheels are left alone for all day, since the toggle disables them.
		if (hora >= 0) {
			WheelView ruedaHora = (WheelView) selector.findViewById(R.id.hour);
			WheelView ruedaMinutos = (WheelView) selector.findViewById(R.id.mins);
			arrastrar(ruedaHora, hora - ruedaHora.getCurrentItem());
			arrastrar(ruedaMinutos, minuto - ruedaMinutos.getCurrentItem());
		}
		confirmar(home, selector, R.id.btnDialogConfirmar);
	}

	/** Taps Aceptar or Cancelar and hands the picker's result back to the form. */
	private static void confirmar(Activity home, Activity selector, int boton) {
		selector.findViewById(boton).performClick();
		assertTrue(selector.isFinishing());
		// The picker's own starting intent is the request, and its result code and intent are
		// handed to home as if returned.
		shadowOf(home).receiveResult(selector.getIntent(), shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A vertical drag of the finger upwards by the given rows (downwards if negative). */
	private static void arrastrar(WheelView rueda, int filas) {
		// The gesture starts at the wheel's centre.
		float x = rueda.getWidth() / 2f;
		float y = rueda.getHeight() / 2f;
		// The drag covers filas times the height of the first child row; for example, 2 rows of 40
		// px end 80 px higher.
		float y2 = y - filas * rueda.getChildAt(0).getHeight();
		long t = SystemClock.uptimeMillis();
		rueda.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten MOVE steps spread the distance so the wheel sees a drag rather than a jump, and UP
		// lands on the end point.
		for (int k = 1; k <= 10; k++) {
			rueda.dispatchTouchEvent(MotionEvent.obtain(t, t + k, MotionEvent.ACTION_MOVE, x, y + (y2 - y) * k / 10f, 0));
		}
		rueda.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x, y2, 0));
	}

	// ---------------------------------------------------------------- what the screens show

	private static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The station names a list shows. */
	private static List<String> nombres(ListView lista) {
		List<String> nombres = new ArrayList<String>();
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			// Rows are built fresh from the adapter, so every row is read, not only the ones on
			// screen.
			View fila = lista.getAdapter().getView(i, null, lista);
			nombres.add(((TextView) fila.findViewById(R.id.txtNombreEstacion)).getText().toString());
		}
		return nombres;
	}

	/** The visible texts of each row of a list. */
	private static List<String> filas(ListView lista) {
		List<String> filas = new ArrayList<String>();
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			// Dispositivo.textos gives the row's visible texts, each followed by a newline, as the
			// expected values in the tests show.
			filas.add(Dispositivo.textos(lista.getAdapter().getView(i, null, lista)));
		}
		return filas;
	}

	/** Departure, arrival, duration, transfers and number of line icons of a timetable row. */
	private static String[] filaHorario(Activity horario, int posicion) {
		ListView lista = (ListView) horario.findViewById(R.id.lstHorarios);
		View fila = lista.getAdapter().getView(posicion, null, lista);
		// The last value counts lnrLineas' children, for example 2 when the trip changes from C2
		// to C3.
		return new String[] {
				((TextView) fila.findViewById(R.id.txtSalida)).getText().toString(),
				((TextView) fila.findViewById(R.id.txtLlegada)).getText().toString(),
				((TextView) fila.findViewById(R.id.txtDuracion)).getText().toString(),
				((TextView) fila.findViewById(R.id.txtTranbordos)).getText().toString(),
				String.valueOf(((LinearLayout) fila.findViewById(R.id.lnrLineas)).getChildCount())};
	}

	private static String ultimoDialogo() {
		// Idling lets a posted dialog show first. It is dismissed after reading, so the next check
		// sees a new one.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialogo.isShowing());
		String mensaje = shadowOf(dialogo).getMessage().toString();
		dialogo.dismiss();
		return mensaje;
	}

	private static String fecha(Busqueda b) {
		// The yyyyMMdd date plus HH:mm, so it compares as text with dentroDe's date and a time.
		return new SimpleDateFormat("yyyyMMdd HH:mm").format(b.getFechaDate());
	}

	private static String dentroDe(int dias) {
		// Adds days to today on the default calendar, matching the day wheel's offset from today.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, dias);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}
}
