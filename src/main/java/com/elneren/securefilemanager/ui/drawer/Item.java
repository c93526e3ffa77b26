/*
 * Lets drawer code tell section entries apart from other entries.
 */
package com.elneren.securefilemanager.ui.drawer;

public interface Item {
    boolean isSection();
}
