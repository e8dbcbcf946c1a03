/*
 * Drives the app's map screens the way a user would and checks what they show and what their taps
 * change. Each test starts the app, walks through menus, lists and buttons to a map, then reads
 * the markers back by reflection. It checks the markers' titles, icons and positions, taps one
 * with synthetic touch events, and follows the popup's or dialog's buttons. The shared search held
 * by app (origin, destination and network) is the state most assertions read. Helpers split into
 * navigation, v1 map readers (MapView overlays), v2 map readers (GoogleMap markers), and the
 * low-level touch and field-reading tools they all rely on.
 */
package com.garsanor.renfecercanias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.activities.BuscarEstacionActivity;
import com.garsanor.renfecercanias.activities.DetalleEstacionActivity;
import com.garsanor.renfecercanias.activities.DetalleEstacionAveActivity;
import com.garsanor.renfecercanias.activities.DetalleEstacionFEVEActivity;
import com.garsanor.renfecercanias.activities.DetalleEstacionMDLDActivity;
import com.garsanor.renfecercanias.activities.GoogleMapsActivity;
import com.garsanor.renfecercanias.activities.GoogleMapsV2Activity;
import com.garsanor.renfecercanias.activities.NewHomeItinerariosActivity;
import com.garsanor.renfecercanias.datamodel.Estacion;
import com.garsanor.renfecercanias.datamodel.EstacionAve;
import com.garsanor.renfecercanias.datamodel.EstacionFeve;
import com.garsanor.renfecercanias.db.DataBaseFeve;
import com.garsanor.renfecercanias.googleMaps.CercaniasItemizedOverlay;
import com.garsanor.renfecercanias.statics.Datos;
import com.garsanor.renfecercanias.utils.MisPreferencias;
import com.garsanor.renfecercanias.wheel.WheelView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ReplacementServer;

/**
 * The two map screens: GoogleMapsActivity (maps v1) with each query the app sends it, and
 * GoogleMapsV2Activity (maps v2) from the search screen's and the plans' map buttons. Markers
 * placed from the data, a tap on one, and what each button of its popup or dialog does.
 */
@RunWith(RobolectricTestRunner.class)
public class MapasTest extends DesdeElArranque {

	/**
	 * Runs before every test, so each test gets its own server for the app's requests.
	 */
	@Before
	public void setUp() throws Exception {
		// ReplacementServer is started on port 80 and kept in servidor, which this class uses but
		// does not declare.
		servidor = ReplacementServer.start(80);
	}

	// ---------------------------------------------------------------- jobs of the v1 map

	@Test
	public void cercaDeMiEnElMapa() throws Exception {
		// arrancar here is the override below, so the phone already has a fix when the near-me
		// screen opens.
		Activity home = arrancar();
		((ListView) home.findViewById(R.id.slidingmenuList)).performItemClick(null, 1, 1);
		// Dispositivo.siguiente waits up to 5000 ms for the activity that home started; the
		// sliding menu's item at position 1 leads to the screen with btnVerEnMap.
		Activity cerca = Dispositivo.siguiente(home, 5000);
		// The fix is given again after the near-me screen opens, so that screen's own listener
		// also receives it before the map is asked for.
		Dispositivo.posicion(Dispositivo.LATITUD, Dispositivo.LONGITUD);
		cerca.findViewById(R.id.btnVerEnMap).performClick();
		Activity mapa = Dispositivo.siguiente(cerca, 5000);
		// Leaves the map 300 ms to lay out and add its layers before markers and pixel positions
		// are read.
		Dispositivo.esperar(300);
		MapView mv = mapaV1(mapa);

		List<OverlayItem> items = marcadores(mv);
		// The four nearest stations in this data, in the order the screen added them.
		assertEquals(Arrays.asList("Madrid Centro", "Delicias", "Vallehermoso", "Los Álamos"), titulos(items));
		for (int icono : iconos(items)) assertEquals(R.drawable.ic_cercanias, icono);
		// The location layer is added first, so station markers are drawn above it.
		assertTrue(mv.getOverlays().get(0) instanceof MyLocationOverlay);
		assertEnVista(mv, items);

		// Index 1 is Delicias, so the station the screen records for the tap must carry Delicias's
		// code.
		Estacion delicias = tocarV1(mv, items, 1);
		assertEquals("18002", delicias.get_codigo());
		popupEn(mapa, mv, items.get(1), "Delicias", View.VISIBLE, View.VISIBLE);

		// The station name in the popup opens the Cercanías detail with the station code and city
		// code 10.
		Intent detalle = pulsar(mapa, R.id.relativeNombre);
		assertEquals(DetalleEstacionActivity.class.getName(), detalle.getComponent().getClassName());
		assertEquals("18002", detalle.getStringExtra("COD_ESTACION"));
		assertEquals(10, detalle.getIntExtra("COD_CIUDAD", 0));
		assertTrue(Dispositivo.abrir(detalle) instanceof DetalleEstacionActivity);

		// Desde stores Delicias as origin and sets the network to 0, which is what the Cercanías
		// tests expect.
		assertEquals(NewHomeItinerariosActivity.class.getName(), pulsar(mapa, R.id.relativeDesde).getComponent().getClassName());
		assertEquals("Delicias", app.getBusqueda().getEstacionOrigen().get_descripcion());
		assertEquals(0, app.getBusqueda().getRed());
		// Tapping Los Álamos (index 3) replaces the popup's station, so the following Hasta stores
		// Los Álamos, not Delicias.
		tocarV1(mv, items, 3);
		Intent hasta = pulsar(mapa, R.id.relativeHasta);
		assertEquals("Los Álamos", app.getBusqueda().getEstacionDestino().get_descripcion());
		// Opening the search form shows the chosen destination among its texts.
		Activity busqueda = Dispositivo.abrir(hasta);
		assertTrue(Dispositivo.textos(busqueda.getWindow().getDecorView()).contains("Los Álamos"));
	}

