/*
 * An empty class with no fields or methods.
 */
package com.elneren.securefilemanager.utils;

public class Futils {
}
