/* Stand-in for AndEngine's FillResolutionPolicy (stubs/, not the real engine): the surface fills its view. */
package org.andengine.engine.options.resolutionpolicy;

public class FillResolutionPolicy implements IResolutionPolicy {
}