	/** The station picker (opened as the older search screen opens it) for the origin, then for the destination. */
	@Test
	public void buscarEstacionEnElMapa() throws Exception {
		arrancar();
		// A destination in another núcleo is dropped when a station becomes the origin.
		Activity detalle = Dispositivo.abrir(new Intent(app, DetalleEstacionActivity.class).putExtra("nombreEstacion", "Delicias")
				.putExtra("COD_ESTACION", "18002").putExtra("COD_CIUDAD", 10));
		// Delicias (núcleo 10) goes in as destination first, so choosing an origin in núcleo 50
		// has something to drop.
		detalle.findViewById(R.id.btnHasta).performClick();
		detalle = Dispositivo.abrir(new Intent(app, DetalleEstacionActivity.class).putExtra("nombreEstacion", "Barcelona Centre")
				.putExtra("COD_ESTACION", "71001").putExtra("COD_CIUDAD", 50));
		detalle.findViewById(R.id.btnDesde).performClick();
		assertNull(app.getBusqueda().getEstacionDestino());

		// The extra origin=true opens the picker in origin mode, which decides which popup buttons
		// the map shows.
		Activity buscar = Dispositivo.abrir(new Intent(app, BuscarEstacionActivity.class).putExtra("origen", true));
		buscar.findViewById(R.id.btnBuscarEnMapa).performClick();
		Activity mapa = Dispositivo.siguiente(buscar, 5000);
		Dispositivo.esperar(300);
		MapView mv = mapaV1(mapa);
		List<OverlayItem> items = marcadores(mv);
		// With no destination set the map shows all 14 stations of the data, in the app's list
		// order.
		assertEquals(14, items.size());
		List<Estacion> todas = app.getListaEstaciones();
		for (int i = 0; i < items.size(); i++) {
			assertEquals(todas.get(i).get_descripcion(), titulos(items).get(i));
			// Stations of núcleo 50 get the Rodalies icon and all others the Cercanías icon; a
			// station with código de núcleo 10 therefore expects ic_cercanias.
			assertEquals("50".equals(todas.get(i).get_codigoNucleo()) ? R.drawable.ic_rodalies : R.drawable.ic_cercanias,
					(int) iconos(items).get(i));
		}
		assertEnVista(mv, items);

		// choosing the origin: the popup has no "Hasta"
		Estacion elegida = tocarV1(mv, items, items.size() - 1);
		// In origin mode the popup keeps Desde and hides Hasta.
		popupEn(mapa, mv, items.get(items.size() - 1), elegida.get_descripcion(), View.VISIBLE, View.GONE);
		pulsar(mapa, R.id.relativeDesde);
		assertEquals(elegida, app.getBusqueda().getEstacionOrigen());

		// choosing the destination: only the stations of the origin's núcleo, no "Desde"
		buscar = Dispositivo.abrir(new Intent(app, BuscarEstacionActivity.class).putExtra("origen", false));
		buscar.findViewById(R.id.btnBuscarEnMapa).performClick();
		mapa = Dispositivo.siguiente(buscar, 5000);
		Dispositivo.esperar(300);
		mv = mapaV1(mapa);
		items = marcadores(mv);
		assertEquals(app.getListaEstaciones(elegida.get_codigoNucleo()).size(), items.size());
		Estacion destino = tocarV1(mv, items, items.size() - 1);
		assertEquals(elegida.get_codigoNucleo(), destino.get_codigoNucleo());
		// Destination mode is the mirror image: Desde hidden, Hasta shown.
		popupEn(mapa, mv, items.get(items.size() - 1), destino.get_descripcion(), View.GONE, View.VISIBLE);
		pulsar(mapa, R.id.relativeHasta);
		assertEquals(destino, app.getBusqueda().getEstacionDestino());
	}

	/** Oviedo - Llanes on the 07:00 train, changing at Arriondas for Llanes. */
	@Test
	public void itinerarioYEstacionDeFeveEnElMapa() throws Exception {
		// Six markers for the Feve trip: start, three plain stops, the transfer at Arriondas and
		// the end; marker 2 is Pola de Siero, whose code is 12, whose station map opens with
		// tipoConsulta 7 and 13 markers.
		Activity mapa = itinerarioYEstacion(itinerario(R.id.btnFeve, "Oviedo", "Llanes"), Arrays.asList(R.drawable.ic_feve_inicio,
				R.drawable.ic_estacion_normal, R.drawable.ic_estacion_normal, R.drawable.ic_estacion_normal,
				R.drawable.ic_feve_transbordo, R.drawable.ic_feve_fin), "LineaPuntosFeve", 2, "Pola de Siero",
				DetalleEstacionFEVEActivity.class, "12", 7, 13);
		// Choosing a Feve station as origin switches the search to network 1.
		pulsar(mapa, R.id.relativeDesde);
		assertEquals("12", app.getBusqueda().getEstacionOrigenFeve().getmIdEstacion());
		assertEquals(1, app.getBusqueda().getRed());
		pulsar(mapa, R.id.relativeHasta);
		assertEquals("12", app.getBusqueda().getEstacionDestinoFeve().getmIdEstacion());
	}

	/** Madrid Puerta Sur - Córdoba Central on the MD 13031, by Alcázar de San Juan. */
	@Test
	public void itinerarioYEstacionDeMDLDEnElMapa() throws Exception {
		// Three markers (start, Alcázar de San Juan at index 1, end); the station map opens with
		// tipoConsulta 9 and every MDLD station.
		Activity mapa = itinerarioYEstacion(itinerario(R.id.btnMLDistancia, "Madrid Puerta Sur", "Córdoba Central"),
				Arrays.asList(R.drawable.ic_feve_inicio, R.drawable.ic_estacion_normal, R.drawable.ic_feve_fin),
				"LineaPuntosMDLD", 1, "Alcázar de San Juan", DetalleEstacionMDLDActivity.class, "60700", 9,
				app.getmListaEstacionesMDLD().size());
		pulsar(mapa, R.id.relativeDesde);
		assertEquals("60700", app.getBusqueda().getEstacionOrigenMDLD().getmCodEstacion());
		// An MDLD origin sets network 2 both in the search and in the stored preference.
		assertEquals(2, app.getBusqueda().getRed());
		assertEquals(2, MisPreferencias.getTipoRed(app));
		pulsar(mapa, R.id.relativeHasta);
		assertEquals("60700", app.getBusqueda().getEstacionDestinoMDLD().getmCodEstacion());
	}

