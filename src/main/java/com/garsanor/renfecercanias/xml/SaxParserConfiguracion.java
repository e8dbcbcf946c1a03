/*
 * Parses an XML document rooted at "app" and turns it into one Configuracion, added to the
 * inherited mLista. The android.sax listeners share the fields _config, _listaNucleos, _nucleo and
 * _datosVersion. The root start creates the config and the list, and each nucleo start creates a
 * Nucleo that child text handlers fill in and its end appends. The root end then attaches the list
 * and stores the config. Alert, proxy, splash screen, transcoder, ratio and file-name values are
 * not kept in the config; they are written straight to MisPreferencias as they are read. Callers
 * run parse() and then read getDatos(), which gives null if the root element never ended.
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
import com.garsanor.renfecercanias.datamodel.Configuracion;
import com.garsanor.renfecercanias.datamodel.Vers;
import com.garsanor.renfecercanias.utils.Log;
import com.garsanor.renfecercanias.utils.MisPreferencias;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xml.sax.Attributes;

/**
 * mLista is created only in the constructor, so calling parse twice on one instance appends a
 * second Configuracion.
 */
public class SaxParserConfiguracion extends SaxPadre {

	/**
	 * The date, version and root-end handlers dereference this field, so they rely on the root
	 * start having created it; SAX order guarantees that for any child of "app".
	 */
	private Configuracion _config;
	private ArrayList<Nucleo> _listaNucleos;
	private Nucleo _nucleo;
	private Vers _datosVersion;
	/**
	 * The pattern reads fourteen digits: year, month, day, hour in 1-24 form (kk), minutes and
	 * seconds. One formatter is reused by all four date handlers within a parse.
	 */
	private SimpleDateFormat _sdf = new SimpleDateFormat("yyyyMMddkkmmss");
	
	public SaxParserConfiguracion(Context ctx, String url) {
		super(ctx, url);
	}
		
