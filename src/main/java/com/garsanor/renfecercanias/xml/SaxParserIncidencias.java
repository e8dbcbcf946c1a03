/*
 * Turns an incidencias_activas XML document into a single Incidencia. It holds a list of Negocio
 * objects, and each Negocio carries its own lists of Aviso, Informacion and Autopromocion entries,
 * each entry with per-language Idioma texts. parse wires android.sax listeners onto the element
 * tree and only afterwards runs Xml.parse over a downloaded or stored document. Start listeners
 * create the working objects held in the private fields, text listeners fill them, and end
 * listeners attach children to parents from the innermost level outward. The Incidencia is added
 * to the inherited mLista when the root closes. Each child entry copies its nucleus code from the
 * enclosing Negocio, so that Negocio's idnegocio must be read before the child's id.
 */
package com.garsanor.renfecercanias.xml;

import android.content.Context;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.garsanor.renfecercanias.datamodel.Autopromocion;
import com.garsanor.renfecercanias.datamodel.Aviso;
import com.garsanor.renfecercanias.datamodel.Idioma;
import com.garsanor.renfecercanias.datamodel.Incidencia;
import com.garsanor.renfecercanias.datamodel.Informacion;
import com.garsanor.renfecercanias.datamodel.Negocio;
import com.garsanor.renfecercanias.utils.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class SaxParserIncidencias extends SaxPadre {

	/**
	 * Working objects for the elements currently open. Each start tag replaces the matching one
	 * with a fresh instance, so objects already linked into a list are not changed by later
	 * elements.
	 */
	private Incidencia _incidencia;
	private Negocio _negocio;
	private Aviso _aviso;
	private Informacion _informacion;
	private Autopromocion _autopromocion;
	/**
	 * Each idioma path has its own field, so the three kinds of entry never write into one
	 * another's Idioma.
	 */
	private Idioma _idiomaAviso, _idiomaInformacion, _idiomaAutopromo; 
	
	// listas que van a recibir los datos de varios registros 
	private ArrayList<Negocio> _listaNegocios;
	/**
	 * These lists are recreated at every negocios start tag and handed to that Negocio when it
	 * closes. _listaNegocios instead lives for the whole document.
	 */
	private ArrayList<Aviso> _listaAvisos;
	private ArrayList<Informacion>_listaInformacion;
	private ArrayList<Autopromocion> _listaAutopromocion;
	
	
	public SaxParserIncidencias(Context ctx, String url)
	{
		super(ctx, url);
	}
	
	
	public void parse()
	{
		// this will be the root element in a xml document: 
		RootElement raiz = new RootElement("incidencias_activas"); 
		super.parse(raiz);
		
		// The root start creates the only Incidencia and the list of negocios, so one parse yields
		// at most one Incidencia.
		raiz.setStartElementListener(new StartElementListener(){
			public void start(Attributes attributes) {
				// aqui creo la incidencia, ya que es desde aqui hasta el final
				_incidencia = new Incidencia();
				_listaNegocios = new ArrayList<Negocio>();
			}
		});
		
		// obtengo el ambito
		Element ambito = raiz.getChild("ambito");
		ambito.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				_incidencia.set_ambito(body);
			}
		});
		
		// negocios
		Element negocioXml = raiz.getChild("negocios");
		negocioXml.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attrs) {
				// Fresh lists here keep the entries of one negocios element out of the next.
				// Without them, a Negocio would share its lists with every later one.
				_listaAvisos = new ArrayList<Aviso>();
				_negocio = new Negocio();
				_listaInformacion = new ArrayList<Informacion>();
				_listaAutopromocion = new ArrayList<Autopromocion>();
			}
		});

		// id del negocio
		Element tmpNegocioXml = negocioXml.getChild("idnegocio");
		tmpNegocioXml.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				_negocio.set_idNegocio(body);
			}
		});
		
		// el negocio
		tmpNegocioXml = negocioXml.getChild("negocio");
		tmpNegocioXml.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				_negocio.set_negocioDescripcion(body);
			}
		});
		
		Element avisoXml = negocioXml.getChild("aviso");
		avisoXml.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				_aviso = new Aviso();
			}
		});
		
		// id del aviso
		Element tmpAvisoXml = avisoXml.getChild("id");
		tmpAvisoXml.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				_aviso.set_id(body);
				// Copies the enclosing Negocio's id, which only matches if idnegocio came earlier
				// in the same negocios element. Otherwise the Aviso gets whatever the fresh
				// Negocio holds at this point.
				_aviso.set_codigoNucleo(_negocio.get_idNegocio());
			}
		});
		
		// el inicio
		tmpAvisoXml = avisoXml.getChild("inicio");
		tmpAvisoXml.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				_aviso.set_inicio(body);
			}
		});
		
		// trenes
		tmpAvisoXml = avisoXml.getChild("trenes");
		tmpAvisoXml.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				// Every space is removed before splitting, e.g. "17101, 17102 ,17103" gives
				// {"17101","17102","17103"}. An empty body yields a one-element array holding "".
				String trenes[] = body.replaceAll(" ", "").split(",");
				_aviso.set_trenes(trenes);
			}
		});
		
		// estaciones
		tmpAvisoXml = avisoXml.getChild("estaciones");
		tmpAvisoXml.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				// Same cleaning as for trenes, so no station code keeps a space.
				String estaciones[] = body.replaceAll(" ", "").split(",");
				_aviso.set_estaciones(estaciones);
			}
		});
		
		// lineas
		tmpAvisoXml = avisoXml.getChild("lineas");
		tmpAvisoXml.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				// Only a space directly after a comma is dropped, so spaces inside a line name
				// survive. For example, "C1, C2 Norte" gives {"C1","C2 Norte"}, while "C1 ,C2"
				// keeps "C1 ".
				String lineas[] = body.replaceAll(", ", ",").split(",");
				_aviso.set_lineas(lineas);
			}
		});

		// el grupo
		tmpAvisoXml = avisoXml.getChild("grupo");
		tmpAvisoXml.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				_aviso.set_grupo(body);
			}
		});

		// el push
		tmpAvisoXml = avisoXml.getChild("push");
		tmpAvisoXml.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				_aviso.set_push(body);
			}
		});
		
		Element idiomaAvisoXml = avisoXml.getChild("idioma");
		idiomaAvisoXml.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				// A new Idioma per idioma element lets one Aviso collect several language versions
				// through add_idioma.
				_idiomaAviso = new Idioma();
			}
		});
		
		// la lengua
		Element tmpIdiomaXml = idiomaAvisoXml.getChild("lengua");
		tmpIdiomaXml.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				_idiomaAviso.set_lengua(body);
			}
		});
		
		// el texto
		tmpIdiomaXml = idiomaAvisoXml.getChild("texto");
		tmpIdiomaXml.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				_idiomaAviso.set_texto(body);
			}
		});

		idiomaAvisoXml.setEndElementListener(new EndElementListener(){
			public void end() {
				// Runs when idioma closes, after its lengua and texto have been set.
				_aviso.add_idioma(_idiomaAviso);
			}
		});
		
		avisoXml.setEndElementListener(new EndElementListener(){
			public void end() {
				// Each closed aviso is appended in document order, duplicates included.
				_listaAvisos.add(_aviso);
			}
		});
		
		// **************************************************************
		// **************************************************************		
		// **************************************************************
		// **************************************************************
		// informacion
		Element informacionXml = negocioXml.getChild("informacion");
		informacionXml.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				// informacion follows the same create, fill and attach pattern as aviso, but has
				// no trenes, estaciones or lineas.
				_informacion = new Informacion();
			}
		});
		
		// id de la informacion
		Element tmpInformacionXml = informacionXml.getChild("id");
		tmpInformacionXml.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				_informacion.set_id(body);
				// Like the aviso id, this takes whatever Negocio id has been read so far.
				_informacion.set_codigoNucleo(_negocio.get_idNegocio());
			}
		});

		// el inicio
		tmpInformacionXml = informacionXml.getChild("inicio");
		tmpInformacionXml.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				_informacion.set_inicio(body);
			}
		});

		// el grupo
		tmpInformacionXml = informacionXml.getChild("grupo");
		tmpInformacionXml.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				_informacion.set_grupo(body);
			}
		});
		
		// el push
		tmpInformacionXml = informacionXml.getChild("push");
		tmpInformacionXml.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				_informacion.set_push(body);
			}
		});

		Element idiomaInformacionXml = informacionXml.getChild("idioma");
		idiomaInformacionXml.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				_idiomaInformacion = new Idioma();
			}
		});
		
		// la lengua
		Element tmpInformacionIdiomaXml = idiomaInformacionXml.getChild("lengua");
		tmpInformacionIdiomaXml.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				_idiomaInformacion.set_lengua(body);
			}
		});
		
		// el texto
		tmpInformacionIdiomaXml = idiomaInformacionXml.getChild("texto");
		tmpInformacionIdiomaXml.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				_idiomaInformacion.set_texto(body);
			}
		});
		
		idiomaInformacionXml.setEndElementListener(new EndElementListener(){
			public void end() {
				_informacion.add_idioma(_idiomaInformacion);
			}
		});
		
		informacionXml.setEndElementListener(new EndElementListener(){
			public void end() {
				_listaInformacion.add(_informacion);
			}
		});
		
		
		// **************************************************************
		// **************************************************************		
		// **************************************************************
		// **************************************************************
		Element autopromocionXml = negocioXml.getChild("autopromocion");
		autopromocionXml.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				// autopromocion stores its id and inicio through its own setters, set_idAutopromo
				// and set_inicioAutopromo, instead of set_id and set_inicio.
				_autopromocion = new Autopromocion();
			}
		});
		
		// id de la autopromocion
		Element tmpAutopromocionXml = autopromocionXml.getChild("id");
		tmpAutopromocionXml.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				_autopromocion.set_idAutopromo(body);
				// Depends on idnegocio preceding id, just as for aviso and informacion.
				_autopromocion.set_codigoNucleo(_negocio.get_idNegocio());
			}
		});

		// el inicio
		tmpAutopromocionXml = autopromocionXml.getChild("inicio");
		tmpAutopromocionXml.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				_autopromocion.set_inicioAutopromo(body);
			}
		});

		// el grupo
		tmpAutopromocionXml = autopromocionXml.getChild("grupo");
		tmpAutopromocionXml.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				_autopromocion.set_grupo(body);
			}
		});
		
		// el push
		tmpAutopromocionXml = autopromocionXml.getChild("push");
		tmpAutopromocionXml.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				_autopromocion.set_push(body);
			}
		});
		
		Element idiomaAutopromoXml = autopromocionXml.getChild("idioma");
		idiomaAutopromoXml.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				_idiomaAutopromo = new Idioma();
			}
		});
		
		// la lengua
		Element tmpAutopromoIdiomaXml = idiomaAutopromoXml.getChild("lengua");
		tmpAutopromoIdiomaXml.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				_idiomaAutopromo.set_lengua(body);
			}
		});
		
		// el texto
		tmpAutopromoIdiomaXml = idiomaAutopromoXml.getChild("texto");
		tmpAutopromoIdiomaXml.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				_idiomaAutopromo.set_texto(body);
			}
		});

		idiomaAutopromoXml.setEndElementListener(new EndElementListener(){
			public void end() {
				// Each Idioma is attached, when it closes, to the autopromocion currently open.
				_autopromocion.add_idioma(_idiomaAutopromo);
			}
		});
		
		autopromocionXml.setEndElementListener(new EndElementListener(){
			public void end() {
				_listaAutopromocion.add(_autopromocion);
			}
		});
		
		// al terminar el negocio, le asigno sus listas y lo meto en la lista de negocios
		negocioXml.setEndElementListener(new EndElementListener(){
			public void end() {
				// The next negocios start assigns new lists instead of clearing these, so later
				// negocios do not refill the lists handed over here.
				_negocio.set_listaAvisos(_listaAvisos);
				_negocio.set_informacion(_listaInformacion);
				_negocio.set_autopromocion(_listaAutopromocion);
				_listaNegocios.add(_negocio);
			}
		});
		
		// cuando me encuentro un </incidencias_activas>   
		raiz.setEndElementListener(new EndElementListener(){
			public void end() {
				// The Incidencia reaches mLista only when the root closes, so a parse that fails
				// midway adds nothing for this document.
				_incidencia.set_listaNegocios(_listaNegocios);
				mLista.add(_incidencia);
			}
		});

		
		try {
			// A mUrl with "http" anywhere in it is downloaded with getHtmlInString(0). Otherwise
			// it is read from internal storage under that name.
			if (mUrl.contains("http"))
			{
				Xml.parse(getHtmlInString(0), raiz.getContentHandler()); // parseo el XML desde la URL
			}
			else
			{
				Xml.parse(getStringMemoryXml(mUrl), raiz.getContentHandler()); // parseo el XML desde la memoria interna
			}
		} 
		catch (Exception e) 
		{
			// Any exception from fetching, reading or parsing ends here and is logged together
			// with the source, and parse returns normally.
			Log.e("SaxParserIncidencias - ERROR " + e.getMessage() + " URL: " + mUrl);
		}
		
	}
	
}
