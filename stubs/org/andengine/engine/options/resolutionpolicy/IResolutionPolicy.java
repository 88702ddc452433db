/* Stand-in for AndEngine's IResolutionPolicy (stubs/, not the real engine). */
package org.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {
}
