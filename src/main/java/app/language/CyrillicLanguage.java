/*
 * Supplies the case mapping, upper-case alphabet, Windows-1251 charset and variant type for its
 * subclasses. Each public case method checks App.platform on every call. On iOS it uses the
 * hand-written private mappers, which shift the basic and extended Cyrillic blocks by fixed
 * offsets and hand any other char to the JDK. On other platforms, or while no platform is set, it
 * calls the JDK case methods directly.
 */
package app.language;

import app.ads.App;
import app.ads.PlatformServices;
import app.ads.PlatformType;

public abstract class CyrillicLanguage extends TextConverter {
	private char toLowerCyrillic(char c) {
		// Maps U+0410..U+042F up by 32 and U+0400..U+040F up by 80. For example, U+0410 + 32 =
		// U+0430 and U+0401 + 80 = U+0451. Any other char goes to Character.toLowerCase.
		if (c >= '\u0410' && c<= '\u042F')
			return (char)(c + 32);
		if (c >= '\u0400' && c<= '\u040F')
			return (char)(c + 80);
		return Character.toLowerCase(c);
	}

	private String toLowerCyrillicString(String text) {
		char[] array = new char[text.length()];
		for (int i=0; i < array.length; i++)
			array[i] = toLowerCyrillic(text.charAt(i));
		return new String(array);
	}
	private char toUpperCyrillic(char c) {
		if (c >= '\u0430' && c<= '\u044F')
			return (char)(c - 32);
		if (c >= '\u0450' && c<= '\u045F')
			return (char)(c - 80);
		// Outside the two Cyrillic ranges the char goes through String.toUpperCase and only the
		// first char is kept, so a letter whose upper case expands to several chars yields just
		// the first of them.
		char[] array = {c};
		String result = new String(array);
		return result.toUpperCase().charAt(0);
	}
	private String toUpperCyrillicString(String text) {
		char[] array = new char[text.length()];
		for (int i=0; i < array.length; i++)
			array[i] = toUpperCyrillic(text.charAt(i));
		return new String(array);
	}
	// On iOS the Cyrillic case mapping is done by hand
	@Override
	public char toLowerChar(char c) {
		PlatformServices platform = App.platform;
		if (platform != null && platform.getPlatformType() == PlatformType.IOS)
			return toLowerCyrillic(c);
		return Character.toLowerCase(c);
	}
	@Override
	public String toLowerString(String text) {
		PlatformServices platform = App.platform;
		if (platform != null && platform.getPlatformType() == PlatformType.IOS)
			return toLowerCyrillicString(text);
		return text.toLowerCase();
	}
	@Override
	public char toUpperChar(char c) {
		PlatformServices platform = App.platform;
		if (platform != null && platform.getPlatformType() == PlatformType.IOS)
			return toUpperCyrillic(c);
		return Character.toUpperCase(c);
	}
	@Override
	public String toUpperString(String text) {
		PlatformServices platform = App.platform;
		if (platform != null && platform.getPlatformType() == PlatformType.IOS)
			return toUpperCyrillicString(text);
		return text.toUpperCase();
	}
	@Override
	public String getUpperAlphabet() {
		return "\u0410\u0411\u0412\u0413\u0414\u0415\u0416\u0417\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u041f\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042a\u042b\u042c\u042d\u042e\u042f";
	}
	@Override
	public String getCharsetName() {
		return "Windows-1251";
	}
	@Override
	public int getVariantType() {
		return 2;
	}
}
