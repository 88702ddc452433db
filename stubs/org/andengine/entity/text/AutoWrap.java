/* Stand-in for AndEngine's AutoWrap (stubs/, not the real engine). */
package org.andengine.entity.text;

public enum AutoWrap {
	NONE, WORDS
}
