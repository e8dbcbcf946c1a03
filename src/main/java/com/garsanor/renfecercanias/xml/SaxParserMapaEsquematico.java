/*
 * Builds Estacion objects with schematic-map coordinates from an XML document rooted at
 * Estaciones. parse() registers android.sax listeners on the element tree and then feeds the text
 * to the platform parser. Each Estacion start creates a fresh object in _estacion, the child text
 * fills its fields, and the element end appends it to the inherited mLista.
 */
package com.garsanor.renfecercanias.xml;

import android.content.Context;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.garsanor.renfecercanias.datamodel.Estacion;
import com.garsanor.renfecercanias.utils.Log;

import org.xml.sax.Attributes;

public class SaxParserMapaEsquematico extends SaxPadre {

	/**
	 * Holds the station currently being filled; it is replaced at each Estacion start, so the
	 * field listeners only touch the open element.
	 */
	private Estacion _estacion;

	public SaxParserMapaEsquematico(Context ctx, String url) {
		super(ctx, url);
	}

	public void parse() {

		RootElement raiz = new RootElement("Estaciones");

		super.parse(raiz);

		Element estacionMapaEsquematico = raiz.getChild("Estacion");

		estacionMapaEsquematico.setStartElementListener(new StartElementListener() {

			@Override
			public void start(Attributes attrs) {
				_estacion = new Estacion();
			}
		});

		estacionMapaEsquematico.getChild("Codigo").setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				_estacion.set_codigo(body);
			}
		});

		estacionMapaEsquematico.getChild("Descripcion").setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				_estacion.set_descripcion(body);
			}
		});

		estacionMapaEsquematico.getChild("X").setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				// Integer.parseInt throws on a non-numeric X, which ends the whole parse in the
				// catch below; stations already added stay in mLista.
				_estacion.set_x(Integer.parseInt(body));
			}
		});

		estacionMapaEsquematico.getChild("Y").setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				_estacion.set_y(Integer.parseInt(body));
			}
		});

		estacionMapaEsquematico.setEndElementListener(new EndElementListener() {

			@Override
			public void end() {
				mLista.add(_estacion);
			}
		});

		try {
			// Any URL containing "http", including "https", is read through getHtmlInString(0);
			// anything else is passed to getStringMemoryXml as a local name.
			if (mUrl.contains("http"))
				Xml.parse(getHtmlInString(0), raiz.getContentHandler());
			else
				Xml.parse(getStringMemoryXml(mUrl), raiz.getContentHandler());
		} catch (Exception e) {
			Log.e("SaxParserMapasEsquematico - ERROR " + e.getMessage() + " URL: " + mUrl);
		}
	}
}
