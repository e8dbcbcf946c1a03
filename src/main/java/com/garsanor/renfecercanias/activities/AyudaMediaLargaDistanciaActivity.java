/*
 * Declares an activity with no members of its own; all its behaviour comes from
 * BaseActivityMediaLargaDistancia.
 */
package com.garsanor.renfecercanias.activities;

public class AyudaMediaLargaDistanciaActivity extends BaseActivityMediaLargaDistancia {

}
