/*
 * Runs the medium-distance and AVE search flows against a replacement server that is started on
 * port 80 before each test, and checks what the timetable, itinerary, prices and station-detail
 * screens end up showing. The private helpers chain into one path. buscar launches the app through
 * arrancar, taps a network tab, picks both stations with elegir, fixes the date with fecha, taps
 * Buscar and waits for the timetable. tren then opens one row's itinerary. Answers arrive
 * asynchronously, so each wait polls a condition through esperarA while Dispositivo advances the
 * main looper, and assertions read views only after the data has landed.
 */
package com.garsanor.renfecercanias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.activities.DetalleEstacionAveActivity;
import com.garsanor.renfecercanias.activities.DetalleEstacionMDLDActivity;
import com.garsanor.renfecercanias.activities.ItinerarioActivity;
import com.garsanor.renfecercanias.activities.ItinerariosHorarioActivity;
import com.garsanor.renfecercanias.activities.NewHomeItinerariosActivity;
import com.garsanor.renfecercanias.activities.PreciosPrestacionesAveActivity;
import com.garsanor.renfecercanias.datamodel.EstacionAve;
import com.garsanor.renfecercanias.utils.MisPreferencias;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import stubserver.ReplacementServer;

/**
 * The MDLD (RED 2) and AVE (RED 3) networks on the SOAP service of stubs/server
 * (stubserver.ServicioTrenes, data stubs/data/trenes_ave): search, timetable with prices,
 * itinerary with route and services, the prices and services screen, station details.
 */
@RunWith(RobolectricTestRunner.class)
public class AveTest extends DesdeElArranque {

	@Before
	public void setUp() throws Exception {
		servidor = ReplacementServer.start(80);
	}

	// ---- navigation

