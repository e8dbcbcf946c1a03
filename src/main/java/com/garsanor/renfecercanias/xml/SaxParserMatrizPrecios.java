/*
 * Reads a MATRIZ_PRECIOS document into a MatrizPrecios that maps each origin station code to a map
 * from destination station code to CR value. The listeners share state through fields: CO, CD and
 * CR text is kept in the _codigo fields, each DT end stores destination→CR in the current origin's
 * map, each OG end files that map under the origin code, and the NU end attaches the whole map.
 * Only the root end adds to mLista, so one object is added per document.
 */
package com.garsanor.renfecercanias.xml;

import android.content.Context;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.garsanor.renfecercanias.datamodel.MatrizPrecios;
import com.garsanor.renfecercanias.utils.Log;

import java.util.HashMap;

import org.xml.sax.Attributes;

public class SaxParserMatrizPrecios extends SaxPadre {

	/**
	 * Replaced at each NU start; the root end adds whichever instance is current, so with several
	 * NU elements only the last one reaches mLista.
	 */
	private MatrizPrecios _matrizPrecios;
	private HashMap<String, String> _listaEstacionDestinoCR;
	private HashMap<String, HashMap<String, String>> _listaEstacionesOrigenDestino;
	private String _codigoEstacionDestino;
	private String _codigoEstacionOrigen;
	private String _codigoCR;

	public SaxParserMatrizPrecios(Context ctx, String url) {
		super(ctx, url);
	}

	public void parse() {
		RootElement raiz = new RootElement("MATRIZ_PRECIOS");

		super.parse(raiz);

		Element NUXml = raiz.getChild("NU");

		NUXml.setStartElementListener(new StartElementListener() {

			@Override
			public void start(Attributes attrs) {

				_matrizPrecios = new MatrizPrecios();
			}
		});

		NUXml.getChild("C_NU").setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {

				_matrizPrecios.set_codigoNucleo(body);
				// The origin map is created when the C_NU text ends rather than at NU start, so
				// C_NU must appear before the first OG in a NU closes.
				_listaEstacionesOrigenDestino = new HashMap<String, HashMap<String, String>>();
			}
		});

		Element OGXml = NUXml.getChild("OG");

		OGXml.setStartElementListener(new StartElementListener() {

			@Override
			public void start(Attributes attrs) {

				// A new destination map per origin, so each OG gets its own instance in the outer
				// map.
				_listaEstacionDestinoCR = new HashMap<String, String>();
			}
		});

		OGXml.getChild("CO").setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {

				_codigoEstacionOrigen = body;
			}
		});

		Element DTXml = OGXml.getChild("DT");

		DTXml.setStartElementListener(new StartElementListener() {

			@Override
			public void start(Attributes attrs) {

				
			}
		});

		DTXml.getChild("CD").setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {

				_codigoEstacionDestino = body;
			}
		});

		DTXml.getChild("CR").setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {

				_codigoCR = body;
			}
		});

		DTXml.setEndElementListener(new EndElementListener() {

			@Override
			public void end() {

				// The code fields are never cleared, so a DT missing CD or CR reuses the previous
				// DT's value, and a repeated CD overwrites: CD 10/CR 1 followed by CD 10/CR 3
				// leaves 10→3.
				_listaEstacionDestinoCR.put(_codigoEstacionDestino, _codigoCR);
			}
		});

		OGXml.setEndElementListener(new EndElementListener() {

			@Override
			public void end() {

				// A repeated CO code within one NU replaces the earlier origin's map.
				_listaEstacionesOrigenDestino.put(_codigoEstacionOrigen, _listaEstacionDestinoCR);
			}
		});

		NUXml.setEndElementListener(new EndElementListener() {

			@Override
			public void end() {

				_matrizPrecios.set_listaEstacionesOrigenDestino(_listaEstacionesOrigenDestino);
			}
		});
		
		raiz.setEndElementListener(new EndElementListener() {
			
			@Override
			public void end() {
				
				mLista.add(_matrizPrecios);
			}
		});

		try {
			if (mUrl.contains("http"))
				Xml.parse(getHtmlInString(0), raiz.getContentHandler());
			else
				Xml.parse(getStringMemoryXml(mUrl), raiz.getContentHandler());
		} catch (Exception e) {
			Log.e("SaxParserMatrizPrecios - ERROR " + e.getMessage() + " URL: " + mUrl);
		}
	}
}
