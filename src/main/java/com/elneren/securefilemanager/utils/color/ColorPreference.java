/*
 * An empty class with no fields or methods.
 */
package com.elneren.securefilemanager.utils.color;

public class ColorPreference {
}
