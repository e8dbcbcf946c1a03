package com.garsanor.renfecercanias.datamodel.renfetu;

/**
 * Una fila de la lista de GarsanorTuActivity. La forma de tres argumentos abre un grupo con el
 * título de sección; la de dos deja el título de sección en "" (sin cabecera).
 */
public class DatoFila {

	private String mTituloSeccion;
	private String mTitulo;
	private String mDescripcion;

	public DatoFila(String tituloSeccion, String titulo, String descripcion) {
		mTituloSeccion = tituloSeccion;
		mTitulo = titulo;
		mDescripcion = descripcion;
	}

	public DatoFila(String titulo, String descripcion) {
		this("", titulo, descripcion);
	}

	public String getmTituloSeccion() {
		return mTituloSeccion;
	}

	public String getmTitulo() {
		return mTitulo;
	}

	public String getmDescripcion() {
		return mDescripcion;
	}
}
