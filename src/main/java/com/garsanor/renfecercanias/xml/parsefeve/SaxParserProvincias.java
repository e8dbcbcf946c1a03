/*
 * Builds a list of Provincia objects from a diffgram response using android.sax listeners on
 * DataTable/diffgram/DocumentElement/Provincia. DocumentElement start creates the list, each
 * Provincia element gets a fresh object filled from IDProvincia and Nombre, its end appends it,
 * and DocumentElement end hands the list to the inherited mLista.
 */
package com.garsanor.renfecercanias.xml.parsefeve;

import android.content.Context;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.garsanor.renfecercanias.datamodel.Provincia;
import com.garsanor.renfecercanias.utils.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class SaxParserProvincias extends SaxPadreFeve {

	/*
	 * <xs:element name="Provincia"> <xs:element name="IDProvincia"
	 * msdata:ReadOnly="true" minOccurs="0"/> <xs:element name="Nombre"
	 * minOccurs="0"/>
	 */

	private ArrayList<Provincia> mProvincias;
	/**
	 * Province under construction; reset at each Provincia start so a field missing in one element
	 * is not copied from the previous one.
	 */
	private Provincia mProvincia;

	public SaxParserProvincias(Context pContext, String pResponse) {
		super(pContext, pResponse);
	}

	public void parse() {

		final String N_DOCUMENT_ELEMENT = "DocumentElement";
		final String N_DIFFGRAM = "diffgram";
		final String U_DIFFGRAM = "urn:schemas-microsoft-com:xml-diffgram-v1";

		RootElement raiz = new RootElement("http://www4.feve.es/ServiciosWebHorarios", "DataTable");

		super.parse(raiz);

		// Only diffgram needs its namespace URI; DocumentElement and Provincia are matched with no
		// namespace.
		Element raizElementos = raiz.getChild(U_DIFFGRAM, N_DIFFGRAM).getChild(N_DOCUMENT_ELEMENT);

		raizElementos.setStartElementListener(new StartElementListener() {
			public void start(Attributes attributes) {
				mProvincias = new ArrayList<Provincia>();
			}
		});

		Element ProvinciaXml = raizElementos.getChild("Provincia");

		ProvinciaXml.setStartElementListener(new StartElementListener() {
			public void start(Attributes attributes) {
				mProvincia = new Provincia();
			}
		});

		ProvinciaXml.getChild("IDProvincia").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				mProvincia.setmIdProvincia(body);
			}
		});

		ProvinciaXml.getChild("Nombre").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				mProvincia.setmNombre(body);
			}
		});

		ProvinciaXml.setEndElementListener(new EndElementListener() {
			public void end() {
				mProvincias.add(mProvincia);
			}
		});

		raizElementos.setEndElementListener(new EndElementListener() {
			public void end() {
				// Set only when DocumentElement closes, so a response without that element, or one
				// that fails before its end, leaves mLista unchanged.
				mLista = mProvincias;
			}
		});

		try {
			Xml.parse(this.mResponseText, raiz.getContentHandler());

			if (this.mError != null) {
				Log.e("error controlado Servidor: ", this.mError.getmMensaje());
			}

		} catch (Exception e) {
			// Exceptions are logged with the request URL and swallowed, so parse() returns
			// normally either way.
			Log.e("SaxParseProvicindias - ERROR " + e.getMessage() + " URL: " + mUrl);
		}
	}

}
