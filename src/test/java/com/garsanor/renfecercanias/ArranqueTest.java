/*
 * Runs the app's start under Robolectric, with and without the replacement server on port 80. It
 * checks that stations load either way, that only a reachable server updates the stored config,
 * and how the splash's new-app notice behaves under each of its two buttons. app, servidor and
 * arrancar() are not declared here, so they come from DesdeElArranque.
 */
package com.garsanor.renfecercanias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.garsanor.renfecercanias.activities.NewHomeItinerariosActivity;
import com.garsanor.renfecercanias.utils.MisPreferencias;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;

import stubserver.ReplacementServer;

/** The start: splash, data copied and read, the search screen with the stations of the data. */
@RunWith(RobolectricTestRunner.class)
public class ArranqueTest extends DesdeElArranque {

	@Test
	public void arrancaConElServidor() throws Exception {
		// Started before arrancar() so that the start can fetch the newer online config.
		servidor = ReplacementServer.start(80);
		arrancar();
		assertFalse(app.getListaEstaciones().isEmpty());
		// the online config (newer than the copied one) was read and stored
		assertEquals("20240601120000", new SimpleDateFormat("yyyyMMddkkmmss").format(MisPreferencias.getPrefDateConfiguracion(app)));
		// the proxy and splash-screen settings of that config are stored apart
		assertEquals("http://app.garsanor.example/proxy", MisPreferencias.getProxyUrl(app));
		assertEquals("http://app.garsanor.example/splash", MisPreferencias.getSplashScreenUrl(app));
	}

	@Test
	public void arrancaSinServidor() throws Exception {
		arrancar();
		assertFalse(app.getListaEstaciones().isEmpty());
		// The date must differ from the server's one, showing that without a server the copied
		// config stays in use.
		assertFalse("20240601120000".equals(new SimpleDateFormat("yyyyMMddkkmmss").format(MisPreferencias.getPrefDateConfiguracion(app))));
	}

	@Test
	public void avisoDeNuevaApp() throws Exception {
		// No server here; the splash is launched directly so its notice can be answered.
		Activity splash = Dispositivo.lanzar();
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(aviso.isShowing());
		// The negative button closes the notice without starting any activity right away; the
		// splash then hands over to the search screen by itself.
		aviso.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// idle() runs the main looper's pending tasks, so the click's effects are done before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(aviso.isShowing());
		assertEquals(null, shadowOf(splash).peekNextStartedActivity());

		Activity siguiente = Dispositivo.siguiente(splash, 120000);
		assertTrue(siguiente instanceof NewHomeItinerariosActivity);
		Activity otro = Dispositivo.lanzar();
		AlertDialog aviso2 = ShadowAlertDialog.getLatestAlertDialog();
		// On a second start, the positive button must open a store page through an ACTION_VIEW
		// intent whose URI holds "details?id=", and the splash must still hand over afterwards.
		aviso2.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent tienda = shadowOf(otro).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tienda.getAction());
		assertTrue(tienda.getData().toString().contains("details?id="));
		assertNotNull(Dispositivo.siguiente(otro, 120000));
	}
}
