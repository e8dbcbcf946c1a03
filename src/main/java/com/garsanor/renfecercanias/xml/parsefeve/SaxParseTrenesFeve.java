/*
 * Turns a timetable web-service response, held as XML text, into a list of TrenFeve objects by
 * attaching android.sax listeners along the path DataTable/diffgram/DocumentElement/GetTrenes and
 * then running one SAX pass. Opening DocumentElement starts a fresh list, each GetTrenes opens a
 * new train whose child elements fill its fields as their text ends, closing GetTrenes appends it,
 * and closing DocumentElement publishes the list in the inherited mLista. Every listener must be
 * set before Xml.parse runs.
 */
package com.garsanor.renfecercanias.xml.parsefeve;

import android.content.Context;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.garsanor.renfecercanias.datamodel.TrenFeve;
import com.garsanor.renfecercanias.utils.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class SaxParseTrenesFeve extends SaxPadreFeve {

	/*
	 * 
	 * <xs:element name="GetTrenes"> <xs:element name="IDTren"
	 * msdata:ReadOnly="true" minOccurs="0"/> <xs:element name="Nombre"
	 * minOccurs="0"/> <xs:element name="HoraSalida" minOccurs="0"/>
	 * <xs:element name="IDEstacionSalida" minOccurs="0"/>
	 * <xs:element name="NombreEstacionSalida" minOccurs="0"/>
	 * <xs:element name="HoraLlegada" minOccurs="0"/> <xs:element
	 * name="IDEstacionLlegada" minOccurs="0"/> <xs:element
	 * name="NombreEstacionLlegada" minOccurs="0"/> <xs:element
	 * name="Periodicidad" minOccurs="0"/> <xs:element name="CirculaDesde"
	 * minOccurs="0"/> <xs:element name="CirculaHasta" minOccurs="0"/>
	 * <xs:element name="NoCirculaDesde" minOccurs="0"/>
	 * <xs:element name="NoCirculaHata" minOccurs="0"/>
	 * <xs:element name="ComienzoValidez" minOccurs="0"/>
	 * <xs:element name="FinValidez" minOccurs="0"/>
	 * 
	 */

	private ArrayList<TrenFeve> mTrenes;
	/**
	 * Train being filled; a new one replaces it at each GetTrenes start, so a field absent from
	 * one block is not carried over from the previous train.
	 */
	private TrenFeve mTren;

	public SaxParseTrenesFeve(Context pContext, String pResponse) {
		super(pContext, pResponse);
	}

	/**
	 * Returns nothing: results reach callers only through mLista and mError, and failures are
	 * logged rather than thrown.
	 */
	public void parse() {

		final String N_DOCUMENT_ELEMENT = "DocumentElement";
		final String N_DIFFGRAM = "diffgram";
		final String U_DIFFGRAM = "urn:schemas-microsoft-com:xml-diffgram-v1";

		RootElement raiz = new RootElement("http://www4.feve.es/ServiciosWebHorarios", "DataTable");

		super.parse(raiz);

		// Only the diffgram step is namespace-qualified; the one-argument getChild calls match
		// elements with no namespace, so DocumentElement, GetTrenes and the fields must arrive
		// unqualified for any listener here to fire.
		Element raizElementos = raiz.getChild(U_DIFFGRAM, N_DIFFGRAM).getChild(N_DOCUMENT_ELEMENT);
		raizElementos.setStartElementListener(new StartElementListener() {
			public void start(Attributes attributes) {
				// The list is created only here, so a response without DocumentElement never
				// creates one and leaves mLista untouched.
				mTrenes = new ArrayList<TrenFeve>();
			}
		});

		Element TrenFeveXml = raizElementos.getChild("GetTrenes");

		TrenFeveXml.setStartElementListener(new StartElementListener() {
			public void start(Attributes attributes) {
				// Fields missing from the XML, all optional in the schema above, keep whatever
				// default a new TrenFeve has.
				mTren= new TrenFeve();
			}
		});
		
		TrenFeveXml.getChild("IDTren").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				mTren.setmIDTren(body);
			}
		});

		TrenFeveXml.getChild("Nombre").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				mTren.setmNombre(body);
			}
		});

		TrenFeveXml.getChild("HoraSalida").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				mTren.setmHoraSalida(body);
			}
		});
		
		TrenFeveXml.getChild("IDEstacionSalida").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				mTren.setmIDEstacionSalida(body);
			}
		});
		
		TrenFeveXml.getChild("NombreEstacionSalida").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				mTren.setmNombreEstacionSalida(body);
			}
		});
		
		TrenFeveXml.getChild("HoraLlegada").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				mTren.setmHoraLlegada(body);
			}
		});
		
		TrenFeveXml.getChild("IDEstacionLlegada").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				mTren.setmIDEstacionLlegada(body);
			}
		});
		
		TrenFeveXml.getChild("NombreEstacionLlegada").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				mTren.setmNombreEstacionLlegada(body);
			}
		});
		
		TrenFeveXml.getChild("Periodicidad").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				mTren.setmPeriodicidad(body);
			}
		});
		
		TrenFeveXml.getChild("CirculaDesde").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				mTren.setmCirculaDesde(body);
			}
		});
	
		TrenFeveXml.getChild("CirculaHasta").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				mTren.setmCirculaHasta(body);
			}
		});
		
		TrenFeveXml.getChild("NoCirculaDesde").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				mTren.setmNoCirculaDesde(body);
			}
		});
		
		// The element is matched exactly as spelled, NoCirculaHata, and its text is stored through
		// setmNoCirculaHasta.
		TrenFeveXml.getChild("NoCirculaHata").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				mTren.setmNoCirculaHasta(body);
			}
		});
		
		TrenFeveXml.getChild("ComienzoValidez").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				mTren.setmComienzoValidez(body);
			}
		});
		
		TrenFeveXml.getChild("FinValidez").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				mTren.setmFinValidez(body);
			}
		});
		
		// Appending at each close keeps document order: two GetTrenes blocks give a two-element
		// list with the first block at index 0.
		TrenFeveXml.setEndElementListener(new EndElementListener() {
			public void end() {
				mTrenes.add(mTren);
			}
		});
		
		raizElementos.setEndElementListener(new EndElementListener() {
			public void end() {
				// If parsing stops before DocumentElement closes, the partial list is never
				// assigned.
				mLista = mTrenes;
			}
		});
		
		try {
			Xml.parse(this.mResponseText, raiz.getContentHandler());

			// This class never sets mError; a non-null value after parsing is only logged.
			if (this.mError != null) {
				Log.e("error controlado Servidor: ", this.mError.getmMensaje());
			}

		} catch (Exception e) {
			// Any parse exception ends here; the caller sees none and must rely on mLista.
			Log.e("SaxParseTrenesFeve - ERROR " + e.getMessage() + " URL: " + mUrl);
		}

	}
}
