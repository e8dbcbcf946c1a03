package com.garsanor.renfecercanias;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garsanor.renfecercanias.activities.NewHomeItinerariosActivity;
import com.garsanor.renfecercanias.activities.SplashActivity;
import com.garsanor.renfecercanias.datamodel.Garsanor;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import stubserver.ReplacementServer;

/**
 * What every test class does around its tests: the device prepared, the replacement server
 * stopped if a test started it, and the app's start up to the search form.
 */
public abstract class DesdeElArranque {

	protected ReplacementServer servidor;
	protected Garsanor app;

	@Before
	public void prepararDispositivo() {
		Dispositivo.preparar();
		app = (Garsanor) RuntimeEnvironment.getApplication();
	}

	@After
	public void pararServidor() {
		if (servidor != null) {
			servidor.stop();
		}
	}

	/** From the launcher through the splash to the search form. */
	protected NewHomeItinerariosActivity arrancar() throws Exception {
		Activity splash = Dispositivo.lanzar();
		assertTrue(splash instanceof SplashActivity);
		Activity siguiente = Dispositivo.siguiente(splash, 120000);
		assertNotNull("the splash hands over", siguiente);
		assertTrue(siguiente instanceof NewHomeItinerariosActivity);
		return (NewHomeItinerariosActivity) siguiente;
	}
}
