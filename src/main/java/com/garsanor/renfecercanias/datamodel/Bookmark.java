package com.garsanor.renfecercanias.datamodel;

/**
 * Favorito tal como lo guarda el servidor (un elemento bookmark de su respuesta). Su id es el id de
 * sincronización del Favorito local.
 */
public class Bookmark {

	private String id;
	private String type;
	private String name;
	private String orig;
	private String dest;
	private String date;
	private String red;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrig(String orig) {
		this.orig = orig;
	}

	public void setDest(String dest) {
		this.dest = dest;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getRed() {
		return red;
	}

	public void setRed(String red) {
		this.red = red;
	}

	@Override
	public String toString() {
		return "id=" + id + " type=" + type + " name=" + name + " orig=" + orig + " dest=" + dest + " date=" + date
				+ " red=" + red;
	}
}