	/** Madrid Puerta Sur - Barcelona Central on the AVE 03071, by Zaragoza Delicias. */
	@Test
	public void itinerarioYEstacionDeAveEnElMapa() throws Exception {
		// Barcelona Central is marker 2, the last of three; its station map opens with
		// tipoConsulta 11 and every AVE station.
		Activity mapa = itinerarioYEstacion(itinerario(R.id.btnAve, "Madrid Puerta Sur", "Barcelona Central"),
				Arrays.asList(R.drawable.ic_feve_inicio, R.drawable.ic_estacion_normal, R.drawable.ic_feve_fin),
				"LineaPuntosAve", 2, "Barcelona Central", DetalleEstacionAveActivity.class, "60200", 11,
				app.getmListaEstacionesAve().size());
		// at the map's own zoom, not fitted to all the stations: Madrid is off the screen
		assertTrue(mapaV1(mapa).getProjection().toPixels(app.getmHashMapEstacionesAve().get("60100").getGeoPoint(), null).x < 0);
		pulsar(mapa, R.id.relativeDesde);
		assertEquals("60200", app.getBusqueda().getEstacionOrigenAve().getmCodEstacion());
		// An AVE origin sets network 3.
		assertEquals(3, app.getBusqueda().getRed());
		pulsar(mapa, R.id.relativeHasta);
		assertEquals("60200", app.getBusqueda().getEstacionDestinoAve().getmCodEstacion());
	}

	// ---------------------------------------------------------------- jobs of the v2 map

	/** Origin and then destination on the map; the earlier map, left behind, takes no event. */
	@Test
	public void mapaDeLaBusquedaDeCercanias() throws Exception {
		// The search form's own map button opens the v2 map for the origin.
		Activity home = arrancar();
		home.findViewById(R.id.btnBuscarEnMapa).performClick();
		// The map is built through a controller, not reached with Dispositivo.siguiente, so the
		// test can later pause and stop it.
		ActivityController<?> origen = abrirControlado(shadowOf(home).getNextStartedActivity());
		Activity v2 = (Activity) origen.get();
		List<Marker> marcadores = marcadoresV2(v2);
		assertEquals(14, marcadores.size());
		// All 14 markers must fit in the view, so the camera was fitted to them.
		assertEnVistaV2(v2, marcadores);
		List<Estacion> todas = app.getListaEstaciones();
		for (int i = 0; i < todas.size(); i++) {
			// Markers follow the station list's order, compared by latitude to 1e-9 and by icon
			// with the same núcleo 50 rule as the v1 map.
			assertEquals(todas.get(i).get_latitud(), marcadores.get(i).getPosition().latitude, 1e-9);
			assertEquals("50".equals(todas.get(i).get_codigoNucleo()) ? R.drawable.ic_rodalies : R.drawable.ic_cercanias,
					marcadores.get(i).getIcon().getResourceId());
		}
		Estacion elegida = todas.get(todas.size() - 1);
		// tocarV2 fails unless the tap opened the dialog tagged "dialog".
		DialogFragment dialogo = tocarV2(v2, marcadores.get(todas.size() - 1));
		assertTrue(Dispositivo.textos(dialogo.getView()).startsWith(elegida.get_descripcion() + "\n"));
		// The dialog shows one line icon per Cercanías line that stops at the station.
		assertEquals(elegida.getListaCorrespondenciasLineasCercanias().size(),
				((ViewGroup) dialogo.getView().findViewById(R.id.layoutIconosLineas)).getChildCount());
		// arrow1 takes the station as origin and returns to the search form.
		dialogo.getView().findViewById(R.id.arrow1).performClick();
		assertEquals(elegida, app.getBusqueda().getEstacionOrigen());
		Intent siguiente = shadowOf(v2).getNextStartedActivity();
		assertEquals(NewHomeItinerariosActivity.class.getName(), siguiente.getComponent().getClassName());
		// The first map is paused and stopped, like a screen left in the back stack, before the
		// destination map is used.
		origen.pause().stop();

		// The form is reopened from the intent the map sent, so it shows the chosen origin.
		home = Dispositivo.abrir(siguiente);
		home.findViewById(R.id.btnMapaDestino).performClick();
		Activity v2b = Dispositivo.siguiente(home, 5000);
		Dispositivo.esperar(300);
		List<Marker> todos = marcadoresV2(v2b);
		assertEquals(14, todos.size());
		Marker ultimo = todos.get(todos.size() - 1);
		// arrow2 in the second map's dialog takes the last marker as destination.
		tocarV2(v2b, ultimo).getView().findViewById(R.id.arrow2).performClick();
		Estacion destino = app.getBusqueda().getEstacionDestino();
		// The destination is matched to the marker by latitude because the stored object is looked
		// up by the screen.
		assertEquals(ultimo.getPosition().latitude, destino.get_latitud(), 1e-9);
		assertNotNull(shadowOf(v2b).getNextStartedActivity());
		// getNextStartedActivity consumes the intents it returns, so any intent left on the
		// stopped map means it also handled the tap.
		assertNull("the earlier map took the event", shadowOf(v2).getNextStartedActivity());
		// The destination choice must leave the origin alone.
		assertEquals(elegida, app.getBusqueda().getEstacionOrigen());

		tocarV2(v2b, ultimo).getView().findViewById(R.id.icono).performClick();
		Intent detalle = shadowOf(v2b).getNextStartedActivity();
		assertEquals(DetalleEstacionActivity.class.getName(), detalle.getComponent().getClassName());
		assertEquals(destino.get_codigo(), detalle.getStringExtra("COD_ESTACION"));
		// The detail opened from a destination map carries origen=false.
		assertEquals(false, detalle.getExtras().get("origen"));
		assertTrue(Dispositivo.abrir(detalle) instanceof DetalleEstacionActivity);

		// with a destination chosen, the origin's map shows only its núcleo
		home.findViewById(R.id.btnBuscarEnMapa).performClick();
		Activity v2c = Dispositivo.siguiente(home, 5000);
		Dispositivo.esperar(300);
		// Now the origin's map counts only the stations of the destination's núcleo.
		assertEquals(app.getListaEstaciones(destino.get_codigoNucleo()).size(), marcadoresV2(v2c).size());
	}

