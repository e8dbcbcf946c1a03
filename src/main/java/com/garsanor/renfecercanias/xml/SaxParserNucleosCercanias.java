/*
 * Turns a Nucleos XML document into a list of Nucleo objects, one per Nucleo element. Each Nucleo
 * start creates a fresh object in _nucleo, and the text of each known child element is stored on
 * it as a plain string with no conversion. The element end then appends the object to the
 * inherited mLista.
 */
package com.garsanor.renfecercanias.xml;

import android.content.Context;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.garsanor.renfecercanias.config.classes.Nucleo;
import com.garsanor.renfecercanias.utils.Log;

import org.xml.sax.Attributes;

public class SaxParserNucleosCercanias extends SaxPadre {

	private Nucleo _nucleo;

	public SaxParserNucleosCercanias(Context ctx, String url) {
		super(ctx, url);
	}

	public void parse() {

		RootElement raiz = new RootElement("Nucleos");

		super.parse(raiz);

		Element NucleoXml = raiz.getChild("Nucleo");

		NucleoXml.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attrs) {
				_nucleo = new Nucleo();
			}
		});

		NucleoXml.getChild("Codigo").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				_nucleo.set_codigo(body);
			}

		});

		NucleoXml.getChild("Descripcion").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				_nucleo.set_descripcion(body);
			}

		});

		NucleoXml.getChild("Lon").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// Coordinates stay as strings here, so nothing in this parser can fail on a
				// malformed number.
				_nucleo.set_lon(body);
			}

		});

		NucleoXml.getChild("Lat").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				_nucleo.set_lat(body);
			}

		});

		NucleoXml.getChild("IconoMapa").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				_nucleo.set_iconoMapa(body);
			}

		});

		NucleoXml.getChild("Tarifas").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// The text of the Tarifas element goes to the tariff URL setter.
				_nucleo.set_urlTarifas(body);
			}

		});

		NucleoXml.getChild("Incidencias").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				_nucleo.set_incidencias(body);
			}

		});
		NucleoXml.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {

				// A child element missing from a Nucleo leaves its setter uncalled, so the added
				// object keeps whatever value Nucleo starts with.
				mLista.add(_nucleo);
			}
		});

		try {
			if (mUrl.contains("http"))
				Xml.parse(getHtmlInString(0), raiz.getContentHandler());
			else
				Xml.parse(getStringMemoryXml(mUrl), raiz.getContentHandler());
		} catch (Exception e) {
			// On any exception the parse stops and is only logged; núcleos already appended remain
			// in mLista.
			Log.e("SaxParseNucleosCercanias - ERROR " + e.getMessage() + " URL: " + mUrl);
		}
	}
}
