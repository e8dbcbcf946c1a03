/*
 * Robolectric tests that drive the app's screens through clicks, as a user would, and check that
 * favourites stay matched between the local favourites database and a stub HTTP server started on
 * port 80. Screens are reached through Visita lambdas that either resend a recorded intent or
 * replay a search, so one screen can be opened again to see what was stored. Stars are read from
 * the resource entry names of the button drawables, and sync is checked by polling until the
 * server's bookmark list, parsed with a regex, equals the local rows keyed by their sync id. Other
 * tests drive the right menu's sections, the left menu with its contact dialog, and the favourites
 * list screen with its delete confirmation. arrancar, app and servidor come from DesdeElArranque;
 * tests that expect sync start the server before arrancar.
 */
package com.garsanor.renfecercanias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.activities.DetalleEstacionActivity;
import com.garsanor.renfecercanias.activities.DetalleEstacionAveActivity;
import com.garsanor.renfecercanias.activities.DetalleEstacionFEVEActivity;
import com.garsanor.renfecercanias.activities.DetalleEstacionMDLDActivity;
import com.garsanor.renfecercanias.activities.GarsanorTuActivity;
import com.garsanor.renfecercanias.activities.GoogleMapsActivity;
import com.garsanor.renfecercanias.activities.HomeActivity;
import com.garsanor.renfecercanias.activities.HomeFavoritosActivity;
import com.garsanor.renfecercanias.activities.ItinerariosHorarioActivity;
import com.garsanor.renfecercanias.activities.NewHomeItinerariosActivity;
import com.garsanor.renfecercanias.datamodel.Busqueda;
import com.garsanor.renfecercanias.datamodel.Estacion;
import com.garsanor.renfecercanias.datamodel.EstacionAve;
import com.garsanor.renfecercanias.datamodel.Favorito;
import com.garsanor.renfecercanias.db.DataBaseFeve;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.ReplacementServer;

