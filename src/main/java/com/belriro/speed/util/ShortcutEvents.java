package com.belriro.speed.util;

/**
 * System keys that leave a screen, as ScanTaskController reports them.
 */
public interface ShortcutEvents {

    void onHomeKeyPressed();

    void onRecentKeyPressed();

    void onBackKeyPressed();

    /**
     * Listens for the home key only: onHomeClicked runs for it; the other keys are ignored.
     */
    abstract class HomeCallback implements ShortcutEvents {

        public void onHomeClicked() {
        }

        @Override
        public void onHomeKeyPressed() {
            onHomeClicked();
        }

        @Override
        public void onRecentKeyPressed() {
        }

        @Override
        public void onBackKeyPressed() {
        }
    }
}
