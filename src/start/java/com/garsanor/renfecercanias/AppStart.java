package com.garsanor.renfecercanias;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubserver.ReplacementServer;

/**
 * The app's start (README: mvn -q -Pstart test): Robolectric plays Android, the replacement
 * server plays the web services. The launcher activity of the manifest is started, and once the
 * splash hands over, the screen that shows is printed with its texts and written to
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void arrancar() throws Exception {
		ReplacementServer servidor = ReplacementServer.start(80);
		try {
			Dispositivo.preparar();
			Activity splash = Dispositivo.lanzar();
			System.out.println("Launcher: " + splash.getClass().getName());
			Activity pantalla = Dispositivo.siguiente(splash, 120000);
			if (pantalla == null) {
				throw new AssertionError("the splash did not hand over to another screen");
			}
			Dispositivo.esperar(2000);
			System.out.println("Screen: " + pantalla.getClass().getName());
			System.out.println("Texts:\n" + Dispositivo.textos(pantalla.getWindow().getDecorView()));
			File png = new File("target/start.png");
			Dispositivo.captura(pantalla, png);
			System.out.println("Screenshot: " + png.getAbsolutePath());
		} finally {
			servidor.stop();
		}
	}
}
