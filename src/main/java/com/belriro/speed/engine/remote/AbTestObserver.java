/*
 * Interface with no methods; sendFeedback takes an instance of it.
 */
package com.belriro.speed.engine.remote;

public interface AbTestObserver {
}
