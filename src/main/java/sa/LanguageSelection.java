package sa;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The UI language's formats: dates are written the way the selected language writes them.
 */
public class LanguageSelection {
    private Locale locale = Locale.ENGLISH;

    public void apply(String languageCode) {
        locale = new Locale(languageCode);
    }

    public String formatDate(Date date) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(date);
    }
}
