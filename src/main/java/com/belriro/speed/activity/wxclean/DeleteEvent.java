/*
 * Carries an id on the event bus; the presenter passes it to view.onCacheScanDone.
 */
package com.belriro.speed.activity.wxclean;

public class DeleteEvent {
    public long getId() {
        return id;
    }
    private long id;


    public DeleteEvent(long id){
        this.id = id;
    }
}
