package com.garsanor.renfecercanias.auxclass;

/**
 * Opción del menú CustomMenu: texto (id de recurso string), imagen (id de recurso drawable) e id.
 */
public class CustomMenuItem {

	private int mCaption;
	private int mImageResourceId;
	private int mId;

	public int getCaption() {
		return mCaption;
	}

	public void setCaption(int caption) {
		mCaption = caption;
	}

	public int getImageResourceId() {
		return mImageResourceId;
	}

	public void setImageResourceId(int imageResourceId) {
		mImageResourceId = imageResourceId;
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}
}
