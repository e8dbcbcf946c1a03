/*
 * Parses a PeticionEstaciones document into a single PeticionEstaciones holding a numeric núcleo
 * and the stations listed under Estaciones. The request object is created once per parse() call,
 * and the station list is created at the root start and again at the Estaciones start. Each
 * Estacion end appends to that list, and the Estaciones end attaches the list and adds the request
 * to mLista.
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
import com.garsanor.renfecercanias.datamodel.PeticionEstaciones;
import com.garsanor.renfecercanias.utils.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class SaxParserPeticionEstaciones extends SaxPadre {

	private PeticionEstaciones _peticionEstaciones;
	private Estacion _estacion;
	private ArrayList<Estacion> _listaEstaciones;

	public SaxParserPeticionEstaciones(Context ctx, String url) {
		super(ctx, url);
	}

	public void parse() {

		RootElement raiz = new RootElement("PeticionEstaciones");

		super.parse(raiz);
		// Created once per parse() call, so a later call builds a new object instead of changing
		// one already in mLista.
		_peticionEstaciones = new PeticionEstaciones();
		raiz.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attrs) {
				_listaEstaciones = new ArrayList<Estacion>();
			}
		});

		raiz.getChild("Nucleo").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// A non-numeric Nucleo throws NumberFormatException, which ends the parse in the
				// catch below, and nothing after it in the document is read.
				_peticionEstaciones.set_nucleo(Integer.parseInt(body));
			}
		});

		raiz.getChild("Estaciones").setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attrs) {
				// A fresh list for each Estaciones element, so each block yields its own list.
				_listaEstaciones = new ArrayList<Estacion>();
			}
		});
		Element estacionXml = raiz.getChild("Estaciones").getChild("Estacion");

		estacionXml.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attrs) {
				_estacion = new Estacion();
			}
		});

		estacionXml.getChild("Codigo").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				_estacion.set_codigo(body);
			}
		});

		estacionXml.getChild("Descripcion").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// Descriptions are trimmed, unlike Codigo, which is stored as received.
				_estacion.set_descripcion(body.trim());
			}
		});

		estacionXml.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				_listaEstaciones.add(_estacion);
			}
		});

		raiz.getChild("Estaciones").setEndElementListener(new EndElementListener() {

			@Override
			public void end() {
				_peticionEstaciones.set_listaEstaciones(_listaEstaciones);
				// The request is added at the Estaciones end, not the root end, so a document
				// without Estaciones adds nothing and a second Estaciones block adds the same
				// object again.
				mLista.add(_peticionEstaciones);
			}
		});

		try {
			if (mUrl.contains("http"))
				Xml.parse(getHtmlInString(0), raiz.getContentHandler());
			else
				Xml.parse(getStringMemoryXml(mUrl), raiz.getContentHandler());
		} catch (Exception e) {
			Log.e("SaxParserPeticionEstaciones - ERROR " + e.getMessage() + " URL: " + mUrl);
		}
	}
}
