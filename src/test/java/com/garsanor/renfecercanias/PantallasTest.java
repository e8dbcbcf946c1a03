package com.garsanor.renfecercanias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.activities.AlertDialogDatePickerActivity;
import com.garsanor.renfecercanias.activities.BuscarEstacionActivity;
import com.garsanor.renfecercanias.activities.GarsanorTuActivity;
import com.garsanor.renfecercanias.activities.HomeActivity;
import com.garsanor.renfecercanias.activities.HomeAyudaActivity;
import com.garsanor.renfecercanias.activities.HomeContactoActivity;
import com.garsanor.renfecercanias.activities.HomeCreditosActivity;
import com.garsanor.renfecercanias.activities.HomeItinerariosActivity;
import com.garsanor.renfecercanias.activities.ItinerariosHorarioActivity;
import com.garsanor.renfecercanias.activities.NewHomeItinerariosActivity;
import com.garsanor.renfecercanias.activities.PlanosMainActivity;
import com.garsanor.renfecercanias.activities.WebViewActivity;
import com.garsanor.renfecercanias.datamodel.Estacion;
import com.garsanor.renfecercanias.datamodel.renfetu.DatoFila;
import com.garsanor.renfecercanias.wheel.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import sim.TarjetaSim;
import stubserver.PaginasWeb;
import stubserver.ReplacementServer;

/**
 * The remaining screens: the two-button home, the old search form with the station picker, help,
 * contact with the web view, credits, the update offer at the start and the transport card.
 * Screens that nothing in the app opens any more are started with their intent, after the app's
 * start has copied and read the data.
 */
@RunWith(RobolectricTestRunner.class)
public class PantallasTest extends DesdeElArranque {

	@Before
	public void setUp() throws Exception {
		servidor = ReplacementServer.start(80);
	}

	@After
	public void tearDown() {
		TarjetaSim.setPresente(true);
	}

	private Activity abrir(Class<? extends Activity> pantalla) throws Exception {
		return Dispositivo.abrir(new Intent(app, pantalla));
	}

	private static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks a view and returns the intent the screen started. */
	private static Intent pulsar(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivity();
	}

	private static void esPantalla(Class<? extends Activity> pantalla, Intent intent) {
		assertEquals(pantalla.getName(), intent.getComponent().getClassName());
	}

