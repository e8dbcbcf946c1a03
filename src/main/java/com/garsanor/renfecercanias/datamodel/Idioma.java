/*
 * Pairs a text with the language it is written in. LENGUA values are the keys Informacion uses for
 * its text map. CODIGO_LENGUA holds the locale language codes it compares against, and only es, ca
 * and en have a matching branch there.
 */
package com.garsanor.renfecercanias.datamodel;

public class Idioma {

	public interface LENGUA {
		String CASTELLANO = "Castellano";
		String CATALAN = "Catalan";
		String INGLES = "Ingles";
	}
	
	public interface CODIGO_LENGUA {
		String ESPANOL = "es";
		String CATALAN = "ca";
		String INGLES = "en";
		String FRANCES = "fr";
		String PORTUGUES = "pt";
		
	}
	
	private String _lengua;
	private String _texto;
	
	public Idioma() {

	}
	
	public Idioma(String lengua, String texto) {
		super();
		this._lengua = lengua;
		this._texto = texto;
	}


	public String get_lengua() {
		return _lengua;
	}
	public void set_lengua(String _lengua) {
		this._lengua = _lengua;
	}
	
	

	public String get_texto() {
		return _texto;
	}
	public void set_texto(String _texto) {
		this._texto = _texto;
	}
}