/**
 * Favourites kept in step with the favourites server (the stars of the seven screens, the syncs
 * of the splash and of the favourites screen), the two sliding menus and the favourites screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritosMenusTest extends DesdeElArranque {

	/**
	 * Every request from favoritosServidor carries this id, so marcas only sees bookmarks stored
	 * under it.
	 */
	private static final String UDID = "a1b2c3d4e5f60718";

	// ---------------------------------------------------------------- navigation

	private Activity siguiente(Activity desde) throws Exception {
		// A null from Dispositivo.siguiente fails the test here, so callers can use the returned
		// activity directly.
		Activity a = Dispositivo.siguiente(desde, 10000);
		assertNotNull(a);
		return a;
	}

	/**
	 * Linear search over the stations of city code "10"; an unknown code fails with the code as
	 * the message, e.g. estacion("18004") either returns that station or throws.
	 */
	private Estacion estacion(String codigo) {
		for (Estacion e : app.getListaEstaciones("10")) {
			if (e.get_codigo().equals(codigo)) return e;
		}
		throw new AssertionError(codigo);
	}

	/** The station detail of each network, with the extras their openers put. */
	private Intent detalle(int red, String codigo) {
		Intent i;
		// Network 0 is the Cercanías detail, which also needs the station name and city code 10; 1
		// and 2 pick FEVE and MDLD, and any other value picks Ave. Every branch gets COD_ESTACION.
		if (red == 0) {
			i = new Intent(app, DetalleEstacionActivity.class);
			i.putExtra("nombreEstacion", estacion(codigo).get_descripcion());
			i.putExtra("COD_CIUDAD", 10);
		} else {
			i = new Intent(app, red == 1 ? DetalleEstacionFEVEActivity.class
					: red == 2 ? DetalleEstacionMDLDActivity.class : DetalleEstacionAveActivity.class);
		}
		i.putExtra("COD_ESTACION", codigo);
		return i;
	}

	/** One visit to a screen, the way the app reaches it. */
	private interface Visita {
		/**
		 * Each call opens a fresh activity, so a visit can be replayed after a change to check
		 * that the change was kept.
		 */
		Activity abrir() throws Exception;
	}

	private static Visita porIntent(final Intent i) {
		// The same Intent object is resent on every call, with the extras it held when this lambda
		// was built.
		return () -> Dispositivo.abrir(i);
	}

	private static ListView menuIzquierdo(Activity a) {
		// The parent of this list is the panel whose visibility is the left menu's open state.
		return (ListView) a.findViewById(R.id.slidingmenuList);
	}

	/**
	 * The seven screens with a star, reached as a user does: the four station details, Barcelona
	 * from the left menu's lines and its first line, and the route Madrid Centro - Fuente Nueva,
	 * chosen with the Desde/Hasta buttons of the details and searched from the form (each visit
	 * searches it again, as the timetables load only when coming from the search).
	 */
	private List<Visita> pantallasConEstrella(Activity home) throws Exception {
		// The order of the visits matters: job 1's expected list has the four station details
		// first, then the nucleus, the line and the route.
		List<Visita> pantallas = new ArrayList<Visita>();
		pantallas.add(porIntent(detalle(0, "18001")));
		pantallas.add(porIntent(detalle(1, "19")));
		pantallas.add(porIntent(detalle(2, "60700")));
		pantallas.add(porIntent(detalle(3, "60100")));

		// Opens the left menu and picks item 2, which the menuIzquierdo test shows leads to
		// LineasMainActivity.
		home.findViewById(R.id.btnLeftOptions).performClick();
		menuIzquierdo(home).performItemClick(null, 2, 2);
		Activity lineas = siguiente(home);
		ListView nucleos = (ListView) lineas.findViewById(R.id.listaLineas);
		// Walks the adapter until the "Barcelona" row; if there is none, getItem runs past the end
		// and throws.
		int barcelona = 0;
		while (!"Barcelona".equals(nucleos.getAdapter().getItem(barcelona))) barcelona++;
		nucleos.performItemClick(null, barcelona, barcelona);
		Activity nucleo = siguiente(lineas);
		// Records the intent that opened the nucleus screen, so later visits reopen it without
		// going through the menu.
		pantallas.add(porIntent(nucleo.getIntent()));
		ListView lista = (ListView) nucleo.findViewById(R.id.listaLineasNucleo);
		// getView builds a fresh row for the first line; clicking its linearOrigen part opens that
		// line's screen, whose intent becomes the sixth visit.
		lista.getAdapter().getView(0, null, lista).findViewById(R.id.linearOrigen).performClick();
		pantallas.add(porIntent(siguiente(nucleo).getIntent()));

		// Desde on 18001 and then Hasta on 18004 each open the search form; the route visit below
		// relies on this, since it opens the form with no extras and searches at once.
		Activity desde = Dispositivo.abrir(detalle(0, "18001"));
		desde.findViewById(R.id.btnDesde).performClick();
		assertTrue(siguiente(desde) instanceof NewHomeItinerariosActivity);
		Activity hasta = Dispositivo.abrir(detalle(0, "18004"));
		hasta.findViewById(R.id.btnHasta).performClick();
		assertTrue(siguiente(hasta) instanceof NewHomeItinerariosActivity);
		// Each run of this visit presses Buscar again, so the timetable screen it returns has its
		// data loaded and shows the star.
		pantallas.add(() -> {
			Activity form = Dispositivo.abrir(new Intent(app, NewHomeItinerariosActivity.class));
			form.findViewById(R.id.btnBuscar).performClick();
			Activity horarios = siguiente(form);
			assertTrue(horarios instanceof ItinerariosHorarioActivity);
			return horarios;
		});
		return pantallas;
	}

	// ---------------------------------------------------------------- stars, server, database

	private static String nombre(Drawable d) {
		// The Robolectric shadow gives the resource id the drawable was created from; null or a
		// drawable not made from a resource gives 0, mapped to "" so endsWith("_on") is false.
		int id = d == null ? 0 : shadowOf(d).getCreatedFromResId();
		return id <= 0 ? "" : RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
	}

	/** The station details show the star as background, the other screens as image. */
	private static boolean estrellaEncendida(Activity a) {
		ImageButton b = (ImageButton) a.findViewById(R.id.btnFavoritos);
		// Both the background and the image are checked, so one test works for both kinds of
		// screen; the star is lit when either resource name ends in "_on".
		return nombre(b.getBackground()).endsWith("_on") || nombre(b.getDrawable()).endsWith("_on");
	}

	private static void pulsarEstrella(Activity a) {
		a.findViewById(R.id.btnFavoritos).performClick();
	}

	private static void hastaQue(BooleanSupplier condicion) throws InterruptedException {
		// Polls every 100 ms for up to 10 seconds, then evaluates the condition once more in the
		// assert, so a condition still false at the deadline fails the test.
		long fin = System.currentTimeMillis() + 10000;
		while (!condicion.getAsBoolean() && System.currentTimeMillis() < fin) {
			Dispositivo.esperar(100);
		}
		assertTrue(condicion.getAsBoolean());
	}

	/** A GET to the favourites server, as this device. */
	private static String favoritosServidor(String query) throws Exception {
		// The caller passes the operation and its parameters, e.g. "op=save&type=4&name=10&red=0";
		// the device id is always appended last.
		URL u = new URL("http://app.garsanor.example/favoritos?" + query + "&udid=" + UDID);
		try (InputStream in = u.openStream()) {
			// The body is decoded as ISO-8859-1, one char per byte.
			return new String(in.readAllBytes(), "ISO-8859-1");
		}
	}

	/**
	 * Captures id, type, name, orig, dest and red of each bookmark and skips the date; the lazy
	 * groups keep each match inside one bookmark, and the tags must come in exactly this order.
	 */
	private static final Pattern MARCA = Pattern.compile("<bookmark><id>(.*?)</id><type>(.*?)</type><name>(.*?)</name>"
			+ "<orig>(.*?)</orig><dest>(.*?)</dest><date>.*?</date><red>(.*?)</red></bookmark>");

	/** The device's bookmarks on the server: id to "type name orig dest red". */
	private static TreeMap<String, String> marcas() throws Exception {
		// A TreeMap sorts the ids as strings, so values() comes in that order, which job 1's
		// expected list relies on ("10" would sort before "2").
		TreeMap<String, String> res = new TreeMap<String, String>();
		Matcher m = MARCA.matcher(favoritosServidor("op=sync"));
		while (m.find()) {
			// Fields are joined by single spaces, so empty orig and dest leave three spaces: type
			// 1, name 18001, red 0 gives "1 18001   0".
			res.put(m.group(1), m.group(2) + " " + m.group(3) + " " + m.group(4) + " " + m.group(5) + " " + m.group(6));
		}
		return res;
	}

	/** The local favourites in the same form, by the server id each row keeps. */
	private TreeMap<String, String> locales() {
		TreeMap<String, String> res = new TreeMap<String, String>();
		for (Favorito f : app.getDataBaseFavoritos().getFavoritos()) {
			String t = f.get_type();
			// The name field per type: 1 is the origin station code, 2 is "line-nucleus" as in
			// "R1-50", 4 is the nucleus code, and 3 has none.
			String nombre = t.equals("1") ? f.get_idEstacionOrigen()
					: t.equals("2") ? f.get_codigoLinea() + "-" + f.get_codigoNucleo() : t.equals("4") ? f.get_codigoNucleo() : "";
			// For types other than 3 a single space stands in for orig and dest, so with the
			// joining spaces the local string has the same three spaces as the server's "1 18001
			// 0"; a route gives "3  18001 18004 0" on both sides.
			String ruta = t.equals("3") ? f.get_idEstacionOrigen() + " " + f.get_idEstacionDestino() : " ";
			// Keyed by the sync id each row keeps, so an equal map means the same bookmarks under
			// the same ids on both sides.
			res.put(String.valueOf(f.get_idSincronizacion()), t + " " + nombre + " " + ruta + " " + f.getRed());
		}
		return res;
	}

	private void enSincronia(int cuantos) throws Exception {
		hastaQue(() -> {
			try {
				// The size check makes the wait also cover the local count; any exception, such as
				// the server not answering yet, counts as not yet in sync.
				return locales().size() == cuantos && marcas().equals(locales());
			} catch (Exception e) {
				return false;
			}
		});
	}

	/** Stars the seven screens, each kind once. */
	private List<Visita> favoritosDeCadaTipo(Activity home) throws Exception {
		// Waits for sync after each star, so only one change is in flight at a time and the count
		// grows one by one.
		List<Visita> pantallas = pantallasConEstrella(home);
		int n = 0;
		for (Visita v : pantallas) {
			pulsarEstrella(v.abrir());
			enSincronia(++n);
		}
		return pantallas;
	}

	// ---------------------------------------------------------------- job 1

	@Test
	public void laEstrellaGuardaYBorraEnLocalYEnElServidor() throws Exception {
		// The server is up before arrancar, since without it the startup gets no online config and
		// nothing syncs.
		servidor = ReplacementServer.start(80);
		Activity home = arrancar();
		List<Visita> pantallas = pantallasConEstrella(home);
		int n = 0;
		for (Visita v : pantallas) {
			Activity a = v.abrir();
			// Every screen starts unlit because the loop stars each screen once, starting from no
			// favourites.
			assertFalse(estrellaEncendida(a));
			pulsarEstrella(a);
			assertTrue(estrellaEncendida(a));
			enSincronia(++n);
			// Reopening the screen checks that the star is read back from storage and not only
			// toggled on the button; the message names the activity class.
			assertTrue(a.getClass().getSimpleName(), estrellaEncendida(v.abrir()));
		}
		// Seven bookmarks: the four details of type 1 with red 0 to 3, then the nucleus (type 4),
		// the line (type 2) and the route (type 3).
		assertEquals("[1 18001   0, 1 19   1, 1 60700   2, 1 60100   3, 4 50   0, 2 R1-50   0, 3  18001 18004 0]",
				new ArrayList<String>(marcas().values()).toString());
		// The second pass unstars the screens in the same order, counting down to an empty server.
		for (Visita v : pantallas) {
			Activity a = v.abrir();
			pulsarEstrella(a);
			assertFalse(estrellaEncendida(a));
			enSincronia(--n);
			assertFalse(a.getClass().getSimpleName(), estrellaEncendida(v.abrir()));
		}
		assertTrue(marcas().isEmpty());
	}

	// ---------------------------------------------------------------- job 2

	@Test
	public void sincronizaAlArrancarYEnLaPantallaDeFavoritos() throws Exception {
		// Without the server there is no online config, so no sync; the favourite stays local.
		Activity home = arrancar();
		Activity detalle = Dispositivo.abrir(detalle(0, "18001"));
		pulsarEstrella(detalle);
		// Only the local count is awaited, as nothing reaches the server in this phase.
		hastaQue(() -> locales().size() == 1);
		assertEquals("{=1 18001   0}", locales().toString());

		servidor = ReplacementServer.start(80);
		// A bookmark that only the server has, for nucleus 10; the splash sync must delete it and
		// upload the local station.
		favoritosServidor("op=save&type=4&name=10&red=0");
		assertEquals(1, marcas().size());
		// The splash sends what the server lacks and deletes there what the device no longer has.
		arrancar();
		enSincronia(1);
		assertEquals("[1 18001   0]", marcas().values().toString());

		// The favourite gone from the server (deleted elsewhere), and another bookmark there.
		favoritosServidor("op=delete&idbookmark=" + marcas().firstKey());
		favoritosServidor("op=save&type=1&name=18002&red=0");
		// btnCercanias of HomeActivity leads to HomeFavoritosActivity here because a favourite
		// exists.
		Activity homeActivity = Dispositivo.abrir(new Intent(app, HomeActivity.class));
		homeActivity.findViewById(R.id.btnCercanias).performClick();
		Activity favoritos = siguiente(homeActivity);
		assertTrue(favoritos instanceof HomeFavoritosActivity);
		enSincronia(1);
		assertEquals("[1 18001   0]", marcas().values().toString());
		assertEquals(1, ((ListView) favoritos.findViewById(R.id.lstFavoritos)).getAdapter().getCount());
	}

	// ---------------------------------------------------------------- job 3

	private static ViewGroup seccionFavoritos(Activity a) {
		return (ViewGroup) a.findViewById(R.id.slidingLinearFavoritos);
	}

	private static Activity abrirMenuDerecho(Activity a) {
		a.findViewById(R.id.btnRightOptions).performClick();
		// The third ancestor of headFavoritos is the right menu panel, which btnRightOptions must
		// make visible.
		assertEquals(View.VISIBLE, ((View) a.findViewById(R.id.headFavoritos).getParent().getParent().getParent()).getVisibility());
		return a;
	}

	private static View filaFavorito(Activity a, String texto) {
		ViewGroup filas = seccionFavoritos(a);
		for (int i = 0; i < filas.getChildCount(); i++) {
			// Rows are matched on their first text line, and the first match wins: "Madrid Centro"
			// finds the station row before the route row, which also starts with it.
			if (Dispositivo.textos(filas.getChildAt(i)).startsWith(texto + "\n")) return filas.getChildAt(i);
		}
		throw new AssertionError(texto);
	}

	@Test
	public void menuDerechoFavoritos() throws Exception {
		servidor = ReplacementServer.start(80);
		Activity home = arrancar();
		// Seven favourites, one for each screen with a star.
		favoritosDeCadaTipo(home);

		Activity a = abrirMenuDerecho(Dispositivo.abrir(new Intent(app, NewHomeItinerariosActivity.class)));
		assertEquals(View.VISIBLE, seccionFavoritos(a).getVisibility());
		// The route's row shows its origin and destination on two lines.
		assertEquals("Madrid Centro\nSantander\nAlcázar de San Juan\nMadrid Puerta Sur\nBarcelona\nR1 (Barcelona)\n"
				+ "Madrid Centro\nFuente Nueva\n", Dispositivo.textos(seccionFavoritos(a)));

		// each kind opens on its screen
		String[][] abre = { { "Madrid Centro", "DetalleEstacionActivity", "Madrid Centro" },
				{ "Santander", "DetalleEstacionFEVEActivity", "Santander" },
				{ "Alcázar de San Juan", "DetalleEstacionMDLDActivity", "Alcázar de San Juan" },
				{ "Madrid Puerta Sur", "DetalleEstacionAveActivity", "Madrid Puerta Sur" },
				{ "Barcelona", "LineasNucleoElegidoActivity", "Barcelona" },
				{ "R1 (Barcelona)", "LineaDetalleActivity", "R1 Barcelona" } };
		// Each row opens its own screen with a lit star; the line row's title is "R1 Barcelona"
		// while the row reads "R1 (Barcelona)".
		for (String[] caso : abre) {
			filaFavorito(a, caso[0]).performClick();
			Activity b = siguiente(a);
			assertEquals(caso[1], b.getClass().getSimpleName());
			assertEquals(caso[2], ((android.widget.TextView) b.findViewById(R.id.barTitle)).getText().toString());
			assertTrue(estrellaEncendida(b));
		}
		ViewGroup filas = seccionFavoritos(a);
		// The route row is the last child and opens the search form filled with its two stations.
		filas.getChildAt(filas.getChildCount() - 1).performClick();
		Activity form = siguiente(a);
		assertTrue(form instanceof NewHomeItinerariosActivity);
		String textos = Dispositivo.textos(form.getWindow().getDecorView());
		assertTrue(textos, textos.contains("Origen\nMadrid Centro\n") && textos.contains("Destino\nFuente Nueva\n"));

		// the delete icon of a favourite not on screen removes it here and on the server
		filaFavorito(a, "Santander").findViewById(R.id.deleteFav).performClick();
		// Deleting from a screen that is not Santander's leaves six favourites, synced on both
		// sides.
		enSincronia(6);
		assertFalse(Dispositivo.textos(seccionFavoritos(a)).contains("Santander"));

		// on the screen of the favourite, by that screen's star
		Activity ave = abrirMenuDerecho(Dispositivo.abrir(detalle(3, "60100")));
		assertTrue(estrellaEncendida(ave));
		// Deleting from the menu on the favourite's own screen also turns that screen's star off
		// at once, and the star is still off when the screen is reopened.
		filaFavorito(ave, "Madrid Puerta Sur").findViewById(R.id.deleteFav).performClick();
		assertFalse(estrellaEncendida(ave));
		enSincronia(5);
		assertFalse(Dispositivo.textos(seccionFavoritos(ave)).contains("Madrid Puerta Sur"));
		assertFalse(estrellaEncendida(Dispositivo.abrir(detalle(3, "60100"))));
	}

	@Test
	public void menuDerechoBusquedasCabecerasYGarsanorTu() throws Exception {
		servidor = ReplacementServer.start(80);
		Activity home = arrancar();
		// The visits are only built, not starred; index 6 is the route visit, whose search puts
		// the route in the search history.
		List<Visita> pantallas = pantallasConEstrella(home);
		// the route searched once
		pantallas.get(6).abrir();

		// The MDLD detail of 60700, shown as Alcázar de San Juan.
		Activity a = abrirMenuDerecho(Dispositivo.abrir(detalle(2, "60700")));
		View cabeceraFav = a.findViewById(R.id.headFavoritos);
		View cabeceraBusq = a.findViewById(R.id.headBusquedas);
		View busquedas = a.findViewById(R.id.slidingLinearBusquedas);
		// no favourites yet: the section starts closed, then the star adds its row
		assertEquals(View.GONE, seccionFavoritos(a).getVisibility());
		pulsarEstrella(a);
		// The star is pressed while the section is closed; opening the header then shows the new
		// row.
		cabeceraFav.performClick();
		assertEquals(View.VISIBLE, seccionFavoritos(a).getVisibility());
		assertEquals("Alcázar de San Juan\n", Dispositivo.textos(seccionFavoritos(a)));
		// opening the searches closes the favourites, and back
		cabeceraBusq.performClick();
		// The two headers act as an accordion: opening one section closes the other, and clicking
		// an open header closes it, as the double click on cabeceraFav shows.
		assertEquals(View.VISIBLE, busquedas.getVisibility());
		assertEquals(View.GONE, seccionFavoritos(a).getVisibility());
		cabeceraBusq.performClick();
		assertEquals(View.GONE, busquedas.getVisibility());
		cabeceraFav.performClick();
		cabeceraFav.performClick();
		assertEquals(View.GONE, seccionFavoritos(a).getVisibility());

		// the search made above is listed and opens the form filled with it
		cabeceraBusq.performClick();
		assertEquals("Madrid Centro\nFuente Nueva\n", Dispositivo.textos(busquedas));
		// The app's current search is cleared, so the filled form proves that the values come from
		// the clicked history row.
		app.setBusqueda(new Busqueda());
		((ViewGroup) busquedas).getChildAt(0).performClick();
		Activity form = siguiente(a);
		assertTrue(form instanceof NewHomeItinerariosActivity);
		String textos = Dispositivo.textos(form.getWindow().getDecorView());
		assertTrue(textos, textos.contains("Origen\nMadrid Centro\n") && textos.contains("Destino\nFuente Nueva\n"));

		// headRenfetu opens GarsanorTuActivity; the final sync check confirms that the star
		// pressed above reached the server.
		a.findViewById(R.id.headRenfetu).performClick();
		assertTrue(siguiente(a) instanceof GarsanorTuActivity);
		enSincronia(1);
	}

	@Test
	public void unaBusquedaRecienteSinSuEstacionSeSaltaSinPerderLasDemas() throws Exception {
		// Searches left in the history by an earlier version of the data, in which the MDLD
		// station 69999 and the Ave station 69998 still existed; the newest first.
		DataBaseFeve db = new DataBaseFeve(app);
		// Three searches are written straight into the database; only the first names stations
		// that exist, so the list must skip the two newer ones and still show the 60700 to 60800
		// search.
		db.open();
		Busqueda buena = new Busqueda();
		buena.setEstacionOrigenMDLD(ave("60700"));
		buena.setEstacionDestinoMDLD(ave("60800"));
		buena.setRed(2);
		db.addBusquedaToBD(buena);
		Busqueda mdld = new Busqueda();
		mdld.setEstacionOrigenMDLD(ave("60700"));
		mdld.setEstacionDestinoMDLD(ave("69999"));
		mdld.setRed(2);
		db.addBusquedaToBD(mdld);
		Busqueda conAve = new Busqueda();
		conAve.setEstacionOrigenAve(ave("69998"));
		conAve.setEstacionDestinoAve(ave("60100"));
		conAve.setRed(3);
		db.addBusquedaToBD(conAve);
		db.close();

		servidor = ReplacementServer.start(80);
		Activity a = abrirMenuDerecho(arrancar());
		a.findViewById(R.id.headBusquedas).performClick();
		assertEquals("Alcázar de San Juan\nSalamanca\n", Dispositivo.textos(a.findViewById(R.id.slidingLinearBusquedas)));
	}

	private static EstacionAve ave(String codigo) {
		// Only the code is set, as the stored searches are checked by station code.
		EstacionAve e = new EstacionAve();
		e.setmCodEstacion(codigo);
		return e;
	}

	// ---------------------------------------------------------------- job 4

	private static int fondo(View v) {
		Drawable d = v.getBackground();
		// Gives 0 for a background that is not a plain colour, so it never equals the selected
		// colour by accident.
		return d instanceof ColorDrawable ? ((ColorDrawable) d).getColor() : 0;
	}

	private static View menuIzquierdoVista(Activity a) {
		return (View) menuIzquierdo(a).getParent();
	}

	/** Picks a left-menu item and returns what it started. */
	private static Intent elegir(Activity a, int item) {
		a.findViewById(R.id.btnLeftOptions).performClick();
		menuIzquierdo(a).performItemClick(null, item, item);
		// Choosing any item closes the menu; getNextStartedActivity pops the next recorded intent
		// and gives null if nothing was started.
		assertEquals(View.GONE, menuIzquierdoVista(a).getVisibility());
		return shadowOf(a).getNextStartedActivity();
	}

	private static void contacto(Activity a) {
		// Item 6 starts nothing and shows the contact dialog instead.
		assertEquals(null, elegir(a, 6));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// The expected action of each button, in the order of botones; null only requires that
		// something was started.
		String[] esperado = { Intent.ACTION_DIAL, Intent.ACTION_CHOOSER, Intent.ACTION_VIEW, Intent.ACTION_VIEW,
				null, Intent.ACTION_VIEW, Intent.ACTION_VIEW, Intent.ACTION_VIEW };
		int[] botones = { R.id.buttonContactaLlamar, R.id.buttonContactaEmail, R.id.buttonContactaIrene,
				R.id.buttonContactaFacebook, R.id.buttonContactaTwitter, R.id.buttonContactaYoutube,
				R.id.buttonContactaFlickr, R.id.buttonContactaBlog };
		for (int i = 0; i < botones.length; i++) {
			d.findViewById(botones[i]).performClick();
			Intent enviado = shadowOf(a).getNextStartedActivity();
			assertNotNull(enviado);
			if (esperado[i] != null) assertEquals(esperado[i], enviado.getAction());
		}
		// Cancel must dismiss the dialog without starting anything.
		d.findViewById(R.id.buttonCancel).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void menuIzquierdo() throws Exception {
		servidor = ReplacementServer.start(80);
		Activity home = arrancar();
		View menu = menuIzquierdoVista(home);
		// The background colour of the menu item for the current screen.
		int marcado = home.getResources().getColor(R.color.slider_selected_background);
		// btnLeftOptions, btnGarsanor and the MENU key open and close it
		assertEquals(View.GONE, menu.getVisibility());
		home.findViewById(R.id.btnLeftOptions).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		ListView lista = menuIzquierdo(home);
		ListAdapter adapter = lista.getAdapter();
		// Item 0 is the current screen, so only its row has the selected background.
		assertEquals(marcado, fondo(adapter.getView(0, null, lista).findViewById(R.id.sliding_option_row)));
		assertFalse(marcado == fondo(adapter.getView(1, null, lista).findViewById(R.id.sliding_option_row)));
		home.findViewById(R.id.btnLeftOptions).performClick();
		assertEquals(View.GONE, menu.getVisibility());
		home.findViewById(R.id.btnGarsanor).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		// The MENU key closes the menu that btnGarsanor opened.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertEquals(View.GONE, menu.getVisibility());

		String[] pantallas = { null, "CercaDeMiActivity", "LineasMainActivity", "PlanosMainActivity",
				"HomeAvisosActivity", "HomeAyudaActivity" };
		for (int i = 1; i < pantallas.length; i++) {
			// The regex strips the package, keeping only the class name.
			assertEquals(pantallas[i], elegir(home, i).getComponent().getShortClassName().replaceAll(".*\\.", ""));
		}
		contacto(home);
		// 7 and 8: the store page when the other app is missing, the app itself when installed
		assertEquals("https://play.google.com/store/apps/details?id=com.garsanor.wsm", elegir(home, 7).getDataString());
		assertEquals("https://play.google.com/store/apps/details?id=com.garsanor.renfehorarios", elegir(home, 8).getDataString());
		// Once each package has a launcher activity, items 7 and 8 start that app instead of its
		// store page.
		instalar("com.garsanor.wsm");
		instalar("com.garsanor.renfehorarios");
		assertEquals("com.garsanor.wsm", elegir(home, 7).getComponent().getPackageName());
		assertEquals("com.garsanor.renfehorarios", elegir(home, 8).getComponent().getPackageName());
		// the current item restarts the search form empty and closes this screen
		Intent i0 = elegir(home, 0);
		// On the home screen item 0 is the current item, so it restarts the empty form and
		// finishes this screen.
		assertEquals(NewHomeItinerariosActivity.class.getName(), i0.getComponent().getClassName());
		assertTrue(home.isFinishing());

		// the map screens: the same menu from BaseMapActivity
		Activity detalle = Dispositivo.abrir(detalle(2, "60700"));
		// Back is checked on a detail screen and on the map screen.
		atrasCierraElMenu(detalle);
		detalle.findViewById(R.id.btnVerEnPlano).performClick();
		Activity mapa = siguiente(detalle);
		assertTrue(mapa instanceof GoogleMapsActivity);
		atrasCierraElMenu(mapa);
		for (int i = 0; i < pantallas.length; i++) {
			// On the map, item 0 opens the search form like any other item.
			String esperado = i == 0 ? "NewHomeItinerariosActivity" : pantallas[i];
			assertEquals(esperado, elegir(mapa, i).getComponent().getShortClassName().replaceAll(".*\\.", ""));
		}
		contacto(mapa);
	}

	/** Back closes an open menu before the screen. */
	private static void atrasCierraElMenu(Activity a) {
		a.findViewById(R.id.btnLeftOptions).performClick();
		assertEquals(View.VISIBLE, menuIzquierdoVista(a).getVisibility());
		// Back with the menu open only closes it; the screen stays alive.
		a.onBackPressed();
		assertEquals(View.GONE, menuIzquierdoVista(a).getVisibility());
		assertFalse(a.isFinishing());
	}

	/** Installs another app with its launcher activity. */
	private static void instalar(String paquete) {
		// The activity and its MAIN/LAUNCHER filter are both registered, so a launcher lookup for
		// the package finds it; the class name ".Inicio" is arbitrary.
		ComponentName c = new ComponentName(paquete, paquete + ".Inicio");
		IntentFilter filtro = new IntentFilter(Intent.ACTION_MAIN);
		filtro.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(c);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(c, filtro);
	}

	// ---------------------------------------------------------------- job 5

	private static void responder(AlertDialog dialogo, int boton) {
		dialogo.getButton(boton).performClick();
		// Idles the main looper so the dismissal posted by the click runs before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialogo.isShowing());
	}

	@Test
	public void pantallaDeFavoritos() throws Exception {
		servidor = ReplacementServer.start(80);
		Activity home = arrancar();
		favoritosDeCadaTipo(home);
		// with favourites, btnCercanias of the two-button home opens them (PantallasTest: without, the plans)
		Activity inicio = Dispositivo.abrir(new Intent(app, HomeActivity.class));
		inicio.findViewById(R.id.btnCercanias).performClick();
		Activity a = siguiente(inicio);
		assertTrue(a instanceof HomeFavoritosActivity);
		ListView lista = (ListView) a.findViewById(R.id.lstFavoritos);
		// Waits for the sync progress bar to go away before reading rows, so the list is the one
		// built after the sync.
		hastaQue(() -> a.findViewById(R.id.progress_bar_sinc).getVisibility() != View.VISIBLE);
		StringBuilder filas = new StringBuilder();
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			filas.append(Dispositivo.textos(lista.getAdapter().getView(i, null, lista)));
		}
		assertEquals("Madrid Centro\nSantander\nAlcázar de San Juan\nMadrid Puerta Sur\nBarcelona\nR1 (Barcelona)\n"
				+ "Madrid Centro\nFuente Nueva\n", filas.toString());

		// a row opens it
		String[] abre = { "DetalleEstacionActivity", "DetalleEstacionFEVEActivity", null, null,
				"LineasNucleoElegidoActivity", "LineaDetalleActivity", "NewHomeItinerariosActivity" };
		// The MDLD and Ave rows (indexes 2 and 3) start nothing from this screen; the others open
		// their screen with the star lit.
		for (int i = 0; i < abre.length; i++) {
			lista.performItemClick(null, i, i);
			Intent abierto = shadowOf(a).getNextStartedActivity();
			if (abre[i] == null) {
				assertEquals(null, abierto);
			} else {
				assertEquals(abre[i], abierto.getComponent().getShortClassName().replaceAll(".*\\.", ""));
				Activity b = Dispositivo.abrir(abierto);
				// The route opens the search form, which has no star.
				if (!(b instanceof NewHomeItinerariosActivity)) assertTrue(estrellaEncendida(b));
			}
		}

		// the delete icon asks; cancel keeps it, accept removes it here and on the server
		lista.getAdapter().getView(1, null, lista).findViewById(R.id.imgBtnDelete).performClick();
		AlertDialog pregunta = ShadowAlertDialog.getLatestAlertDialog();
		// The question names the favourite; answering no keeps all seven rows.
		assertTrue(shadowOf(pregunta).getMessage().toString().contains("Santander"));
		responder(pregunta, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(7, lista.getAdapter().getCount());
		lista.getAdapter().getView(1, null, lista).findViewById(R.id.imgBtnDelete).performClick();
		responder(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(6, lista.getAdapter().getCount());
		enSincronia(6);

		// the next visit syncs and rebuilds the list
		favoritosServidor("op=save&type=1&name=18002&red=0");
		// A bookmark only on the server, added before a fresh visit; after the sync, six remain on
		// both sides and in the list.
		Activity otra = Dispositivo.abrir(new Intent(app, HomeFavoritosActivity.class));
		enSincronia(6);
		ListView lista2 = (ListView) otra.findViewById(R.id.lstFavoritos);
		assertEquals(6, lista2.getAdapter().getCount());
		// Always deletes the first row until the list is empty; the list stays visible while it
		// has rows.
		while (lista2.getAdapter().getCount() > 0) {
			assertEquals(View.VISIBLE, lista2.getVisibility());
			lista2.getAdapter().getView(0, null, lista2).findViewById(R.id.imgBtnDelete).performClick();
			responder(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		}
		// the last one gone, the list hides
		assertEquals(View.INVISIBLE, lista2.getVisibility());
		// Every deletion reached the server, leaving nothing on either side.
		enSincronia(0);
	}
}
