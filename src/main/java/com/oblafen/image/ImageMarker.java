/*
 * Empty class with no fields or methods.
 */
package com.oblafen.image;

public class ImageMarker {
}