	/**
	 * Every listener must be registered on the element tree before Xml.parse runs at the end,
	 * since android.sax only dispatches to listeners already attached.
	 */
	public void parse() {
		RootElement raiz = new RootElement("app");
		// The parent implementation only logs the current URL.
		super.parse(raiz);
		
		raiz.setStartElementListener(new StartElementListener() {
			
			@Override
			public void start(Attributes attributes) {
				// Fresh objects are made at each document start, so no nucleo or version from an
				// earlier parse leaks in.
				_config = new Configuracion();
				_listaNucleos = new ArrayList<Nucleo>();
			}
		});
		
		raiz.getChild("date").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String fecha) {
				// The epoch is the fallback when the text does not match the pattern. The
				// exception is printed and parsing continues with that value.
				Date date = new Date(0);
				try{
					date = _sdf.parse(fecha);
				}catch(Exception e){
					e.printStackTrace();
				}
				_config.set_dateApp(date);
			}
		});

		//Datos de la version
		Element version = raiz.getChild("version");
		version.setStartElementListener(new StartElementListener() {
			
			@Override
			public void start(Attributes attrs) {
				// A new Vers per version element; the three child handlers below write into it,
				// and the end listener hands it to the config.
				_datosVersion = new Vers();
			}
		});
		
		//Numero de la version
		version.getChild("numberVersion").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String numeroVersion) {
				_datosVersion.set_numeroVersion(numeroVersion);
			}
		});

		//Descripcion de la version
		version.getChild("descriptionVersion").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String descriptionVersion) {
				_datosVersion.set_descripcionVersion(descriptionVersion);
			}
		});

		//URL de la version
		version.getChild("urlDownloadVersion").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String urlDownloadVersion) {
				_datosVersion.set_urlVersion(urlDownloadVersion);
			}
		});

		version.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				// The version is attached only at the end of the element, after all three child
				// texts have been read.
				_config.set_datosVersionApp(_datosVersion);
			}
		});
		
		//Datos de la alerta
		Element alert = raiz.getChild("alert");
		
		//Activar la alerta
		alert.getChild("activeAlert").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String activeAlert) {
				// Preference writes happen immediately as each element closes, so they persist
				// even if the parse later fails and no Configuracion is stored.
				MisPreferencias.setAlertActive(mContext, activeAlert);
			}
		});
		
		//Id de la version que esta configurada para mostrar una alerta
		alert.getChild("appVersion").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String appVersion) {
				MisPreferencias.setAppVersion(mContext, appVersion);
			}
		});
		
		//Mensaje alerta
		alert.getChild("messageAlert").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String messageAlert) {
				MisPreferencias.setMessageAlert(mContext, messageAlert);
			}
		});
		
		//Activar boton continuar
		alert.getChild("activeButtonContinue").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String activeButtonContinue) {
				MisPreferencias.setActiveButtonContinue(mContext,activeButtonContinue);
			}
		});
		
		//Activar boton actualizar
		alert.getChild("activeButtonUpdate").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String activeButtonUpdate) {
				MisPreferencias.setActiveButtonUpdate(mContext,activeButtonUpdate);
			}
		});

		//Url de la actualizacion
		alert.getChild("urlUpdate").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String urlUpdate) {
				MisPreferencias.setUrlUpdate(mContext,urlUpdate);
			}
		});

		//PROXY
		Element proxy = raiz.getChild("proxy");
		
		//Activo
		proxy.getChild("active").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String proxyActive) {
				MisPreferencias.setProxyActive(mContext,proxyActive);
			}
		});
		
		//Direccion del proxy
		proxy.getChild("url").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String proxyUrl) {
				MisPreferencias.setProxyUrl(mContext,proxyUrl);
			}
		});
		
		//SPLASHSCREEN
		Element spalshScreen = raiz.getChild("splashScreen");
		
		//Activo
		spalshScreen.getChild("active").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String splashScreenActive) {
				MisPreferencias.setSplashActive(mContext,splashScreenActive);
			}
		});
		
		//Imagen
		spalshScreen.getChild("image").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String splashScreenImg) {
				MisPreferencias.setSplashImg(mContext,splashScreenImg);
			}
		});
		
		//Tiempo
		spalshScreen.getChild("timeToShow").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String splashScreenTime) {
				// Integer.parseInt throws on empty or non-numeric text. That exception leaves
				// Xml.parse and reaches the final catch, which stops the parse before the root
				// end, so mLista stays empty while the earlier preference writes remain.
				MisPreferencias.setSplashTime(mContext,Integer.parseInt(splashScreenTime));
			}
		});
		
		//Url
		spalshScreen.getChild("url").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String splashScreenUrl) {
				MisPreferencias.setSplashUrl(mContext,splashScreenUrl);
			}
		});

		//TRANSCODER
		raiz.getChild("transcoder").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String transcoder) {
				MisPreferencias.setTranscoder(mContext,transcoder);
			}
		});
		
		// The contents element groups the ratio, three config blocks that each have a date and a
		// file name, the nucleo list and incidencias.
		Element contents = raiz.getChild("contents");
		
		//CONTENTS -> RATIO
		contents.getChild("ratio").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String ratio) {
				MisPreferencias.setRatio(mContext,ratio);
			}
		});

		Element configMDLD = contents.getChild("config_mdld");
		
		//CONTENTS -> MDLD -> DATE
		configMDLD.getChild("dateTimeUpdate").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String dateMDLD) {
				// Same epoch fallback as the app date, applied to the config_mdld update time.
				Date dateUpdateconfigMDLD = new Date(0);
				try{
					dateUpdateconfigMDLD = _sdf.parse(dateMDLD);
				}catch(Exception e){
					e.printStackTrace();
				}
				_config.set_configMDLD(dateUpdateconfigMDLD);
			}
		});
		
		//CONTENTS -> MDLD -> FILE
		configMDLD.getChild("file").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String fileMDLD) {
				MisPreferencias.setMDLDFile(mContext,fileMDLD);
			}
		});

		Element configNucleos = contents.getChild("config_nucleos");
		
		//CONTENTS -> NUCLEOS -> DATE
		configNucleos.getChild("dateTimeUpdate").setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String dateNucleos) {
				// Same epoch fallback for the config_nucleos update time.
				Date dateUpdateconfigNucleos = new Date(0);
				try{
					dateUpdateconfigNucleos = _sdf.parse(dateNucleos);
				}catch(Exception e){
					e.printStackTrace();
				}
				_config.set_configNucleos(dateUpdateconfigNucleos);
			}
		});
		
		//CONTENTS -> NUCLEOS -> FILE
		configNucleos.getChild("file").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String fileNucleos) {
				MisPreferencias.setNucleosFile(mContext,fileNucleos);
			}
		});

		Element configTarifas = contents.getChild("config_tarifas");
		
		//CONTENTS -> TARIFAS -> DATE
		configTarifas.getChild("dateTimeUpdate").setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String dateTarifas) {
				// Same epoch fallback for the config_tarifas update time.
				Date dateUpdateconfigTarifas = new Date(0);
				try{
					dateUpdateconfigTarifas = _sdf.parse(dateTarifas);
				}catch(Exception e){
					e.printStackTrace();
				}
				_config.set_configTarifas(dateUpdateconfigTarifas);
			}
		});
		
		//CONTENTS -> TARIFAS -> FILE
		configTarifas.getChild("file").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String fileTarifas) {
				MisPreferencias.setTarifasFile(mContext,fileTarifas);
			}
		});

		// Only nucleo elements nested exactly at app/contents/nucleos/nucleo are matched.
		Element nucleoXml = contents.getChild("nucleos").getChild("nucleo");
		
		nucleoXml.setStartElementListener(new StartElementListener() {
			
			@Override
			public void start(Attributes attrs) {
				// A new object per element keeps each list entry distinct; reusing one instance
				// would make every entry the last nucleo.
				_nucleo = new Nucleo();
			}
		});
		
		nucleoXml.getChild("id").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String id) {
				_nucleo.set_id(id);
			}
		});
		
		nucleoXml.getChild("name").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String name) {
				_nucleo.set_name(name);
			}
		});
		
		nucleoXml.getChild("dateTimeUpdate").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String dateTimeUpdate) {
				// Unlike the config dates, this update time is stored as raw text without parsing.
				_nucleo.set_dateTimeUpdate(dateTimeUpdate);
			}
		});
		
		nucleoXml.getChild("estaciones").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String estaciones) {
				_nucleo.set_estaciones(estaciones);
			}
		});
		
		nucleoXml.getChild("lineas").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String lineas) {
				_nucleo.set_lineas(lineas);
			}
		});
		
		nucleoXml.getChild("mapaesquematico").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String mapaEsque) {
				_nucleo.set_mapaesquematico(mapaEsque);
			}
		});
		
		nucleoXml.getChild("mapaesquematicoimg").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String mapaEsqueImg) {
				_nucleo.set_mapaesquematicoimg(mapaEsqueImg);
			}
		});

		nucleoXml.getChild("tarifas").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String tarifas) {
				_nucleo.set_tarifas(tarifas);
			}
		});
		
		nucleoXml.setEndElementListener(new EndElementListener() {
			
			@Override
			public void end() {
				// Nucleos are appended in document order, each after all its child texts are set.
				_listaNucleos.add(_nucleo);
			}
		});

		// La URL de incidencias es fija, se ignora el valor del XML
		contents.getChild("incidencias").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String url) {
				// The element's text is ignored; the same fixed address is stored each time an
				// incidencias element closes.
				MisPreferencias.setUrlIncidencias(mContext,"http://api.example/apps/app/incidencias/incidenciasXML.xml");
			}
		});

		// The listener is empty, so nothing under advTracking is read.
		raiz.getChild("advTracking").setStartElementListener(new StartElementListener() {

			@Override
			public void start(Attributes arg0) {
			}
		});

		// If finish parse
		raiz.setEndElementListener(new EndElementListener() {
			
			@Override
			public void end() {
				// The list is attached only when the root closes, so a document with no nucleo
				// elements still yields a Configuracion with an empty list.
				_config.set_listaNucleos(_listaNucleos);
				mLista.add(_config);
			}
		});

		try {
			// Load XML
			if(mUrl.contains("http")){
				// getHtmlInString joins lines with spaces and returns null on failure. That null
				// is stored as the content before parsing is attempted.
				String contenidoXml = getHtmlInString();
				setmContenidoXml(contenidoXml);
				Xml.parse(contenidoXml, raiz.getContentHandler());
			}else{
				// The file content is joined without separators and passed through
				// Utils.decodeString before parsing.
				String contenidoXml = getStringMemoryXml(mUrl);
				setmContenidoXml(contenidoXml);
				Xml.parse(contenidoXml, raiz.getContentHandler());
			}
		} catch (Exception e) {
			// Errors are only logged, not rethrown. The caller learns of a failure only through
			// getDatos returning null.
			Log.e("SaxParserConfiguracion - ERROR " + e.getMessage() + " URL: " + mUrl);
		}
	}
}
