/*
 * Decodes entities in text with a single regex scan and encodes accented Latin-1 letters as named
 * entities. Both directions use the one LATIN1 name list, where a name's index plus 160 gives its
 * character.
 */
package com.pribetro.wizzup;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts between HTML entities and characters: the basic named ones, the Latin-1 named ones
 * (160 to 255) and numeric ones. Unknown entities are left as they are.
 */
public class HTMLEncoder {

	// Names of the characters 160 to 255, in order.
	static final String[] LATIN1 = ("nbsp iexcl cent pound curren yen brvbar sect uml copy ordf laquo not shy reg macr "
			+ "deg plusmn sup2 sup3 acute micro para middot cedil sup1 ordm raquo frac14 frac12 frac34 iquest "
			+ "Agrave Aacute Acirc Atilde Auml Aring AElig Ccedil Egrave Eacute Ecirc Euml Igrave Iacute Icirc Iuml "
			+ "ETH Ntilde Ograve Oacute Ocirc Otilde Ouml times Oslash Ugrave Uacute Ucirc Uuml Yacute THORN szlig "
			+ "agrave aacute acirc atilde auml aring aelig ccedil egrave eacute ecirc euml igrave iacute icirc iuml "
			+ "eth ntilde ograve oacute ocirc otilde ouml divide oslash ugrave uacute ucirc uuml yacute thorn yuml")
			.split(" ");
	/**
	 * Maps each entity name to its character. For example, "copy" is at index 9 of LATIN1, so it
	 * maps to (char) 169.
	 */
	static final HashMap<String, Character> ENTITIES = new HashMap<String, Character>();
	static {
		ENTITIES.put("quot", '"');
		ENTITIES.put("amp", '&');
		ENTITIES.put("apos", '\'');
		ENTITIES.put("lt", '<');
		ENTITIES.put("gt", '>');
		for (int i = 0; i < LATIN1.length; i++)
			ENTITIES.put(LATIN1[i], (char) (160 + i));
	}
	/**
	 * A match needs the closing semicolon, so "&amp" without one is left as it is. A name must
	 * start with a letter.
	 */
	static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z][a-zA-Z0-9]*);");

	public static String replaceHtmlEntities(String s) {
		Matcher m = ENTITY.matcher(s);
		StringBuffer sb = new StringBuffer();
		// appendReplacement copies the text between matches, so only the entities themselves are
		// changed.
		while (m.find()) {
			String name = m.group(1);
			String value;
			try {
				// For example, "&#x41;" parses "41" in base 16 to 65 and "&#65;" parses "65" to
				// 65, and both give "A". An unknown name keeps the whole match.
				if (name.startsWith("#x") || name.startsWith("#X"))
					value = new String(Character.toChars(Integer.parseInt(name.substring(2), 16)));
				else if (name.startsWith("#"))
					value = new String(Character.toChars(Integer.parseInt(name.substring(1))));
				else
					value = ENTITIES.containsKey(name) ? ENTITIES.get(name).toString() : m.group();
			} catch (Exception e) {
				// A number too large for int, or a code point above 0x10FFFF, throws here, and the
				// entity text is kept.
				value = m.group();
			}
			// Quoting is needed because a decoded "$" or "\" would otherwise be read as a group
			// reference or an escape. For example, "&#36;" must give a literal "$".
			m.appendReplacement(sb, Matcher.quoteReplacement(value));
		}
		// Copies the text after the last match.
		m.appendTail(sb);
		return sb.toString();
	}

	// Accented letters (192 to 255, except the signs for times and divide) become named entities.
	public static String replaceAcutesHTML(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			// For example, 'é' is 233, and LATIN1[233 - 160] is "eacute", so it becomes
			// "&eacute;". Characters below 192, including '&' and '<', pass through unchanged.
			if (c >= 192 && c <= 255 && c != 215 && c != 247)
				sb.append('&').append(LATIN1[c - 160]).append(';');
			else
				sb.append(c);
		}
		return sb.toString();
	}
}