	/** Before the phone has a fix the map still shows every station (none counts as near). */
	@Test
	public void mapaSinPosicion() throws Exception {
		// super.arrancar skips the override, so no fix is sent.
		Activity home = super.arrancar();
		// Clears any fix kept from earlier in the process, so the map truly has none.
		Datos.loc = null;
		Activity v2 = mapaDeLaBusqueda(home);
		// Without a fix no station is filtered out as far away: every station gets a marker.
		assertEquals(app.getListaEstaciones().size(), marcadoresV2(v2).size());
	}

	@Test
	public void mapaDeLaBusquedaDeFeveMDLDyAve() throws Exception {
		Activity home = arrancar();
		// Waits until the Feve stations fetched at start are in the database, since the map's
		// markers come from there.
		List<EstacionFeve> feve = estacionesFeve();

		home.findViewById(R.id.btnFeve).performClick();
		// The tab switch is given 500 ms before the map button is pressed.
		Dispositivo.esperar(500);
		Activity v2 = mapaDeLaBusqueda(home);
		List<Marker> marcadores = marcadoresV2(v2);
		assertEquals(feve.size(), marcadores.size());
		assertEnVistaV2(v2, marcadores);
		// Feve stations use the ic_feve icon.
		assertEquals(R.drawable.ic_feve, marcadores.get(0).getIcon().getResourceId());
		EstacionFeve estacionFeve = feve.get(feve.size() - 1);
		DialogFragment dialogo = tocarV2(v2, marcadores.get(feve.size() - 1));
		assertTrue(Dispositivo.textos(dialogo.getView()).startsWith(estacionFeve.getmNombre() + "\n"));
		// Feve stations have no Cercanías lines, so the dialog's line row is empty.
		assertEquals(0, ((ViewGroup) dialogo.getView().findViewById(R.id.layoutIconosLineas)).getChildCount());
		dialogo.getView().findViewById(R.id.arrow1).performClick();
		assertEquals(estacionFeve, app.getBusqueda().getEstacionOrigenFeve());
		// arrow1 on a Feve station opens the form on network 1 with the name in the origin field.
		assertFormulario(v2, 1, R.id.txtOrigen, estacionFeve.getmNombre());
		tocarV2(v2, marcadores.get(feve.size() - 1)).getView().findViewById(R.id.icono).performClick();
		// The dialog's icon opens the Feve detail, passing the station id as COD_ESTACION.
		Activity detalle = Dispositivo.siguiente(v2, 3000);
		assertTrue(detalle instanceof DetalleEstacionFEVEActivity);
		assertEquals(estacionFeve.getmIdEstacion(), detalle.getIntent().getStringExtra("COD_ESTACION"));

		// The MDLD tab puts that network's stations on the same map button.
		home.findViewById(R.id.btnMLDistancia).performClick();
		Dispositivo.esperar(300);
		v2 = mapaDeLaBusqueda(home);
		marcadores = marcadoresV2(v2);
		List<EstacionAve> mdld = app.getmListaEstacionesMDLD();
		assertEquals(mdld.size(), marcadores.size());
		assertEnVistaV2(v2, marcadores);
		// MDLD markers use the plain station icon.
		assertEquals(R.drawable.ic_estacion_normal, marcadores.get(0).getIcon().getResourceId());
		tocarV2(v2, marcadores.get(mdld.size() - 1)).getView().findViewById(R.id.arrow2).performClick();
		assertEquals(mdld.get(mdld.size() - 1), app.getBusqueda().getEstacionDestinoMDLD());
		// arrow2 on an MDLD station puts its name in the destination field on network 2.
		assertFormulario(v2, 2, R.id.txtDestino, mdld.get(mdld.size() - 1).getmDescripcionEstacion());
		tocarV2(v2, marcadores.get(mdld.size() - 1)).getView().findViewById(R.id.icono).performClick();
		detalle = Dispositivo.siguiente(v2, 3000);
		assertTrue(detalle instanceof DetalleEstacionMDLDActivity);
		assertEquals(mdld.get(mdld.size() - 1).getmCodEstacion(), detalle.getIntent().getStringExtra("COD_ESTACION"));

		home.findViewById(R.id.btnAve).performClick();
		Dispositivo.esperar(300);
		v2 = mapaDeLaBusqueda(home);
		marcadores = marcadoresV2(v2);
		List<EstacionAve> ave = app.getmListaEstacionesAve();
		assertEquals(ave.size(), marcadores.size());
		assertEnVistaV2(v2, marcadores);
		// For AVE the last station is chosen as origin, which should give network 3.
		dialogo = tocarV2(v2, marcadores.get(ave.size() - 1));
		assertTrue(Dispositivo.textos(dialogo.getView()).startsWith(ave.get(ave.size() - 1).getmDescripcionEstacion() + "\n"));
		dialogo.getView().findViewById(R.id.arrow1).performClick();
		assertEquals(ave.get(ave.size() - 1), app.getBusqueda().getEstacionOrigenAve());
		assertFormulario(v2, 3, R.id.txtOrigen, ave.get(ave.size() - 1).getmDescripcionEstacion());
		tocarV2(v2, marcadores.get(ave.size() - 1)).getView().findViewById(R.id.icono).performClick();
		// The dialog's icon on an AVE station opens the AVE detail.
		assertTrue(Dispositivo.siguiente(v2, 3000) instanceof DetalleEstacionAveActivity);
	}

