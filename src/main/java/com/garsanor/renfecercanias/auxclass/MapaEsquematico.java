/*
 * Declares an empty class with no fields or methods.
 */
package com.garsanor.renfecercanias.auxclass;

public class MapaEsquematico {
}
