/*
 * Drawer entry that always reports itself as a section.
 */
package com.elneren.securefilemanager.ui.drawer;

public class SectionItem implements Item {
    @Override
    public boolean isSection() {
        return true;
    }
}