	/** The search form the map hands the station to opens on the station's network with it in the field. */
	private void assertFormulario(Activity v2, int red, int campo, String nombre) throws Exception {
		// Waits up to 3000 ms for the activity the map started after the arrow was pressed.
		Activity formulario = Dispositivo.siguiente(v2, 3000);
		assertTrue(formulario instanceof NewHomeItinerariosActivity);
		assertEquals(red, app.getBusqueda().getRed());
		// Checks the network both in the shared search and in the stored preference, read through
		// the new form.
		assertEquals(red, MisPreferencias.getTipoRed(formulario));
		// The field shows the station's name exactly as the station list gives it.
		assertEquals(nombre, ((TextView) formulario.findViewById(campo)).getText().toString());
	}

	/** A núcleo's plan, then a station's plan reached from that station's detail. */
	@Test
	public void mapaDeUnNucleoYDeUnaEstacion() throws Exception {
		// The menu's item at position 3 opens the list of núcleo plans.
		Activity home = arrancar();
		((ListView) home.findViewById(R.id.slidingmenuList)).performItemClick(null, 3, 3);
		Activity planos = Dispositivo.siguiente(home, 5000);
		((ListView) planos.findViewById(R.id.listaMapasNucleo)).performItemClick(null, 4, 4);
		Activity plano = Dispositivo.siguiente(planos, 5000);
		plano.findViewById(R.id.btnVerMapa).performClick();
		Activity v2 = Dispositivo.siguiente(plano, 5000);
		Dispositivo.esperar(300);
		List<Marker> marcadores = marcadoresV2(v2);
		// Markers must match núcleo 10's list in count and all be in view.
		List<Estacion> madrid = app.getListaEstaciones("10");
		assertEquals(madrid.size(), marcadores.size());
		assertEnVistaV2(v2, marcadores);
		Estacion estacion = madrid.get(madrid.size() - 1);
		// The last marker's dialog icon opens that station's detail, whose code must match the
		// list's last station.
		tocarV2(v2, marcadores.get(madrid.size() - 1)).getView().findViewById(R.id.icono).performClick();
		Activity detalle = Dispositivo.siguiente(v2, 3000);
		assertEquals(estacion.get_codigo(), detalle.getIntent().getStringExtra("COD_ESTACION"));

		// The detail's plan button, then the plan's map button, opens the map for that single
		// station.
		detalle.findViewById(R.id.btnVerEnPlano).performClick();
		plano = Dispositivo.siguiente(detalle, 5000);
		plano.findViewById(R.id.btnVerMapa).performClick();
		v2 = Dispositivo.siguiente(plano, 5000);
		Dispositivo.esperar(300);
		// A single station's map is opened with tipoConsulta 3 and only one marker.
		assertEquals(3, v2.getIntent().getIntExtra("tipoConsulta", 0));
		marcadores = marcadoresV2(v2);
		assertEquals(1, marcadores.size());
		assertEnVistaV2(v2, marcadores);
		// arrow2 on that lone marker sets the station as destination and opens the search form.
		tocarV2(v2, marcadores.get(0)).getView().findViewById(R.id.arrow2).performClick();
		assertEquals(estacion, app.getBusqueda().getEstacionDestino());
		assertEquals(NewHomeItinerariosActivity.class.getName(),
				shadowOf(v2).getNextStartedActivity().getComponent().getClassName());
	}

	/** A line's plan, travelled from its destination end. */
	@Test
	public void mapaDeUnaLinea() throws Exception {
		Activity home = arrancar();
		((ListView) home.findViewById(R.id.slidingmenuList)).performItemClick(null, 2, 2);
		Activity lineas = Dispositivo.siguiente(home, 5000);
		((ListView) lineas.findViewById(R.id.listaLineas)).performItemClick(null, 4, 4);
		Activity nucleo = Dispositivo.siguiente(lineas, 5000);
		ListView lista = (ListView) nucleo.findViewById(R.id.listaLineasNucleo);
		// getView builds a fresh row for position 0; the tap on its destination part travels the
		// line from that end.
		lista.getAdapter().getView(0, null, lista).findViewById(R.id.linearDestino).performClick();
		Activity linea = Dispositivo.siguiente(nucleo, 5000);
		assertEquals("C1", linea.getIntent().getStringExtra("COD_LINEA"));
		linea.findViewById(R.id.btn_ver_en_plano).performClick();
		Activity plano = Dispositivo.siguiente(linea, 5000);
		plano.findViewById(R.id.btnVerMapa).performClick();
		Activity v2 = Dispositivo.siguiente(plano, 5000);
		Dispositivo.esperar(300);
		List<Marker> marcadores = marcadoresV2(v2);
		// C1's stations of núcleo 10, in the list's order.
		List<Estacion> c1 = app.getListaEstaciones("10", "C1");
		assertEquals(c1.size(), marcadores.size());
		assertEnVistaV2(v2, marcadores);
		// Travelled backwards, so the first marker is the list's last station.
		Estacion primera = c1.get(c1.size() - 1);
		assertEquals(primera.get_latitud(), marcadores.get(0).getPosition().latitude, 1e-9);
		// Start and end markers carry their own icons; those between use the plain Cercanías one.
		assertEquals(R.drawable.ic_cercanias_inico, marcadores.get(0).getIcon().getResourceId());
		assertEquals(R.drawable.ic_cercanias, marcadores.get(1).getIcon().getResourceId());
		assertEquals(R.drawable.ic_cercanias_fin, marcadores.get(c1.size() - 1).getIcon().getResourceId());
		DialogFragment dialogo = tocarV2(v2, marcadores.get(0));
		assertTrue(Dispositivo.textos(dialogo.getView()).startsWith(primera.get_descripcion() + "\n"));
	}