	/** Opens the web view an intent names: its title in the bar, its URL loaded. */
	private static void comprobarWeb(Intent web, String titulo, String url) throws Exception {
		esPantalla(WebViewActivity.class, web);
		assertEquals(url, web.getStringExtra("URL"));
		assertEquals(titulo, web.getStringExtra("TITULO"));
		Activity vista = Dispositivo.abrir(web);
		assertEquals(titulo, texto(vista, R.id.barTitle));
		assertEquals(url, shadowOf((WebView) vista.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/** The station names a list shows. */
	private static String nombres(ListView lista) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			sb.append(((Estacion) lista.getAdapter().getItem(i)).get_descripcion()).append('|');
		}
		return sb.toString();
	}

	/** The rows of the card screen: "title: description", after the section title when it has one. */
	private static String filas(ListView lista) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			DatoFila f = (DatoFila) lista.getAdapter().getItem(i);
			if (!f.getmTituloSeccion().equals("")) sb.append('[').append(f.getmTituloSeccion()).append("] ");
			sb.append(f.getmTitulo()).append(": ").append(f.getmDescripcion()).append('\n');
		}
		return sb.toString();
	}

	@Test
	public void inicioConDosBotones() throws Exception {
		arrancar();
		Activity home = abrir(HomeActivity.class);
		// with no favourites the plans (FavoritosMenusTest: with favourites, the favourites screen)
		esPantalla(PlanosMainActivity.class, pulsar(home, R.id.btnCercanias));
		comprobarWeb(pulsar(home, R.id.btnMediaLargaDistancia), app.getString(R.string.actionbar_horarios_garsanor),
				app.getString(R.string.url_horarios_garsanor));
	}

	/** The old search form, which nothing in the app opens any more, with its controller. */
	private ActivityController<HomeItinerariosActivity> formulario() {
		return Robolectric.buildActivity(HomeItinerariosActivity.class, new Intent(app, HomeItinerariosActivity.class)).setup();
	}

	/**
	 * Opens the screen a click of the form starts, as Android does: the form is paused, and stopped
	 * too when the new screen covers it (a floating dialog window does not).
	 */
	private static Activity encima(ActivityController<?> form, Intent intent) throws Exception {
		form.pause();
		Activity pantalla = Dispositivo.abrir(intent);
		if (!pantalla.getWindow().isFloating()) form.stop();
		return pantalla;
	}

	/** Back to the form with the result of the screen on top, as Android does. */
	private static void volver(ActivityController<?> form, Intent intent, Activity pantalla) {
		assertTrue(pantalla.isFinishing());
		if (!pantalla.getWindow().isFloating()) form.restart();
		shadowOf(form.get()).receiveResult(intent, shadowOf(pantalla).getResultCode(), shadowOf(pantalla).getResultIntent());
		form.resume();
	}

	/** Opens the station picker from a field of the form, types and picks the row with that name. */
	private static void elegirEstacion(ActivityController<?> form, int campo, String tecleado, String nombre) throws Exception {
		Intent abrir = pulsar(form.get(), campo);
		esPantalla(BuscarEstacionActivity.class, abrir);
		Activity buscador = encima(form, abrir);
		((TextView) buscador.findViewById(R.id.editTxtEstacion)).setText(tecleado);
		ListView lista = (ListView) buscador.findViewById(R.id.lstEstaciones);
		int fila = Arrays.asList(nombres(lista).split("\\|")).indexOf(nombre);
		lista.performItemClick(null, fila, fila);
		volver(form, abrir, buscador);
	}

	@Test
	public void formularioAntiguoConBuscadorDeEstaciones() throws Exception {
		arrancar();
		// the phone's fix reaches the search screen, which listens since its start
		Dispositivo.posicion(Dispositivo.LATITUD, Dispositivo.LONGITUD);
		ActivityController<HomeItinerariosActivity> form = formulario();

		// the origin's picker: typed text, nearby stations
		Intent abrir = pulsar(form.get(), R.id.txtOrigen);
		assertTrue(abrir.getBooleanExtra("origen", false));
		Activity buscador = Dispositivo.abrir(abrir);
		ListView lista = (ListView) buscador.findViewById(R.id.lstEstaciones);
		assertEquals(View.GONE, lista.getVisibility());
		((TextView) buscador.findViewById(R.id.editTxtEstacion)).setText("ÁLAM");
		assertEquals(View.VISIBLE, lista.getVisibility());
		assertEquals("Los Álamos|", nombres(lista));
		buscador.findViewById(R.id.btnBuscarEstacionesCercanas).performClick();
		// within the config's 5 km of the fix, nearest first
		assertEquals("Madrid Centro|Delicias|Vallehermoso|Los Álamos|", nombres(lista));

		elegirEstacion(form, R.id.txtOrigen, "deli", "Delicias");
		assertEquals("Delicias", texto(form.get(), R.id.txtOrigen));
		elegirEstacion(form, R.id.txtDestino, "valle", "Vallehermoso");
		assertEquals("Vallehermoso", texto(form.get(), R.id.txtDestino));

		// the date: tomorrow at the shown time
		Intent fecha = pulsar(form.get(), R.id.txtFechaYHora);
		esPantalla(AlertDialogDatePickerActivity.class, fecha);
		Activity selector = encima(form, fecha);
		((WheelView) selector.findViewById(R.id.day)).setCurrentItem(1);
		selector.findViewById(R.id.btnDialogConfirmar).performClick();
		volver(form, fecha, selector);
		String manyana = app.getString(R.string.manyana);
		assertTrue(texto(form.get(), R.id.txtFechaYHora).startsWith(manyana));

		Intent horarios = pulsar(form.get(), R.id.btnBuscar);
		esPantalla(ItinerariosHorarioActivity.class, horarios);
		String resultado = Dispositivo.textos(Dispositivo.abrir(horarios).getWindow().getDecorView());
		assertTrue(resultado, resultado.contains("Delicias\nVallehermoso\n" + manyana));
	}

	@Test
	public void formularioAntiguoPideEstacionesDistintas() throws Exception {
		arrancar();
		ActivityController<HomeItinerariosActivity> form = formulario();
		assertNull(pulsar(form.get(), R.id.btnBuscar));
		assertEquals(app.getString(R.string.msg_elegir_estaciones_diferentes),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		elegirEstacion(form, R.id.txtOrigen, "deli", "Delicias");
		assertNull(pulsar(form.get(), R.id.btnBuscar));
		assertEquals(app.getString(R.string.msg_elegir_estacion), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// the destination's picker offers no nearby stations and keeps to the origin's núcleo
		Activity buscador = Dispositivo.abrir(pulsar(form.get(), R.id.txtDestino));
		assertEquals(View.GONE, buscador.findViewById(R.id.btnBuscarEstacionesCercanas).getVisibility());
		((TextView) buscador.findViewById(R.id.editTxtEstacion)).setText("a");
		assertEquals("Castellana Norte|Delicias|Fuente Nueva|Los Álamos|Los Rosales|Madrid Centro|San Blas Este|Vallehermoso|",
				nombres((ListView) buscador.findViewById(R.id.lstEstaciones)));
	}

	@Test
	public void ayudaDesdeElMenuIzquierdo() throws Exception {
		Activity home = arrancar();
		home.findViewById(R.id.btnLeftOptions).performClick();
		ListView menu = (ListView) home.findViewById(R.id.slidingmenuList);
		assertTrue(menu.isShown());
		menu.performItemClick(null, 5, 5);
		Intent ayuda = shadowOf(home).getNextStartedActivity();
		esPantalla(HomeAyudaActivity.class, ayuda);
		Activity pantalla = Dispositivo.abrir(ayuda);
		assertEquals(app.getString(R.string.actionbar_ayuda), texto(pantalla, R.id.barTitle));
		assertTrue(Dispositivo.textos(pantalla.findViewById(R.id.scroll_ayuda)).startsWith("Itinerarios\nElige la red"));
	}

	@Test
	public void contactoAbreSusEnlacesEnLaVistaWeb() throws Exception {
		arrancar();
		Activity contacto = abrir(HomeContactoActivity.class);
		String formulario = app.getString(R.string.titulo_formulario_contacto);
		Object[][] enlaces = {
				{R.id.imageViewFacebook, "Facebook", app.getString(R.string.url_facebook)},
				{R.id.imageViewTwitter, "Twitter", app.getString(R.string.url_twitter)},
				{R.id.imageViewBlog, "Blog", app.getString(R.string.url_blog)},
				{R.id.imageViewYouTbe, "YouTube", app.getString(R.string.url_youtube)},
				{R.id.button1, formulario, "http://www.rail-operator.example/empresa/atencion_cliente.html"},
				{R.id.button2, formulario, "http://www.rail-operator.example/viajeros/cercanias/atencion_al_cliente.html"},
				{R.id.btnContactoFeve, formulario, "http://www.rail-operator.example/viajeros/feve/atencion_cliente/index.html"},
				{R.id.txtUrlContratoTransporte, app.getString(R.string.titulo_condicion_contrato),
						app.getString(R.string.url_condicion_contrato)}};
		for (Object[] enlace : enlaces) {
			comprobarWeb(pulsar(contacto, (Integer) enlace[0]), (String) enlace[1], (String) enlace[2]);
		}
	}

	@Test
	public void creditosConLaVersion() throws Exception {
		arrancar();
		assertEquals("Versión 3.2", texto(abrir(HomeCreditosActivity.class), R.id.titulo2));
	}

	private static String ultimoDialogo() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** Waits, once the app has started, for the dialog that follows the notice the splash always shows. */
	private AlertDialog dialogoTrasElAviso() throws Exception {
		long fin = System.currentTimeMillis() + 60000;
		while (ultimoDialogo().equals(app.getString(R.string.msg_nuevaApp)) && System.currentTimeMillis() < fin) {
			Dispositivo.esperar(100);
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Serves, for this test only, the server's config with a change. */
	private void servirConfig(String patron, String cambio) throws Exception {
		String config = new String(Files.readAllBytes(new File(ReplacementServer.DATOS, "config").toPath()),
				StandardCharsets.UTF_8);
		final byte[] otra = config.replaceAll(patron, cambio).getBytes(StandardCharsets.UTF_8);
		servidor.addHandler(ReplacementServer.RUTA_CONFIG,
				ex -> ReplacementServer.responder(ex, 200, "text/xml; charset=UTF-8", otra));
	}

	@Test
	public void ofertaDeActualizacionCancelada() throws Exception {
		servirConfig("<numberVersion>3.2<", "<numberVersion>4.0<");
		Activity splash = Dispositivo.lanzar();
		AlertDialog oferta = dialogoTrasElAviso();
		assertEquals("Hay una nueva version de la aplicacion disponible.", shadowOf(oferta).getMessage());
		oferta.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(Dispositivo.siguiente(splash, 120000) instanceof NewHomeItinerariosActivity);
	}

	@Test
	public void ofertaDeActualizacionAceptadaYRechazadaPorLaFirma() throws Exception {
		servirConfig("<numberVersion>3.2<", "<numberVersion>4.0<");
		final AtomicInteger descargas = new AtomicInteger();
		final PaginasWeb ficheros = new PaginasWeb("/descargas/", new File(ReplacementServer.DATOS, "descargas"));
		servidor.addHandler("/descargas/", ex -> {
			descargas.incrementAndGet();
			ficheros.handle(ex);
		});
		Activity splash = Dispositivo.lanzar();
		dialogoTrasElAviso().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// an accepted package would open the installer and stop the start here
		assertTrue(Dispositivo.siguiente(splash, 120000) instanceof NewHomeItinerariosActivity);
		assertEquals(1, descargas.get());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "download/garsanor.apk").exists());
	}

	@Test
	public void arranqueConUnaConfiguracionSinVersion() throws Exception {
		servirConfig("(?s)<version>.*</version>", "");
		assertTrue(Dispositivo.siguiente(Dispositivo.lanzar(), 120000) instanceof NewHomeItinerariosActivity);
		// no update offer after the notice
		assertEquals(app.getString(R.string.msg_nuevaApp), ultimoDialogo());
	}

	/** Opens the transport card screen from the right menu of the search screen. */
	private Activity tarjeta(Activity home) throws Exception {
		home.findViewById(R.id.btnRightOptions).performClick();
		Intent tarjeta = pulsar(home, R.id.headRenfetu);
		esPantalla(GarsanorTuActivity.class, tarjeta);
		return Dispositivo.abrir(tarjeta);
	}

	@Test
	public void tarjetaDeTransporte() throws Exception {
		Activity pantalla = tarjeta(arrancar());
		ListView lista = (ListView) pantalla.findViewById(R.id.lstDatosTarjeta);
		assertEquals(app.getString(R.string.titulo_tarjeta), texto(pantalla, R.id.txtSeccion));
		String datos = filas(lista);
		assertTrue(datos, datos.startsWith("[Tarjeta] Tipo de Tarjeta: Personalizada\nVersión: 2\n"));
		assertTrue(datos, datos.contains("[Datos del Título] Título: Bono 10 viajes\n"));
		assertTrue(datos, datos.endsWith("Precio: 12,20 €\n[Límite Diario] Límite: 4\n"));
		// titles with no extension, no balance, no other núcleo: no rows for them
		assertFalse(datos, datos.contains("Ampliado") || datos.contains("Saldo") || datos.contains("null"));

		pantalla.findViewById(R.id.btnUsuario).performClick();
		assertEquals(app.getString(R.string.titulo_usuario), texto(pantalla, R.id.txtSeccion));
		assertEquals("[Usuario] Nombre y Apellidos: Ana García López\nTipo Documento: DNI\nGénero: Mujer\n"
				+ "Fecha de Nacimiento: 12/03/1985\nIdioma: Castellano\n", filas(lista));

		pantalla.findViewById(R.id.btnHistorialValidacion).performClick();
		assertEquals(app.getString(R.string.titulo_operaciones), texto(pantalla, R.id.txtSeccion));
		String validaciones = filas(lista);
		assertTrue(validaciones, validaciones.startsWith("[Histórico] Núcleo: Madrid\nFecha Hora: 03/06/2024 08:12\n"
				+ "Tipo: Entrada\nTítulo: Bono 10 viajes\nEstación: Madrid Centro (18001)\nUsuarios: 1\nViajes Descontados: 1\n"));
		assertEquals(3, validaciones.split("\\[Histórico\\]").length - 1);
		assertTrue(validaciones, validaciones.contains("Estación: Delicias (18002)\nUsuarios: 2\nViajes Descontados: 2\n"));
	}

	@Test
	public void tarjetaDeTransporteSinTarjeta() throws Exception {
		Activity home = arrancar();
		TarjetaSim.setPresente(false);
		Activity pantalla = tarjeta(home);
		// no rows, no tab chosen: the screen only logs the error
		assertNull(((ListView) pantalla.findViewById(R.id.lstDatosTarjeta)).getAdapter());
		assertEquals(1, app.getDatosSIM().numErr);
		assertEquals("No hay ninguna tarjeta en la SIM", app.getDatosSIM().error);
	}
}
