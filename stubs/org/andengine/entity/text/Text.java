/*
 * Stand-in for AndEngine's Text (stubs/, not the real engine): holds its string, wraps it into
 * lines and measures them with its font; more characters than its capacity is an error.
 */
package org.andengine.entity.text;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends RectangularShape {
	private final Font font;
	private final int charactersMaximum;
	private TextOptions textOptions;
	private CharSequence text;
	private List<String> lines = new ArrayList<String>();

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pText.length(), new TextOptions(), pVertexBufferObjectManager);
	}

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final int pCharactersMaximum,
			final TextOptions pTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0, 0);
		font = pFont;
		charactersMaximum = pCharactersMaximum;
		textOptions = pTextOptions;
		setText(pText);
		setRotationCenter(mWidth / 2, mHeight / 2);
		setScaleCenter(mWidth / 2, mHeight / 2);
	}

	public CharSequence getText() {
		return text;
	}

	public List<String> getLines() {
		return lines;
	}

	public void setTextOptions(final TextOptions pTextOptions) {
		textOptions = pTextOptions;
	}

	public void setText(final CharSequence pText) {
		final String s = pText.toString();
		if (s.replace("\n", "").length() > charactersMaximum) {
			throw new IllegalStateException("OutOfCharacters: '" + s + "' is longer than " + charactersMaximum);
		}
		text = pText;
		final List<String> newLines = new ArrayList<String>();
		final boolean wrap = textOptions.autoWrap == AutoWrap.WORDS && textOptions.autoWrapWidth > 0;
		float widest = 0;
		for (String paragraph : s.split("\n", -1)) {
			if (!wrap) {
				newLines.add(paragraph);
				continue;
			}
			String line = "";
			for (String word : paragraph.split(" ")) {
				final String candidate = line.isEmpty() ? word : line + " " + word;
				// Widths come from the stub Font's fixed advance per character, so lines break at
				// other places than with real glyph widths.
				if (!line.isEmpty() && font.measureText(candidate) > textOptions.autoWrapWidth) {
					newLines.add(line);
					line = word;
				} else {
					line = candidate;
				}
			}
			newLines.add(line);
		}
		for (String line : newLines) widest = Math.max(widest, font.measureText(line));
		lines = newLines;
		mWidth = wrap ? textOptions.autoWrapWidth : widest;
		mHeight = lines.size() * font.getLineHeight() + (lines.size() - 1) * textOptions.leading;
	}
}
