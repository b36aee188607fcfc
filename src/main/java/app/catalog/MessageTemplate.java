/*
 * Splits a template into literal text and %n placeholders once, then format fills each placeholder
 * with replacements[n-1]. For example, "a %1 b" becomes the parts "a ", index 1 and " b".
 */
package app.catalog;

import java.util.ArrayList;

public class MessageTemplate {
	
	private class TemplatePart {
		int kind, index; 
		String text;
		
		public TemplatePart(String txt) {
			kind = KIND_TEXT;
			text = txt;
		}
		
		public TemplatePart(int idx) {
			kind = KIND_INDEX;
			index = idx;
		}
	}	
	
	public static int KIND_INDEX = 1;	
	public static int KIND_TEXT = 2;
	private TemplatePart[] parts;
	
	public MessageTemplate(String text) {
		ArrayList<TemplatePart> list = new ArrayList<>();
		int start = 0;
		while (start < text.length()) {
			int pos = text.indexOf("%", start);
			// A '%' as the last character ends the scan and is kept in the trailing text. Only one
			// character after '%' is read, so "%12" gives index 1 followed by the literal "2".
			if (pos == -1 || pos == text.length() - 1) break;
			if (pos > start) list.add(new TemplatePart(text.substring(start, pos)));
			pos++;
			int number = text.charAt(pos) - '0';
			list.add(new TemplatePart(number));
			start = pos + 1;
		}
		if (start < text.length()) list.add(new TemplatePart(text.substring(start)));
		parts = list.toArray(new TemplatePart[0]);
	}
	
	public String format(String[] replacements) {
		StringBuilder buffer = new StringBuilder();
		for (TemplatePart p : parts) {
			// replacements must hold at least as many entries as the largest placeholder number.
			if (p.kind == KIND_INDEX) buffer.append(replacements[p.index - 1]);
			else buffer.append(p.text);			
		}
		return buffer.toString();
	}	
	
}