	/** An itinerary's plan (Los Álamos - San Blas Este, changing at Madrid Centro), from the itinerary screen. */
	@Test
	public void mapaDeUnItinerarioDeCercanias() throws Exception {
		Activity itinerario = itinerario(R.id.btnCercanias, "Los Álamos", "San Blas Este");
		// The itinerary screen's map button opens the plan of the trip, and the plan's map button
		// the v2 map.
		itinerario.findViewById(R.id.btnVerAnimacionItinerario).performClick();
		Activity plano = Dispositivo.siguiente(itinerario, 5000);
		plano.findViewById(R.id.btnVerMapa).performClick();
		Activity v2 = Dispositivo.siguiente(plano, 5000);
		Dispositivo.esperar(300);
		List<Marker> marcadores = marcadoresV2(v2);
		List<Integer> iconos = new ArrayList<Integer>();
		for (Marker m : marcadores) iconos.add(m.getIcon().getResourceId());
		// Four stops: start, two in between (Delicias, then the change at Madrid Centro) and end.
		assertEquals(Arrays.asList(R.drawable.ic_cercanias_inico, R.drawable.ic_cercanias, R.drawable.ic_cercanias,
				R.drawable.ic_cercanias_fin), iconos);
		assertEnVistaV2(v2, marcadores);
		// Marker 1 is Delicias, whose arrow1 makes it the origin with code 18002.
		DialogFragment dialogo = tocarV2(v2, marcadores.get(1));
		assertTrue(Dispositivo.textos(dialogo.getView()).startsWith("Delicias\n"));
		dialogo.getView().findViewById(R.id.arrow1).performClick();
		assertEquals("18002", app.getBusqueda().getEstacionOrigen().get_codigo());
	}

	// ---------------------------------------------------------------- navigation

	/** From the launcher to the search screen, whose location listener then gets the phone's fix. */
	@Override
	protected NewHomeItinerariosActivity arrancar() throws Exception {
		// The start itself comes from the superclass; this override only adds the fix.
		NewHomeItinerariosActivity home = super.arrancar();
		// The fix is given once the search form is up, so its location listener receives it.
		Dispositivo.posicion(Dispositivo.LATITUD, Dispositivo.LONGITUD);
		// A null Datos.loc here means the listener did not take the fix.
		assertNotNull(Datos.loc);
		return home;
	}

	/** The Feve stations the start's request took from the Feve service and stored. */
	private List<EstacionFeve> estacionesFeve() throws Exception {
		// Opens the app's Feve database each call and closes it before returning.
		DataBaseFeve db = new DataBaseFeve(app);
		db.open();
		// Polls up to 100 times, 100 ms apart (10 s in all), until stations with a position
		// appear.
		for (int i = 0; i < 100 && db.getEstacionesConGeoPos().isEmpty(); i++) Dispositivo.esperar(100);
		// If none came within 10 s the list returned is empty, and later assertions on counts
		// fail.
		List<EstacionFeve> estaciones = db.getEstacionesConGeoPos();
		db.close();
		return estaciones;
	}

	/**
	 * From the start, as a user searches: tomorrow at 06:00 in the date picker, the network's tab,
	 * both stations, Buscar, the first train; its itinerary once shown.
	 */
	private Activity itinerario(int red, String origen, String destino) throws Exception {
		// Every itinerary test starts from a fresh start with a fix.
		Activity home = arrancar();
		// The Feve station lists are only filled once the Feve stations are stored.
		if (red == R.id.btnFeve) estacionesFeve();
		home.findViewById(R.id.rltvFechaYHora).performClick();
		// The date and time row opens a picker activity with wheels.
		Activity selector = Dispositivo.siguiente(home, 5000);
		((WheelView) selector.findViewById(R.id.day)).setCurrentItem(1);
		((WheelView) selector.findViewById(R.id.hour)).setCurrentItem(6);
		((WheelView) selector.findViewById(R.id.mins)).setCurrentItem(0);
		// Confirming sets the picker's result code and intent.
		selector.findViewById(R.id.btnDialogConfirmar).performClick();
		// The result is handed back to home by hand, with the picker's intent standing for the
		// request.
		shadowOf(home).receiveResult(selector.getIntent(), shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
		// The network's tab is chosen after the date so its lists are the ones the stations are
		// picked from.
		home.findViewById(red).performClick();
		elegir(home, R.id.rltvListaOrigen, R.id.rltvOrigen, R.id.lstEstacionesOrigen, origen);
		elegir(home, R.id.rltvListaDestino, R.id.rltvDestino, R.id.ListViewDestino, destino);
		// Buscar opens the timetable list.
		home.findViewById(R.id.btnBuscar).performClick();
		Activity horarios = Dispositivo.siguiente(home, 5000);
		ListView trenes = (ListView) horarios.findViewById(R.id.lstHorarios);
		// The timetable comes from a request; polls up to 10 s until the list has an adapter.
		for (int i = 0; i < 100 && trenes.getAdapter() == null; i++) Dispositivo.esperar(100);
		// Position 0 is the first train listed.
		trenes.performItemClick(null, 0, 0);
		Activity itinerario = Dispositivo.siguiente(horarios, 5000);
		ListView paradas = (ListView) itinerario.findViewById(R.id.lstDatosTarjeta);
		// Waits the same way for the itinerary's stops before returning.
		for (int i = 0; i < 100 && paradas.getAdapter() == null; i++) Dispositivo.esperar(100);
		return itinerario;
	}

	/** Opens the origin's or the destination's list, unless shown, and taps the station of that name. */
	private static void elegir(Activity home, int contenedor, int campo, int lista, String nombre) {
		// Opens the list only if its container is hidden, because tapping the field again could
		// close an open list.
		if (home.findViewById(contenedor).getVisibility() != View.VISIBLE) home.findViewById(campo).performClick();
		ListView lv = (ListView) home.findViewById(lista);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// getView builds each row so its station name can be read; nothing is drawn on screen.
			View fila = lv.getAdapter().getView(i, null, lv);
			if (nombre.equals(((TextView) fila.findViewById(R.id.txtNombreEstacion)).getText().toString())) {
				// The first row whose name matches exactly is chosen, so duplicate names pick the
				// earlier one.
				lv.performItemClick(null, i, i);
				return;
			}
		}
		// No row had the name: the error message is that name.
		throw new AssertionError(nombre);
	}

