/*
 * Presenter for the inner screen, which matches ad events to request id 4112.
 */
package com.belriro.speed.activity.newspaper;

class InnerPresenter extends NewsPaperPresenter {
    @Override
    public int getRequestId() {
        return 4112;
    }
}
