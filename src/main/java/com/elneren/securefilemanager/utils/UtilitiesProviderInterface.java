/*
 * Exposes a shared ColorPreference and Futils helper to the components that implement it.
 */
package com.elneren.securefilemanager.utils;

import com.elneren.securefilemanager.utils.color.ColorPreference;

public interface UtilitiesProviderInterface {
    ColorPreference getColorPreference();
    Futils getFutils();
}
