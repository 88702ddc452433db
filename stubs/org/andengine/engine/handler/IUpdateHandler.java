/* Stand-in for AndEngine's IUpdateHandler (stubs/, not the real engine). */
package org.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);

	void reset();
}