	/**
	 * The v1 map that the itinerary screen's map button opens: the markers' icons and the line
	 * joining them. A tap on marker i shows its popup, whose name opens the station's detail,
	 * whose map button opens the map of all the network's stations, centred on that one with its
	 * popup shown. Returns that last map.
	 */
	private Activity itinerarioYEstacion(Activity itinerario, List<Integer> iconos, String linea, int i, String nombre,
			Class<?> detalle, String codigo, int tipoConsulta, int estaciones) throws Exception {
		// The itinerary screen's map button opens the v1 map with tipoConsulta 5.
		itinerario.findViewById(R.id.btnVerAnimacionItinerario).performClick();
		Activity mapa = Dispositivo.siguiente(itinerario, 5000);
		assertEquals(5, mapa.getIntent().getIntExtra("tipoConsulta", 0));
		Dispositivo.esperar(300);
		MapView mv = mapaV1(mapa);
		List<OverlayItem> items = marcadores(mv);
		assertEquals(iconos, iconos(items));
		// The trip's line layer sits second from last among the overlays; its class name tells
		// which network drew it.
		assertEquals(linea, mv.getOverlays().get(mv.getOverlays().size() - 2).getClass().getSimpleName());
		assertEnVista(mv, items);
		// Tapping marker i is what puts up the popup checked next.
		tocarV1(mv, items, i);
		popupEn(mapa, mv, items.get(i), nombre, View.VISIBLE, View.VISIBLE);

		// The popup's name opens the network's detail screen with the station's code.
		Intent intent = pulsar(mapa, R.id.relativeNombre);
		assertEquals(detalle.getName(), intent.getComponent().getClassName());
		assertEquals(codigo, intent.getStringExtra("COD_ESTACION"));
		Activity pantalla = Dispositivo.abrir(intent);
		// The detail's plan button opens the v1 map of all the network's stations with the code in
		// codEstacion.
		pantalla.findViewById(R.id.btnVerEnPlano).performClick();
		Activity mapaEstacion = Dispositivo.siguiente(pantalla, 5000);
		assertEquals(tipoConsulta, mapaEstacion.getIntent().getIntExtra("tipoConsulta", 0));
		assertEquals(codigo, mapaEstacion.getIntent().getStringExtra("codEstacion"));
		Dispositivo.esperar(300);
		mv = mapaV1(mapaEstacion);
		items = marcadores(mv);
		assertEquals(estaciones, items.size());
		// On a station map every marker uses the plain station icon, start and end included.
		for (int icono : iconos(items)) assertEquals(R.drawable.ic_estacion_normal, icono);
		// The station is found by title, since this map lists the whole network in its own order.
		OverlayItem elegida = items.get(titulos(items).indexOf(nombre));
		// The popup is already open on that station without any tap.
		popupEn(mapaEstacion, mv, elegida, nombre, View.VISIBLE, View.VISIBLE);
		// The map is centred on the station's own point, within a pixel.
		assertEnElCentro(mv, (GeoPoint) campo(elegida, OverlayItem.class, "mPoint"));
		return mapaEstacion;
	}

	/**
	 * Used when the form's map button opens the v2 map and the test needs no control over its
	 * lifecycle.
	 */
	private Activity mapaDeLaBusqueda(Activity home) throws Exception {
		home.findViewById(R.id.btnBuscarEnMapa).performClick();
		Activity v2 = Dispositivo.siguiente(home, 5000);
		Dispositivo.esperar(300);
		return v2;
	}

	private static ActivityController<?> abrirControlado(Intent intent) throws Exception {
		// setup runs the activity through create, start and resume with the given intent, so it is
		// visible at once.
		ActivityController<?> c = Robolectric.buildActivity(GoogleMapsV2Activity.class, intent).setup();
		// The map is given 300 ms to add its markers before the controller is returned.
		Dispositivo.esperar(300);
		return c;
	}

	/** Clicks a view of the screen and returns the screen it starts. */
	private static Intent pulsar(Activity a, int id) {
		a.findViewById(id).performClick();
		// Takes the newest intent the click started and removes it from the queue, so each call
		// sees its own.
		Intent intent = shadowOf(a).getNextStartedActivity();
		// A click that starts nothing fails here rather than later with a null component.
		assertNotNull(intent);
		return intent;
	}

	// ---------------------------------------------------------------- the v1 map

	private static MapView mapaV1(Activity a) {
		// The v1 screens all keep their map under id mMapView.
		return (MapView) a.findViewById(R.id.mMapView);
	}

	/** The markers of the map's station layer, in the order the screen added them. */
	@SuppressWarnings("unchecked")
	private static List<OverlayItem> marcadores(MapView mv) throws Exception {
		Overlay capa = null;
		// Keeps the last CercaniasItemizedOverlay among the layers; if there is none, capa stays
		// null and reading its field throws.
		for (Overlay o : mv.getOverlays()) {
			if (o instanceof CercaniasItemizedOverlay) capa = o;
		}
		// The markers come from the layer's private mapOverlays list, in the order they were
		// added.
		return (List<OverlayItem>) campo(capa, CercaniasItemizedOverlay.class, "mapOverlays");
	}

	private static List<String> titulos(List<OverlayItem> items) throws Exception {
		List<String> r = new ArrayList<String>();
		// Each title is read from OverlayItem's private mTitle field.
		for (OverlayItem item : items) r.add((String) campo(item, OverlayItem.class, "mTitle"));
		return r;
	}

	private static List<Integer> iconos(List<OverlayItem> items) throws Exception {
		List<Integer> r = new ArrayList<Integer>();
		// The drawable's shadow gives the resource id it was created from, so icons compare as
		// R.drawable ids.
		for (OverlayItem item : items) r.add(shadowOf((Drawable) campo(item, OverlayItem.class, "mMarker")).getCreatedFromResId());
		return r;
	}

