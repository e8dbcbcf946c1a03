/*
 * Declares no members; all behaviour comes from BaseActivityMediaLargaDistancia.
 */
package com.garsanor.renfecercanias.activities;

public class ContactoMediaLargaDistanciaActivity extends BaseActivityMediaLargaDistancia {
}