	/** Taps a station of the list by its name. */
	private static void elegir(ListView lista, String nombre) {
		// Matching uses equals on the description, so accents and case must agree with the data
		// exactly. When two stations share a name, the first one in adapter order is chosen.
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			if (((EstacionAve) lista.getAdapter().getItem(i)).getmDescripcionEstacion().equals(nombre)) {
				// Passes a null view and gives i as both position and id, which is enough for a
				// listener that reads the item by position.
				lista.performItemClick(null, i, i);
				return;
			}
		}
		// Failing here names the missing station at the lookup itself, instead of leaving a later,
		// vaguer assertion to fail.
		throw new AssertionError("no station " + nombre);
	}

	/** The date picker's result: the given day of the week after today, at the given hour. */
	private void fecha(int diaSemana, int hora) {
		Calendar c = Calendar.getInstance();
		// Starting one day ahead puts the weekday strictly in the future. For example, asking for
		// MONDAY on a Monday moves to Tuesday first, then loops six more days to next Monday,
		// seven days away.
		c.add(Calendar.DAY_OF_MONTH, 1);
		while (c.get(Calendar.DAY_OF_WEEK) != diaSemana) c.add(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, hora);
		// Only the hour and minute are fixed. Seconds and milliseconds keep whatever the clock
		// had, and the text form below does not show them.
		c.set(Calendar.MINUTE, 0);
		// Sets both the Date and its text on the shared search object, as the date picker would.
		// With hora 6 the text ends in 06:00, because HH pads to two digits.
		app.getBusqueda().setFechaDate(c.getTime());
		app.getBusqueda().setTxtFecha(new SimpleDateFormat("dd/MM/yyyy HH:mm").format(c.getTime()));
	}

	/** From the start: the network's tab, both stations, the date, Buscar; the timetable once answered. */
	private ItinerariosHorarioActivity buscar(int tab, String origen, String destino, int diaSemana, int hora) throws Exception {
		NewHomeItinerariosActivity home = arrancar();
		// The tab is tapped before any station is chosen because the station lists change with the
		// tab: 9 entries for MDLD, 6 for AVE.
		home.findViewById(tab).performClick();
		home.findViewById(R.id.rltvOrigen).performClick();
		elegir((ListView) home.findViewById(R.id.lstEstacionesOrigen), origen);
		home.findViewById(R.id.rltvDestino).performClick();
		elegir((ListView) home.findViewById(R.id.ListViewDestino), destino);
		fecha(diaSemana, hora);
		home.findViewById(R.id.btnBuscar).performClick();
		// Waits up to 5 s for the search screen to start another activity, then builds it. If a
		// different activity starts, the cast fails at this point.
		final ItinerariosHorarioActivity h = (ItinerariosHorarioActivity) Dispositivo.siguiente(home, 5000);
		// A search counts as answered either when the list gets an adapter or when the no-data
		// text becomes visible. sinTrenes depends on the second case, where the adapter stays
		// null.
		esperarA(() -> ((ListView) h.findViewById(R.id.lstHorarios)).getAdapter() != null
				|| h.findViewById(R.id.txtNoHayDatos).getVisibility() == View.VISIBLE);
		return h;
	}

	/** Taps a train of the timetable; the itinerary once its route arrived. */
	private ItinerarioActivity tren(ItinerariosHorarioActivity h, int fila) throws Exception {
		ListView lista = h.findViewById(R.id.lstHorarios);
		// getChildAt only indexes rows that are laid out, so fila must be a row on screen. The
		// same index is passed as both position and id.
		lista.performItemClick(lista.getChildAt(fila), fila, fila);
		final ItinerarioActivity it = (ItinerarioActivity) Dispositivo.siguiente(h, 5000);
		// The itinerary is ready once its route list has an adapter. The tests then read the route
		// rows from that list.
		esperarA(() -> ((ListView) it.findViewById(R.id.lstDatosTarjeta)).getAdapter() != null);
		return it;
	}

	private static void esperarA(BooleanSupplier condicion) throws Exception {
		// Polls up to 100 times with esperar(100) between checks, which gives at least about 10 s
		// of both wall-clock and looper time.
		for (int i = 0; i < 100 && !condicion.getAsBoolean(); i++) Dispositivo.esperar(100);
		// Checking once more after the loop means a condition that becomes true during the last
		// wait still passes.
		assertTrue("no answer", condicion.getAsBoolean());
	}

	private static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int recurso(ImageView v) {
		// Returns the resource id that Robolectric recorded when it created the drawable. This
		// lets the test compare it directly with R.drawable constants.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	private static int fondo(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** Taps the services icon: hidden until the answer, which opens the services dialog; its texts. */
	private static String prestaciones(final ItinerarioActivity it) throws Exception {
		it.findViewById(R.id.imgBtnPrestaciones).performClick();
		// The icon turning INVISIBLE right after the click shows that the services request has
		// been sent. The wait below ends when the icon reappears with the answer.
		assertEquals(View.INVISIBLE, it.findViewById(R.id.imgBtnPrestaciones).getVisibility());
		esperarA(() -> it.findViewById(R.id.imgBtnPrestaciones).getVisibility() == View.VISIBLE);
		// Takes the newest dialog Robolectric has seen, so no other dialog may open between the
		// click and this line.
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialogo.isShowing());
		// Reads the texts from the dialog's whole decor view, so the title comes before the list
		// of services.
		return Dispositivo.textos(dialogo.getWindow().getDecorView());
	}

	// ---- jobs

	/** Job 1: the MDLD tab lists every station of Estaciones_MDLD, the AVE tab those marked AV 1; Buscar sends RED 2 or 3. */
	@Test
	public void busquedaMDLDyAve() throws Exception {
		NewHomeItinerariosActivity home = arrancar();
		ListView origen = home.findViewById(R.id.lstEstacionesOrigen);
		ListView destino = home.findViewById(R.id.ListViewDestino);

		home.findViewById(R.id.btnMLDistancia).performClick();
		// The MDLD tab fills both lists with the same 9 stations. The AVE tab then narrows origin
		// to 6, each with getIsAve true.
		assertEquals(9, origen.getAdapter().getCount());
		assertEquals(9, destino.getAdapter().getCount());
		home.findViewById(R.id.btnAve).performClick();
		assertEquals(6, origen.getAdapter().getCount());
		for (int i = 0; i < origen.getAdapter().getCount(); i++) {
			assertTrue(((EstacionAve) origen.getAdapter().getItem(i)).getIsAve());
		}
		home.findViewById(R.id.rltvOrigen).performClick();
		elegir(origen, "Madrid Puerta Sur");
		home.findViewById(R.id.rltvDestino).performClick();
		elegir(destino, "Barcelona Central");
		assertEquals("Madrid Puerta Sur", texto(home, R.id.txtOrigen));
		assertEquals("Barcelona Central", texto(home, R.id.txtDestino));
		home.findViewById(R.id.btnBuscar).performClick();
		// getNextStartedActivity consumes the recorded intent, so the MDLD search below reads only
		// its own intent.
		Intent busqueda = shadowOf(home).getNextStartedActivity();
		assertEquals(ItinerariosHorarioActivity.class.getName(), busqueda.getComponent().getClassName());
		assertEquals(3, busqueda.getIntExtra("RED", -1));

		// After the tab switches back, each network keeps its own origin. The MDLD origin becomes
		// 60800 while the AVE origin chosen earlier still holds 60100.
		home.findViewById(R.id.btnMLDistancia).performClick();
		home.findViewById(R.id.rltvOrigen).performClick();
		elegir(origen, "Salamanca");
		home.findViewById(R.id.rltvDestino).performClick();
		elegir(destino, "Cáceres");
		home.findViewById(R.id.btnBuscar).performClick();
		assertEquals(2, shadowOf(home).getNextStartedActivity().getIntExtra("RED", -1));
		assertEquals("60800", app.getBusqueda().getEstacionOrigenMDLD().getmCodEstacion());
		assertEquals("60100", app.getBusqueda().getEstacionOrigenAve().getmCodEstacion());
	}

	/** Job 2, RED 2: the trains with times, duration and name; a row's prices by class with tariff icons, a toast, closed again. */
	@Test
	public void horarioMDLDconPrecios() throws Exception {
		// Searches from Monday 06:00, so none of the 5 trains on this pair is filtered out by the
		// hour.
		ItinerariosHorarioActivity h = buscar(R.id.btnMLDistancia, "Madrid Puerta Sur", "Sevilla Este", Calendar.MONDAY, 6);
		assertEquals("Madrid Puerta Sur\nSevilla Este\n", texto(h, R.id.txtEstacionOrigen) + "\n" + texto(h, R.id.txtEstacionDestino) + "\n");
		ListView lista = h.findViewById(R.id.lstHorarios);
		assertEquals(5, lista.getAdapter().getCount());
		// textos collects the visible, non-empty texts in view order: departure, arrival, duration
		// and train name.
		assertEquals("06:30\n12:10\n5:40 h\nMD 13031\n", Dispositivo.textos(lista.getChildAt(0)));
		// The duration is arrival minus departure: 10:30 − 08:00 gives 2:30 h.
		assertEquals("08:00\n10:30\n2:30 h\nAVE 02081\n", Dispositivo.textos(lista.getChildAt(1)));

		lista.getChildAt(1).findViewById(R.id.imgBtnPrecios).performClick();
		// The price panel opens only after the prices answer arrives, so the test waits for it to
		// become VISIBLE rather than checking right after the tap.
		esperarA(() -> lista.getChildAt(1).findViewById(R.id.lnrTiposPrecios).getVisibility() == View.VISIBLE);
		View fila = lista.getChildAt(1);
		assertEquals(R.drawable.btn_precio_on, fondo(fila.findViewById(R.id.imgBtnPrecios)));
		// With the panel open, the row adds the two class headings and eight amounts after its
		// usual four texts. The amounts keep the decimal comma.
		assertEquals("08:00\n10:30\n2:30 h\nAVE 02081\nTurista\nPreferente\n49,46\n29,67\n56,87\n39,56\n75,36\n45,22\n86,66\n60,29\n",
				Dispositivo.textos(fila));
		// Inside the price panel, the first child of the second child is the Turista block. Each
		// entry of that block holds its tariff icon at child index 1.
		ViewGroup turista = (ViewGroup) ((ViewGroup) ((ViewGroup) fila.findViewById(R.id.lnrTiposPrecios)).getChildAt(1)).getChildAt(0);
		int[] iconos = {R.drawable.tarifa_general, R.drawable.tarifa_promo, R.drawable.tarifa_flexible, R.drawable.tarifa_mesa};
		for (int i = 0; i < iconos.length; i++) {
			assertEquals(iconos[i], recurso((ImageView) ((ViewGroup) turista.getChildAt(i)).getChildAt(1)));
		}
		// Tapping the second entry, whose icon is tarifa_promo, names that tariff in a toast.
		turista.getChildAt(1).performClick();
		assertEquals("Promo", ShadowToast.getTextOfLatestToast());
		// Only the tapped row expands; the panel of row 0 stays GONE.
		assertEquals(View.GONE, lista.getChildAt(0).findViewById(R.id.lnrTiposPrecios).getVisibility());

		lista.getChildAt(1).findViewById(R.id.imgBtnPrecios).performClick();
		// Closing sends no request and gives no answer to poll for, so a fixed wait lets the
		// change take effect.
		Dispositivo.esperar(300);
		assertEquals(View.GONE, lista.getChildAt(1).findViewById(R.id.lnrTiposPrecios).getVisibility());
		assertEquals(R.drawable.btn_precio, fondo(lista.getChildAt(1).findViewById(R.id.imgBtnPrecios)));
	}

	/** Job 2, RED 3: the AVE trains of the day and the prices of the second. */
	@Test
	public void horarioAveConPrecios() throws Exception {
		ItinerariosHorarioActivity h = buscar(R.id.btnAve, "Madrid Puerta Sur", "Barcelona Central", Calendar.MONDAY, 6);
		ListView lista = h.findViewById(R.id.lstHorarios);
		// The same origin on the AVE network gives a different set: 3 trains instead of 5.
		assertEquals(3, lista.getAdapter().getCount());
		assertEquals("07:00\n09:45\n2:45 h\nAVE 03071\n", Dispositivo.textos(lista.getChildAt(0)));
		assertEquals("17:00\n19:30\n2:30 h\nAVE 03171\n", Dispositivo.textos(lista.getChildAt(2)));
		lista.getChildAt(1).findViewById(R.id.imgBtnPrecios).performClick();
		esperarA(() -> lista.getChildAt(1).findViewById(R.id.lnrTiposPrecios).getVisibility() == View.VISIBLE);
		// endsWith skips the row's times and name, so only the price block is compared.
		assertTrue(Dispositivo.textos(lista.getChildAt(1)).endsWith("Turista\nPreferente\n65,21\n39,12\n74,99\n52,16\n99,36\n59,62\n114,26\n79,49\n"));
	}

	/** Job 2: trains leaving before the chosen hour are left out; none left shows the filter's notice. */
	@Test
	public void horarioFiltradoPorHora() throws Exception {
		// At 12:00 the list drops from 5 trains to 3. Those leaving before noon are removed, and
		// AVE 02121 comes first.
		ItinerariosHorarioActivity h = buscar(R.id.btnMLDistancia, "Madrid Puerta Sur", "Sevilla Este", Calendar.MONDAY, 12);
		ListView lista = h.findViewById(R.id.lstHorarios);
		assertEquals(3, lista.getAdapter().getCount());
		assertEquals("AVE 02121", ((TextView) lista.getChildAt(0).findViewById(R.id.txtTren)).getText().toString());

		// At 21:00 no train is left. Unlike the no-data case, the list keeps an adapter with 0
		// rows and a dialog explains that the filter removed them.
		h = buscar(R.id.btnMLDistancia, "Madrid Puerta Sur", "Sevilla Este", Calendar.MONDAY, 21);
		assertEquals(0, ((ListView) h.findViewById(R.id.lstHorarios)).getAdapter().getCount());
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(aviso.isShowing());
		assertEquals(app.getString(R.string.filtro_elimina_horarios), shadowOf(aviso).getMessage().toString());
	}

	/** Jobs 1 and 2 with stations no train joins: on either network the timetable says there is no data. */
	@Test
	public void sinTrenes() throws Exception {
		ItinerariosHorarioActivity h = buscar(R.id.btnMLDistancia, "Salamanca", "Cáceres", Calendar.MONDAY, 6);
		assertEquals(View.VISIBLE, h.findViewById(R.id.txtNoHayDatos).getVisibility());
		// When no train joins the stations, the list gets no adapter at all, only the no-data
		// text.
		assertNull(((ListView) h.findViewById(R.id.lstHorarios)).getAdapter());
		// the Valencia train runs on weekdays only
		h = buscar(R.id.btnAve, "Madrid Puerta Sur", "Valencia Norte", Calendar.SUNDAY, 6);
		assertEquals(View.VISIBLE, h.findViewById(R.id.txtNoHayDatos).getVisibility());
		// The same pair on a Monday has its one train, which shows the Sunday empty list comes
		// from the day and not from the stations.
		h = buscar(R.id.btnAve, "Madrid Puerta Sur", "Valencia Norte", Calendar.MONDAY, 6);
		assertEquals(1, ((ListView) h.findViewById(R.id.lstHorarios)).getAdapter().getCount());
	}

	/** Job 3, RED 2: train, duration, the route with origin and destination marked and the hidden stop; services. */
	@Test
	public void itinerarioMDLD() throws Exception {
		// Row 0 is MD 13031, leaving at 06:30. Córdoba Central is reached at 10:40, which gives
		// the 4:10 shown below.
		ItinerarioActivity it = tren(buscar(R.id.btnMLDistancia, "Madrid Puerta Sur", "Córdoba Central", Calendar.MONDAY, 6), 0);
		assertEquals("MD 13031", texto(it, R.id.txtNombreTren));
		assertEquals("4:10", texto(it, R.id.txtTiempo));
		ListView ruta = it.findViewById(R.id.lstDatosTarjeta);
		// Madrid (origin), [Alcázar hidden], Córdoba (destination), Sevilla (end of the line)
		assertEquals(3, ruta.getAdapter().getCount());
		assertEquals("Madrid Puerta Sur\n06:30\n", Dispositivo.textos(ruta.getChildAt(0)));
		// The middle row carries the hidden-stop marker before Córdoba, and shows both its arrival
		// (10:40) and departure (10:45).
		assertEquals("Más estaciones\nCórdoba Central\n10:40\n10:45\n", Dispositivo.textos(ruta.getChildAt(1)));
		assertEquals("Sevilla Este\n12:10\n", Dispositivo.textos(ruta.getChildAt(2)));
		TextView origen = ruta.getChildAt(0).findViewById(R.id.txtNombreEstacion);
		TextView destino = ruta.getChildAt(1).findViewById(R.id.txtNombreEstacion);
		TextView fin = ruta.getChildAt(2).findViewById(R.id.txtNombreEstacion);
		// The chosen origin and destination are drawn in black, while the stop beyond the
		// destination uses the start/end colour.
		assertEquals(android.graphics.Color.BLACK, origen.getCurrentTextColor());
		assertEquals(android.graphics.Color.BLACK, destino.getCurrentTextColor());
		assertEquals(app.getResources().getColor(R.color.color_letra_inicio_fin), fin.getCurrentTextColor());

		assertEquals("Prestaciones del tren\nCafetería\nPlazas accesibles\n", prestaciones(it));
	}

	/** Job 3, RED 3: a train with a change (virtual train): one change, the change stop marked, hidden stops either side; services. */
	@Test
	public void itinerarioAveConTransbordo() throws Exception {
		ItinerariosHorarioActivity h = buscar(R.id.btnAve, "Barcelona Central", "Sevilla Este", Calendar.MONDAY, 6);
		ListView lista = h.findViewById(R.id.lstHorarios);
		assertEquals(2, lista.getAdapter().getCount());
		// Barcelona 07:00 to Sevilla 14:30 gives a 7:30 h duration, counted over both legs.
		assertEquals("07:00\n14:30\n7:30 h\nAVE 09121\n", Dispositivo.textos(lista.getChildAt(0)));
		ItinerarioActivity it = tren(h, 0);
		assertEquals("AVE 09121", texto(it, R.id.txtNombreTren));
		// The train is counted with one change.
		assertEquals("1", texto(it, R.id.txtNumTransbordos));
		ListView ruta = it.findViewById(R.id.lstDatosTarjeta);
		// Barcelona, [Zaragoza], Madrid (change), [Córdoba], Sevilla
		assertEquals(3, ruta.getAdapter().getCount());
		// The change row shows its arrival at Madrid, 09:45, and the departure of the second leg,
		// 12:00. The marker before it stands for Zaragoza.
		assertEquals("Más estaciones\nMadrid Puerta Sur\n09:45\n12:00\n", Dispositivo.textos(ruta.getChildAt(1)));
		assertEquals(View.VISIBLE, ruta.getChildAt(1).findViewById(R.id.imgTransbordoLlegada).getVisibility());
		// The final row shows only an arrival time, after a hidden stop standing for Córdoba.
		assertEquals("Más estaciones\nSevilla Este\n14:30\n", Dispositivo.textos(ruta.getChildAt(2)));

		assertEquals("Prestaciones del tren\nWifi a bordo\nCafetería\nPlazas accesibles\n", prestaciones(it));
	}

	/** Job 4: the prices and services screen of the itinerary's train: one column of prices per class, the services. */
	@Test
	public void preciosYPrestaciones() throws Exception {
		ItinerarioActivity it = tren(buscar(R.id.btnAve, "Madrid Puerta Sur", "Barcelona Central", Calendar.MONDAY, 6), 0);
		it.findViewById(R.id.btnTarifas).performClick();
		// btnTarifas opens the prices and services screen. The cast is checked below with
		// instanceof, so a wrong screen fails the assertion instead of throwing.
		final Activity p = Dispositivo.siguiente(it, 5000);
		assertTrue(p instanceof PreciosPrestacionesAveActivity);
		final ViewGroup columnas = p.findViewById(R.id.lnrTiposPrecios);
		// The price columns are added only when the answer comes in, so the test waits for the
		// first child before counting.
		esperarA(() -> columnas.getChildCount() > 0);
		assertEquals(2, columnas.getChildCount());
		// This screen shows the same amounts as the second AVE row's price panel, but with decimal
		// points and one-letter class headings.
		assertEquals("T\n65.21\n39.12\n74.99\n52.16\n", Dispositivo.textos(columnas.getChildAt(0)));
		assertEquals("P\n99.36\n59.62\n114.26\n79.49\n", Dispositivo.textos(columnas.getChildAt(1)));
		assertEquals("Wifi a bordo\nCafetería\nCanal de audio\nPlazas accesibles\n", Dispositivo.textos(p.findViewById(R.id.lnrPrestaciones)));
	}

	/** Job 5, RED 2 from a route row: name, Desde fills the search on the MDLD tab. */
	@Test
	public void detalleEstacionMDLD() throws Exception {
		ItinerarioActivity it = tren(buscar(R.id.btnMLDistancia, "Madrid Puerta Sur", "Córdoba Central", Calendar.MONDAY, 6), 0);
		ListView ruta = it.findViewById(R.id.lstDatosTarjeta);
		// The tap goes to the row's inner parent layout, not through the list's item click, to
		// open the detail of Córdoba Central.
		ruta.getChildAt(1).findViewById(R.id.lnrPardreItemLista).performClick();
		Activity d = Dispositivo.siguiente(it, 5000);
		assertTrue(d instanceof DetalleEstacionMDLDActivity);
		assertEquals("Córdoba Central", texto(d, R.id.barTitle));

		// Desde returns to the search form with the MDLD tab selected, its 9 stations listed and
		// this station set as origin.
		d.findViewById(R.id.btnDesde).performClick();
		Activity home = Dispositivo.siguiente(d, 5000);
		assertTrue(home instanceof NewHomeItinerariosActivity);
		assertEquals(R.drawable.btn_selec_servicio_on, fondo(home.findViewById(R.id.btnMLDistancia)));
		assertEquals("Córdoba Central", texto(home, R.id.txtOrigen));
		assertEquals(9, ((ListView) home.findViewById(R.id.lstEstacionesOrigen)).getAdapter().getCount());
	}

	/** Job 5, RED 3 opened as the right menu does: name, Hasta fills the search on the AVE tab. */
	@Test
	public void detalleEstacionAve() throws Exception {
		// Starts the app first so the application and the server's data are loaded before the
		// detail screen is opened on its own.
		arrancar();
		// Stores network 3 in the preferences, which is what the detail screen and the search form
		// then go by for the AVE tab.
		MisPreferencias.setTipoRed(app, 3);
		Intent intent = new Intent(app, DetalleEstacionAveActivity.class);
		intent.putExtra("COD_ESTACION", "60300");
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// abrir builds the activity straight from the intent, with no activity that started it.
		Activity d = Dispositivo.abrir(intent);
		assertEquals("Zaragoza Delicias", texto(d, R.id.barTitle));
		assertEquals(View.VISIBLE, d.findViewById(R.id.btnDesde).getVisibility());

		d.findViewById(R.id.btnHasta).performClick();
		Activity home = Dispositivo.siguiente(d, 5000);
		assertNotNull(home);
		assertEquals(R.drawable.btn_selec_servicio_on, fondo(home.findViewById(R.id.btnAve)));
		// Only the AVE tab shows the selected background; Cercanías shows the plain one.
		assertEquals(R.drawable.btn_selec_servicio, fondo(home.findViewById(R.id.btnCercanias)));
		assertEquals("Zaragoza Delicias", texto(home, R.id.txtDestino));
		// After Hasta, the destination list holds the 6 AVE stations.
		assertEquals(6, ((ListView) home.findViewById(R.id.ListViewDestino)).getAdapter().getCount());
	}
}