	private static Point enPantalla(MapView mv, OverlayItem item) throws Exception {
		// Projects the item's private mPoint to pixels with the current zoom and centre; a null
		// second argument makes toPixels return a new Point.
		return mv.getProjection().toPixels((GeoPoint) campo(item, OverlayItem.class, "mPoint"), null);
	}

	private static void assertEnVista(MapView mv, List<OverlayItem> items) throws Exception {
		// A width above zero shows layout has happened; with an empty view the bounds check below
		// would mean nothing.
		assertTrue(mv.getWidth() > 0);
		for (OverlayItem item : items) {
			Point p = enPantalla(mv, item);
			// Edges count as in view; the point's text is the message when one is outside.
			assertTrue(p.toString(), p.x >= 0 && p.x <= mv.getWidth() && p.y >= 0 && p.y <= mv.getHeight());
		}
	}

	private static void assertEnElCentro(MapView mv, GeoPoint punto) {
		Point p = mv.getProjection().toPixels(punto, null);
		// The point must be within 1 pixel of the middle; a width of 480 accepts x from 239 to
		// 241.
		assertEquals(mv.getWidth() / 2, p.x, 1);
		assertEquals(mv.getHeight() / 2, p.y, 1);
	}

	/** A finger tap on a marker; returns the Cercanías station the screen took, if it is one. */
	private static Estacion tocarV1(MapView mv, List<OverlayItem> items, int i) throws Exception {
		Point p = enPantalla(mv, items.get(i));
		// The tap lands on the marker's own pixel, where the v1 layer finds the item under it.
		tocar(mv, p.x, p.y);
		// Gives the screen 200 ms to react before its state is read.
		Dispositivo.esperar(200);
		// The map's context is the screen itself, whose private estacionClickada holds the station
		// the tap took.
		return (Estacion) campo(mv.getContext(), GoogleMapsActivity.class, "estacionClickada");
	}

	/** The popup stands on the map at the marker, with the station's name and the given buttons. */
	private static void popupEn(Activity mapa, MapView mv, OverlayItem item, String nombre, int desde, int hasta)
			throws Exception {
		// The popup is the view with id toast_map, added to the map view as a child.
		View popup = mapa.findViewById(R.id.toast_map);
		assertNotNull(popup);
		// Its layout point is compared by text with the marker's point, so both must be the same
		// place, not the same object.
		assertEquals(mv, popup.getParent());
		assertEquals(campo(item, OverlayItem.class, "mPoint").toString(),
				((MapView.LayoutParams) popup.getLayoutParams()).point.toString());
		// The first text in the popup is the station's name, followed by a newline.
		assertTrue(Dispositivo.textos(popup).startsWith(nombre + "\n"));
		// Desde and Hasta visibilities differ by mode: origin, destination or neither.
		assertEquals(desde, popup.findViewById(R.id.relativeDesde).getVisibility());
		assertEquals(hasta, popup.findViewById(R.id.relativeHasta).getVisibility());
	}

	// ---------------------------------------------------------------- the v2 map

	private static GoogleMap mapaV2(Activity a) {
		// The v2 screens keep the map in a MapFragment with id map.
		return ((MapFragment) a.getFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	@SuppressWarnings("unchecked")
	private static List<Marker> marcadoresV2(Activity a) throws Exception {
		// Markers are read from GoogleMap's private mMarkers list, in the order the screen added
		// them.
		return (List<Marker>) campo(mapaV2(a), GoogleMap.class, "mMarkers");
	}

	private static PointF enPantallaV2(Activity a, Marker m) throws Exception {
		// toScreen is private, so it is opened by reflection to project a position to pixels.
		Method toScreen = GoogleMap.class.getDeclaredMethod("toScreen", LatLng.class);
		toScreen.setAccessible(true);
		return (PointF) toScreen.invoke(mapaV2(a), m.getPosition());
	}

	private static void assertEnVistaV2(Activity a, List<Marker> marcadores) throws Exception {
		// The map's drawing view is the private mView; its size is the screen area markers must
		// fall inside.
		View mv = (View) campo(mapaV2(a), GoogleMap.class, "mView");
		assertTrue(mv.getWidth() > 0);
		for (Marker m : marcadores) {
			PointF p = enPantallaV2(a, m);
			// Same inclusive bounds check as for the v1 map, with float coordinates.
			assertTrue(p.toString(), p.x >= 0 && p.x <= mv.getWidth() && p.y >= 0 && p.y <= mv.getHeight());
		}
	}

	/** A finger tap on the marker's icon (which stands above its point); returns the dialog it opens. */
	private static DialogFragment tocarV2(Activity a, Marker m) throws Exception {
		PointF p = enPantallaV2(a, m);
		// The touch goes 4 pixels above the marker's point, because the icon is drawn above the
		// point it marks.
		tocar((View) campo(mapaV2(a), GoogleMap.class, "mView"), (int) p.x, (int) p.y - 4);
		Dispositivo.esperar(200);
		// The screen shows its station dialog under the tag "dialog"; a missing or hidden one
		// fails the tap.
		DialogFragment dialogo = (DialogFragment) a.getFragmentManager().findFragmentByTag("dialog");
		assertNotNull(dialogo);
		assertTrue(dialogo.getDialog().isShowing());
		return dialogo;
	}

	// ---------------------------------------------------------------- fingers and internals

	private static void tocar(View v, int x, int y) {
		// Both events share the same down time, so they form one gesture.
		long t = SystemClock.uptimeMillis();
		// A down then an up at the same point, 50 ms apart, reads as a tap rather than a drag or
		// long press.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** What the screens and the map stand-ins keep to themselves (markers, positions). */
	private static Object campo(Object o, Class<?> c, String nombre) throws Exception {
		// getDeclaredField looks only in c itself, so c must be the class that declares the field,
		// not a subclass.
		Field f = c.getDeclaredField(nombre);
		// setAccessible lets private fields be read.
		f.setAccessible(true);
		return f.get(o);
	}
}
