/*
 * Maps line codes to Linea objects case-insensitively by lower-casing each key on put and String
 * get.
 */
package com.garsanor.renfecercanias.auxclass;

import com.garsanor.renfecercanias.datamodel.Linea;

import java.util.HashMap;

public class HashMapCodigoLinea extends HashMap<String, Linea>{
	@Override
	public Linea put(String lineaCodigo, Linea linea) {
		return super.put(lineaCodigo.toLowerCase(), linea);
	}
	
	public Linea get(String lineaCodigo){
		return super.get(lineaCodigo.toLowerCase());
	}
}
