/*
 * Presents the dictionaries the user has stored as a table with a title, a size in megabytes and a
 * trash button. register installs a factory once. The factory's transform creates the panel and
 * keeps it in the static instance, and isAvailable then fills it through loadItems, so transform
 * must run first. loadItems keeps only rows that differ from their source, and hides the panel and
 * reports false when there are none. Deleting removes an SD-card dictionary through
 * DictionaryListBuilder and shows its size as zero.
 */
package dictionary;

import app.about.Choice;
import app.ads.App;
import app.ads.LanguageIds;
import app.dictionary.Dictionary;
import app.dictionary.DictionaryManager;
import app.dictionary.StorageLocation;
import app.pager.LayoutPanel;
import app.codes.ExtraCodesQ;
import app.ui.Align;
import app.ui2.RichTextView;
import app.ui2.Widget;

import crossword.io.ItemFilter;

import table.Attribute;
import table.Row;
import table.Table;
import table.TableView;
import table.ValueListener;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class DictionaryPanel extends LayoutPanel
{
    private RichTextView toolbar;
    private TableView listView;
    private static DictionaryPanel instance;
    /**
     * Guards register so the factory is added to Choice only once.
     */
    private static boolean registered;
    private app.storage.StorageLocation dictionaryDir;
    private DictionaryListBuilder dictionaryListBuilder;

    public DictionaryPanel(Widget chooser)
    {
        super(chooser, true);
        toolbar = new RichTextView(this);
        toolbar.setAutoSize(true);
        addChild(toolbar, 10, 1);
        listView = new TableView(chooser);
        listView.setChoiceMode(3);
        addChild(listView, 90, 1);
        dictionaryDir = new app.storage.StorageLocation("Dictionaries");
        dictionaryListBuilder = new DictionaryListBuilder(dictionaryDir);
    }

    public static void register()
    {
        if (!registered)
        {
            Choice.addItemFilter(new DictionaryFactory());
            registered = true;
        }
    }

    public boolean loadItems()
    {
        toolbar.setText(App.platform.getString(ExtraCodesQ.DICTIONARY_TITLE));

        ArrayList columns = new ArrayList<>();
        TableView.addColumn(columns, ExtraCodesQ.NAME_COLUMN, Align.LEFT, null, 0);
        TableView.addColumn(columns, LanguageIds.SIZE_LABEL, Align.RIGHT, null, 0);
        TableView.addColumn(columns, LanguageIds.DELETE_COLUMN, Align.LEFT, null, 0);

        Table attributes = new Table(columns);
        attributes.selectColumns(new int[] {LanguageIds.SIZE_LABEL});
        Attribute attribute = new Attribute("base/trash.png", new DeleteListener());
        attributes.putAttribute(LanguageIds.DELETE_COLUMN, attribute);
        listView.setDataSource(attributes);

        ArrayList sections = new ArrayList<>();
        DictionaryManager dictionaryManager = DictionaryManager.getInstance();

        dictionaryListBuilder.build(sections, dictionaryManager);
        // Rows are counted first so the Row array can be sized before it is filled in a second
        // pass with the same filter.
        int rowCount = 0;
        for (Dictionary dictionary: (ArrayList<Dictionary>) sections)
            if (! dictionary.isSameSource())
                rowCount++;
        if (rowCount == 0)
        {
            setVisible2(false);
            return false;
        }
        else
            setVisible2(true);
        Row[] rows = new Row[rowCount];
        NumberFormat format = new DecimalFormat("0.00");
        int rowIndex = 0;
        for (Dictionary dictionary : (ArrayList<Dictionary>) sections)
        {
            if (!dictionary.isSameSource())
            {
                Row row = new Row(listView);
                rows[rowIndex] = row;
                row.onValue(ExtraCodesQ.NAME_COLUMN, dictionary.getWord());
                // The stored byte count is converted to megabytes for display and kept as a number
                // for sorting. For example, 1572864 / 1048576 shows "1.50 MB".
                double size = dictionary.getInfo().getCode();
                size /= (1024.0 * 1024);
                row.onValueWithData(LanguageIds.SIZE_LABEL, format.format(size) + " MB", size);
                // The delete cell has no text and carries the dictionary, which DeleteListener
                // receives as its value.
                row.onValueWithData(LanguageIds.DELETE_COLUMN, "", dictionary);
                rowIndex++;
            }
        }
        listView.setSections(rows);
        listView.setFocusedColumn(1, false);
        listView.sortSections();
        return true;
    }

    private static class DictionaryFactory implements ItemFilter
    {
        @Override
        public Widget transform(Widget parent)
        {
            instance = new DictionaryPanel(parent);
            return instance;
        }

        @Override
        public boolean isAvailable()
        {
            // Depends on transform having set `instance`. A false result means no stored
            // dictionaries.
            return instance.loadItems();
        }
    }

    private class DeleteListener implements ValueListener
    {
        @Override
        public void update(Row row, int sectionIndex, int columnIndex, Object value)
        {
            Dictionary dictionary = (Dictionary) value;
            if (dictionary.getLocation() == StorageLocation.SDCard)
            {
                dictionaryListBuilder.delete(dictionary);
                row.onValueWithData(LanguageIds.SIZE_LABEL, "0.00 MB", 0.0);
            }
        }
    }
}
