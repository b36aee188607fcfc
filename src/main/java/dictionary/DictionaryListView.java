/*
 * Lists the dictionaries available for the selected game as grid rows under header rows, and lets
 * the user load a local dictionary or download a remote one. onHide rebuilds and sorts the rows
 * through populateRows, drawRow paints headers, titles, status labels and progress bars, and
 * handleTouch sends a tap to selectDictionary or requestDownload. Downloads go out through
 * fetchFromSite and come back through the Sink callbacks writeEntry and writeValue, which move
 * their work onto the platform executor and try the next server when a download fails. Loading is
 * done by a DictionaryLoader that reports progress through DownloadCallback and finishes in
 * onSuccess or onAbort. The paints, sizes and helpers all come from initViews, so onHide must run
 * before drawing or sizing.
 */
package dictionary;

import app.ads.App;
import app.ads.Colors;
import app.ads.Executor2;
import app.ads.LanguageIds;
import app.ads.PlatformType;
import app.ads.ScreenMetrics;
import app.crossword.market.AppInfo;
import app.crossword.market.AppTypes;
import app.crossword.market.GameCatalog;
import app.crossword.market.GlobalSettings;
import app.dictionary.DataSource;
import app.dictionary.Dictionary;
import app.dictionary.DictionaryChoice;
import app.dictionary.DictionaryListener;
import app.dictionary.DictionaryLoader;
import app.dictionary.DictionaryManager;
import app.dictionary.DictionaryPreferences;
import app.dictionary.DictionaryRequest;
import app.dictionary.DictionarySiteInfo;
import app.dictionary.DictionarySites;
import app.dictionary.StorageLocation;
import app.game.view.MainMenuScreen;
import app.game.view.ScreenHolder;
import app.game.view.SettingsMenuScreen;
import app.grid.GridView;
import app.language.LanguageManager;
import app.language.TextConverter;
import app.listview.Lifecycle;
import app.pager.ButtonRow;
import app.render.TextFitter;
import app.storage.AppEnvironment;
import app.storage.Archive;
import app.storage.ServerUrls;
import app.storage.Sink;
import app.codes.ExtraCodesQ;
import app.ui.Align;
import app.ui.Canvas2;
import app.ui.FontStyle;
import app.ui.Paint2;
import app.ui.PaintStyle;
import app.ui2.ButtonShape;
import app.ui2.ProgressDialog;
import app.ui2.TextLabel;
import app.ui2.Widget;

import crossword.io.BaseSettings;
import crossword.io.PrefsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class DictionaryListView extends GridView implements Sink, DictionaryListener
{
    /**
     * Holds Dictionary objects. A row with a non-null subtitle is a header and has no dictionary
     * content behind it.
     */
    private ArrayList rows;
    /**
     * Set by initViews, so onHide builds the views only once outside debug mode.
     */
    private boolean initialized;
    
    private app.storage.StorageLocation dictionaryDir;
    private TextFitter rowLayout;
    private DictionaryManager dictionaryStore;
    private Executor2 mainThread;
    private Paint2 headerPaint;
    private Paint2 titlePaint;
    private Paint2 sizePaint;
    private Paint2 progressTextPaint;
    private Paint2 strokePaint;
    private Paint2 selectPaint;
    private ButtonRow menuPanel;
    private TextLabel statusLabel;
    private int padding;
    private int verticalGap;
    private int nameColumnWidth;
    private int rowPadding;

    private Lifecycle host;
    private DictionaryListBuilder dictionaryListBuilder;
    private DictionaryLoader dictionaryReader;
    private Dictionary currentDictionary;
    private int rowHeight;
    private int textRowHeight;
    /**
     * Loader progress in percent, read by drawRow for the row being loaded when no progress dialog
     * is showing.
     */
    int progress;
    /**
     * The dictionary that was current when the last selection began. drawRow leaves out the status
     * label for this row.
     */
    private Dictionary previousDictionary;
    /**
     * Set by selectByName and cleared in onSuccess and onAbort. It decides which screen onSuccess
     * switches to.
     */
    private boolean switching;
    /**
     * Created by selectByName and dropped by ProgressRunnable once progress reaches 100. Every use
     * checks it for null.
     */
    ProgressDialog progressDialog;
    
    public DictionaryListView(Widget parent, Object host)
    {
        super(parent);
        rows = new ArrayList();
        // The host must implement Lifecycle, or this cast throws ClassCastException.
        this.host = (Lifecycle) host;
    }

    /**
     * Appends rows to the list, which the caller has already cleared. Sort keys go 0 for the
     * current header, 1 for the current dictionary, 2 for the built-in header, 3 for built-ins, 4
     * for the other header and 5 for remote entries. Collections.sort then orders the rows by
     * Dictionary's natural ordering.
     */
    private void populateRows()
    {
        Dictionary current = DictionaryManager.getInstance().getCurrentDictionary();
        boolean iosVersion = App.platform.getPlatformType() == PlatformType.IOS;

        AppInfo game = GameCatalog.getSelectedGame();

        if (current != null)
        {
            Dictionary currentHeader = new Dictionary(game);
            currentHeader.setSubtitle(App.platform.getString(ExtraCodesQ.CURRENT_HEADER));
            currentHeader.setSortKey(0);

            current.setSortKey(1);
            // A current dictionary that is not among the built-ins is taken to come from the SD
            // card. That location decides how selectDictionary opens it.
            if (dictionaryStore.getBuiltInDictionaries().contains(current))
                current.setLocation(StorageLocation.BuiltIn);
            else
                current.setLocation(StorageLocation.SDCard);
            setDictionaryTitle(current);
            rows.add(currentHeader);
            rows.add(current);
        }

        Dictionary builtInHeader = new Dictionary(game);
        builtInHeader.setSubtitle(App.platform.getString(ExtraCodesQ.BUILT_IN_HEADER));
        builtInHeader.setSortKey(2);
        rows.add(builtInHeader);

        // A built-in whose language already has a row, such as the current dictionary added above,
        // is skipped so it is not listed twice. Its size is still set.
        for (Dictionary dict: (ArrayList<Dictionary>) dictionaryStore.getBuiltInDictionaries())
        {
            int index = indexOfLanguage(dict.getInfo().getName());
            dict.getInfo().setSize(game.clueCount);
            if (index == -1)
            {
                dict.setSortKey(3);
                setDictionaryTitle(dict);
                rows.add(dict);
            }
        }

        // Runs before the remote loop, so findRowByLanguage below also sees any rows the builder
        // adds.
        dictionaryListBuilder.build(rows, dictionaryStore);
        DictionarySiteInfo siteInfo = (DictionarySiteInfo) DictionarySites.sites.get(game.domainName);

        Dictionary otherHeader = new Dictionary(game);
        otherHeader.setSubtitle(App.platform.getString(ExtraCodesQ.OTHER_HEADER));
        otherHeader.setSortKey(4);
        rows.add(otherHeader);

        app.crossword.market.LanguageManager marketLanguages = app.crossword.market.LanguageManager.getInstance();

        // languageCodes and sizes are parallel arrays: sizes[i] belongs to languageCodes[i].
        for (int i = 0; i < siteInfo.languageCodes.length; i++)
        {
            String langCode = siteInfo.languageCodes[i];
            int langSize = siteInfo.sizes[i];

            Dictionary dictionary = findRowByLanguage(langCode);

            // On iOS the "ar" and "lv" codes are left out. Other platforms take every code.
            if (!iosVersion || (!langCode.equals("ar") && !langCode.equals("lv")))
            {
                // Only languages the market supports and that have no row yet get a remote entry.
                if (marketLanguages.isSupported(langCode) && dictionary == null)
                {
                    DataSource source = new DataSource();
                    TextConverter converter = app.language.LanguageManager.getInstance().findLanguage(langCode);
                    source.setName(langCode);
                    source.setPath(converter.getSiteName());
                    // The site's size for the language goes into the code field. drawRow divides
                    // it by 1024 to show the download size in K.
                    source.setCode(langSize);
                    source.setSize(game.clueCount);

                    dictionary = new Dictionary(game);
                    dictionary.setInfo(source);
                    dictionary.setLocation(StorageLocation.Remote);
                    dictionary.setSortKey(5);
                    setDictionaryTitle(dictionary);

                    rows.add(dictionary);
                    System.out.println("addDictionaries: Adding remote dictionary for lang code " + langCode);
                }
            }
        }

        Collections.sort(rows);
        ScreenHolder.screens.requestRender();
        System.out.println("DictionaryListView: sdCardReadOnly: " + dictionaryDir.isReadOnly());
    }

    /**
     * Nothing happens when the dictionary folder is read-only.
     */
    private void requestDownload(Dictionary selectedDictionary, boolean silent)
    {
        DataSource source = selectedDictionary.getInfo();
        if (dictionaryDir.isReadOnly())
            return;
        if (progressDialog != null)
            progressDialog. setTitleId(ExtraCodesQ.DOWNLOADING);
        // The loaded flag marks a download in progress. While it is set, drawRow shows a progress
        // bar fed from the flags and handleTouch ignores taps. setFlags(0) restarts that
        // percentage.
        selectedDictionary.setLoaded(true);
        selectedDictionary.setFlags(0);
        DictionaryRequest request = new DictionaryRequest(source.getName(), 0, silent);
        request.setDictionary(selectedDictionary);
        fetchFromSite(request);
    }

    /**
     * Draws a stroked outline the size of the status label, then fills the inside in proportion to
     * progress. For example, a width of 200 at 50 percent fills 200*50/100-1 = 99 pixels. Height
     * and margin match the label placement from setSize.
     */
    private void drawProgressBar(Canvas2 canvas, int y, int progress)
    {
        int progressHeight = (int) (textRowHeight * .8);
        int margin = verticalGap + rowPadding;
        int width = statusLabel.getWidth2();

        canvas.fillRect(posX + nameColumnWidth, y + margin, width, progressHeight, strokePaint);
        canvas.fillRect(posX + nameColumnWidth + 1, y + margin + 1, (width * progress) / 100 - 1, progressHeight - 2, selectPaint);
    }

    /**
     * The URL has the form server/Dictionaries/domain/zipName, and the server is picked by the
     * request's site index. The file is saved under the same name in the dictionary folder. Task
     * id 1 is the only id that writeEntry and writeValue act on.
     */
    private void fetchFromSite(DictionaryRequest request)
    {
        String base = GameCatalog.getSelectedGame().domainName;
        String siteUrl = ServerUrls.getServerUrl(request.getSiteIndex());
        String fileName = Dictionary.buildZipName(GameCatalog.getSelectedGame(), request.getLanguageCode());
        String url = String.format("%s/Dictionaries/%s/%s", siteUrl, base, fileName);
        System.out.println("DictionaryListView: downloading: " + url);

        String path = dictionaryDir.getPath() + "/" + fileName;
        AppEnvironment.platform.createStore(this).download(1, url, path, request, false);
    }

    /**
     * Skips header rows and returns the first dictionary whose source name equals lang, or null if
     * none matches.
     */
    private Dictionary findRowByLanguage(String lang)
    {
        for (int i = 0; i < rows.size(); i++)
        {
            if (((Dictionary) rows.get(i)).getSubtitle() == null)
                if (((Dictionary) rows.get(i)).getInfo().getName().equals(lang))
                    return (Dictionary) rows.get(i);
        }
        return null;
    }

    /**
     * Uses the same matching as findRowByLanguage but returns the position in rows, or -1 if
     * nothing matches.
     */
    private int indexOfLanguage(String lang)
    {
        for (int i = 0; i < rows.size(); i++)
        {
            if (((Dictionary) rows.get(i)).getSubtitle() == null)
                if (((Dictionary) rows.get(i)).getInfo().getName().equals(lang))
                    return i;
        }
        return -1;
    }
    
    /**
     * Header rows use rowHeight and dictionary rows use textRowHeight. Both grow on small and
     * large tablets.
     */
    private void updateSizes()
    {
        ScreenMetrics metrics = App.platform.getScreenMetrics();
        padding = metrics.dpToPx(12);
        verticalGap = metrics.dpToPxVertical(3);

        rowHeight = metrics.dpToPxVertical(metrics.screenSize == ScreenMetrics.ScreenSize.LARGE_TABLET ? 30
                : metrics.screenSize == ScreenMetrics.ScreenSize.SMALL_TABLET ? 24 : 21);
        textRowHeight = metrics.dpToPxVertical(metrics.screenSize == ScreenMetrics.ScreenSize.LARGE_TABLET ? 40
                            : metrics.screenSize == ScreenMetrics.ScreenSize.SMALL_TABLET ? 32 : 30);

        // Text sizes are three quarters of the header height. sizePaint also adds four gaps, so
        // with rowHeight 60 and verticalGap 9 it gets 0.75*96 = 72.
        rowLayout.setLimit((int) (.75 * rowHeight));
        titlePaint.setTextSize((int) (.75 * rowHeight));
        sizePaint.setTextSize((int) (.75 * (rowHeight + 4 * verticalGap)));
        progressTextPaint.setTextSize((int) (.75 * rowHeight));
    }

    /**
     * updateSizes runs last because it writes to rowLayout and the paints created above.
     */
    private void initViews()
    {
        initialized = true;

        rowLayout = new TextFitter(20);

        mainThread = App.platform.getExecutor();
        dictionaryStore = DictionaryManager.getInstance();
        dictionaryDir = new app.storage.StorageLocation("Dictionaries");
        dictionaryListBuilder = new DictionaryListBuilder(dictionaryDir);

        headerPaint = App.platform.createStyle();
        headerPaint.setColor(Colors.lightBlue);

        titlePaint = App.platform.createStyle();
        titlePaint.setColor(Colors.black);
        titlePaint.setFontStyle(FontStyle.BOLD);
        titlePaint.setVerticalAlign(Align.CENTER);

        sizePaint = App.platform.createStyle();
        sizePaint.setColor(Colors.black);
        sizePaint.setFontStyle(FontStyle.BOLD);
        sizePaint.setVerticalAlign(Align.CENTER);

        progressTextPaint = App.platform.createStyle();
        progressTextPaint.setColor(Colors.blue);
        progressTextPaint.setAlign(Align.CENTER);

        strokePaint = App.platform.createStyle();
        strokePaint.setColor(Colors.black);
        strokePaint.setStyle(PaintStyle.STROKE);

        selectPaint = App.platform.createStyle();
        selectPaint.setColor(Colors.magenta);

        menuPanel = new ButtonRow(this, 2);

        statusLabel = new TextLabel(this);
        statusLabel.setShape(ButtonShape.EDGED);
        updateSizes();
    }

    /**
     * True for a Remote entry with no other-source code for the selected game's clue count.
     */
    private boolean isRemoteNotDownloaded(Dictionary dictionary)
    {
        return !dictionary.hasOtherSourceCode(GameCatalog.getSelectedGame().clueCount) && dictionary.getLocation() == StorageLocation.Remote;
    }

    /**
     * True when the entry has no other-source code for the clue count, is not Remote and is not
     * the manager's current dictionary.
     */
    private boolean isDeletable(Dictionary dictionary)
    {
        return (! dictionary.hasOtherSourceCode(GameCatalog.getSelectedGame().clueCount)) &&
                !(dictionary.getLocation() == StorageLocation.Remote
                || dictionary == DictionaryManager.getInstance().getCurrentDictionary());
    }

    /**
     * A row offers an action when its source differs, when it has an other-source code, or when
     * either of the two tests above holds.
     */
    private boolean isSelectable(Dictionary dictionary)
    {
        return !dictionary.isSameSource() || dictionary.hasOtherSourceCode(GameCatalog.getSelectedGame().clueCount) ||
                isRemoteNotDownloaded(dictionary) || isDeletable(dictionary);
    }

    /**
     * The title is the language's name string from the platform resources, cased by the rules of
     * the app-title language.
     */
    private void setDictionaryTitle(Dictionary dictionary)
    {
        DataSource source = dictionary.getInfo();
        TextConverter converter = LanguageManager.getInstance().findLanguage(source.getName());
        TextConverter appLanguage = LanguageManager.getInstance().findLanguage(GameCatalog.appTitle);
        dictionary.setWordWithCase(App.platform.getString(converter.getLanguageId()), appLanguage);
    }

    /**
     * Marks the dictionary as pending, opens its archive by location and starts a
     * DictionaryLoader. With splash set, an SD card entry without a file or a Remote entry is
     * downloaded silently instead. silent is passed to DownloadCallback as refreshOnly.
     */
    private void selectDictionary(Dictionary dictionary, boolean splash, boolean silent)
    {
        previousDictionary = DictionaryManager.getInstance().getCurrentDictionary();
        DictionaryManager.getInstance().setPendingDictionary(dictionary);

        if (dictionary.getLocation() == StorageLocation.SDCard)
        {
            File file = dictionary.getFile();
            if (file == null)
            {
                if (splash)
                   requestDownload(dictionary, true);
                return;
            }
            Archive zipfile = AppEnvironment.platform.openArchiveFile(file);
            // If the archive cannot be opened, the method returns after the pending dictionary is
            // set, without starting a loader.
            if (zipfile == null)
                return;
            // The old dictionary is closed before the language code changes, because the loader is
            // built with the new language.
            if (previousDictionary != null)
                previousDictionary.close();
            LanguageManager.getInstance().setLangCode(dictionary.getInfo().getName());

            dictionaryReader = new DictionaryLoader(zipfile, this, LanguageManager.getInstance().getLanguage());
        }
        else if (dictionary.getLocation() == StorageLocation.BuiltIn)
        {
            // Built-in archives are opened by the game's domain name and the dictionary's
            // directory instead of by a file.
            Archive zipfile = AppEnvironment.platform.openArchive(GameCatalog.getSelectedGame().domainName, dictionary.getDirectory(), 0);
            if (DictionaryManager.getInstance().getCurrentDictionary() != null)
                DictionaryManager.getInstance().getCurrentDictionary().close();
            LanguageManager.getInstance().setLangCode(dictionary.getInfo().getName());
            dictionaryReader = new DictionaryLoader(zipfile, this, LanguageManager.getInstance().getLanguage());
        }
        else
        {
            if (splash)
                requestDownload(dictionary, true);
            return;
        }
        if (progressDialog != null)
            progressDialog.setTitleId(ExtraCodesQ.LOADING);
        progress = 0;
        dictionaryReader.setProgressListener(new DownloadCallback(this, silent));
        // The host is paused before the loader starts. currentDictionary is then what onSuccess
        // reports and saves.
        host.onPause();
        dictionaryReader.start();
        currentDictionary = dictionary;

    }

    /**
     * Runs when the loader finishes. Clearing dictionaryReader lets taps through again and stops
     * the loading progress bar.
     */
    @Override
    public void onSuccess()
    {
        dictionaryReader = null;
        PrefsManager.getInstance().getPrefs().putBoolean(BaseSettings.keyPrefix + "has_switched_dictionary", true);
        GameCatalog.firstRun = true;
        if (currentDictionary != null)
        {
            app.crossword.market.LanguageManager.getInstance().restoreLanguage(true);
            // The choice is saved by language name and location, the same pair selectDictionary
            // switches on.
            DictionaryChoice choice = new DictionaryChoice(currentDictionary.getInfo().getName(), currentDictionary.getLocation());
            DictionaryPreferences.getInstance().saveDictionaryChoice(choice);
            Dictionary dictionary = DictionaryManager.getInstance().getCurrentDictionary();
            currentDictionary = null;
            host.onUpdate(dictionary, true);
            // After selectByName, control goes back to the content view. For bonus game types it
            // goes to the settings screen's parent when there is one. After a tap in the list it
            // goes to the main menu's settings, which assumes the content view is a
            // MainMenuScreen.
            if (switching)
            {
                if (AppTypes.isBonusType(GameCatalog.getCurrentGame().appId))
                {
                    SettingsMenuScreen parent = ScreenHolder.screens.getContentView().getSettings();
                    if (parent != null && parent.getParent2() != null)
                        ScreenHolder.screens.switchView(parent.getParent2());
                    else
                        ScreenHolder.screens.switchView(ScreenHolder.screens.getContentView());
                }
                else
                    ScreenHolder.screens.switchView(ScreenHolder.screens.getContentView());
            }
            else
            {
                MainMenuScreen settingsPanel = (MainMenuScreen) ScreenHolder.screens.getContentView();
                ScreenHolder.screens.switchView(settingsPanel.getSettings());
            }
        }

        switching = false;
    }

    @Override
    public void onFailure(int status)
    {

    }

    @Override
    public int getRowCount()
    {
        return rows.size();
    }

    /**
     * Rebuilds the rows each time this runs, and calls initViews the first time or every time in
     * debug mode.
     */
    @Override
    public void onHide()
    {
        if (!initialized || GlobalSettings.isDebug)
            initViews();
        rows.clear();
        populateRows();
        super.onHide();
        refreshRows();
    }

    /**
     * Header rows get a full-width band with the subtitle centred vertically. The row at index 1
     * is drawn with the larger sizePaint and gets no status or progress.
     */
    @Override
    public void drawRow(Canvas2 canvas, int index, int posY)
    {
        Dictionary dictionary = (Dictionary) rows.get(index);
        if (dictionary.getSubtitle() != null)
        {
            canvas.fillRect(posX, posY, width, rowHeight, headerPaint);
            canvas.drawText(dictionary.getSubtitle(), posX + 5, posY + rowHeight / 2, titlePaint);
        }
        else
        {
            if (index == 1)
                canvas.drawText(dictionary.getWord(), posX + 5, posY + textRowHeight / 2, sizePaint);
            else
            {
                canvas.drawText(dictionary.getWord(), posX + 5, verticalGap + posY + textRowHeight / 2, titlePaint);
                // A bar is drawn while this row is loading or downloading. The download percent
                // comes from the flags set in writeValue and the load percent from progress.
                if ((dictionaryReader != null && dictionary == currentDictionary) || dictionary.isLoaded())
                    drawProgressBar(canvas, posY, dictionary.isLoaded() ? dictionary.getFlags() : progress);
                else
                {
                    if (isSelectable(dictionary))
                    {
                        if (dictionaryReader != null && index == 1 && !dictionary.hasOtherSourceCode(GameCatalog.getSelectedGame().clueCount)
                                && !isRemoteNotDownloaded(dictionary) && !isDeletable(dictionary)) // we are still reading this dictionary
                            return;
                        // Remote rows show the remote label and their size. For example, a code of
                        // 2097152 shows 2048K. Other rows show the NO_STATUS resource unless they
                        // are previousDictionary.
                        int labelId = isRemoteNotDownloaded(dictionary) ? LanguageIds.REMOTE_LABEL : LanguageIds.NO_STATUS;
                        if (labelId != LanguageIds.NO_STATUS || previousDictionary != dictionary)
                        {
                            DataSource source = dictionary.getInfo();
                            if (labelId != LanguageIds.NO_STATUS)
                            {
                                String message = App.platform.getString(LanguageIds.REMOTE_LABEL)
                                        + "      " + App.platform.getString(LanguageIds.SIZE_LABEL)
                                        + ": " + source.getCode() / 1024 + "K";
                                statusLabel.setText(message);
                            }
                            else
                                statusLabel.setResId(labelId);
                            statusLabel.setPosition(posX + nameColumnWidth, posY + verticalGap + rowPadding);
                            statusLabel.draw(canvas);
                        }
                    }
                }
            }
        }
    }

    /**
     * Taps are ignored while any loader runs or this row downloads, and on header rows.
     */
    @Override
    public void handleTouch(int index, int x, int y)
    {
        System.out.println("DictionaryListView processClick: Row " + index + "  x: " + x + " y: " + y);

        Dictionary dictionary = (Dictionary) rows.get(index);
        if (dictionaryReader != null || dictionary.isLoaded())
        {
            System.out.println("Ignoring all clicks until dictionary reading/downloading is complete");
            return;
        }
        if (dictionary.getSubtitle() != null)
            return;
        if (isSelectable(dictionary))
        {
            // For a dictionary row this equals twice verticalGap, so positions here are relative
            // to the row.
            int rowY = getRowHeight(index) - textRowHeight;
            if (isDeletable(dictionary) && isRemoteNotDownloaded(dictionary))
            {
                menuPanel.setPosition(0, rowY);
                int choice = menuPanel.indexOfChildAt(x, y);
                if (choice == 0) // use dictionary
                    selectDictionary(dictionary, false, false);
                else if (choice == 1) // download
                    requestDownload(dictionary, false);
            }
            else
            {
                // A tap on the status label loads an entry that passes isDeletable, or downloads a
                // remote one.
                statusLabel.setPosition(nameColumnWidth, rowY + rowPadding);
                if (statusLabel.tryClick(x, y))
                {
                    if (isDeletable(dictionary))
                        selectDictionary(dictionary, false, false);
                    else if (isRemoteNotDownloaded(dictionary))
                        requestDownload(dictionary, false);
                }
            }
        }
    }

    /**
     * Download completion callback. Only task 1 is handled, and status 1 means success. The
     * success work runs on the executor because it changes rows and starts loading.
     */
    @Override
    public void writeEntry(int taskId, final String fileName, int status, Object tag)
    {
        System.out.println("Remote Fetch: Fetch of file " + fileName + " completed. Status: " + status);
        final DictionaryRequest request = (DictionaryRequest) tag;
        if (taskId == 1)
        {
            if (status == 1)
            {
                App.platform.getExecutor().execute(new Runnable() {
                    @Override
                    public void run()
                    {
                        Dictionary dictionary = request.getDictionary();
                        dictionary.setLoaded(false);
                        dictionary.setLocation(StorageLocation.SDCard);
                        dictionary.setFile(new File(fileName));
                        // A finished download is loaded at once only when its source matches or
                        // the request came from a built-in. Otherwise the row just refreshes as a
                        // local entry.
                        if (dictionary.isSameSource() || request.isBuiltIn())
                            selectDictionary(dictionary, false, request.isBuiltIn());
                        refreshRows();
                        ScreenHolder.screens.requestFocusFor(DictionaryListView.this);
                    }
                });
            }
            else
            {
                // On failure the same request moves to the next server. With 3 servers, a failure
                // at index 2 gives 3, which is not below 3, so the download gives up.
                int siteIndex = request.getSiteIndex();
                int siteCount = ServerUrls.getServerCount();
                if (siteIndex + 1 < siteCount)
                {// try fetching from alternative site
                    System.out.println(String.format("Can not fetch dictionary from %s, trying an alternative location", ServerUrls.getServerUrl(siteIndex)));
                    request.setSiteIndex(siteIndex + 1);
                    fetchFromSite(request);
                }
                else
                {
                    System.out.println("Can not fetch dictionary from any sites");
                    mainThread.execute(new Runnable()
                    {
                        public void run()
                        {
                            app.crossword.market.LanguageManager.getInstance().restoreLanguage(false);
                            System.out.println(App.platform.getString(ExtraCodesQ.DOWNLOAD_FAILED));
                            ScreenHolder.screens.showTextMessage(App.platform.getString(ExtraCodesQ.DOWNLOAD_FAILED));
                            // Clearing the reader and the loaded flag makes the row tappable again
                            // and removes its progress bar.
                            dictionaryReader = null;
                            request.getDictionary().setLoaded(false);
                            ScreenHolder.screens.requestRender();
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getRowHeight(int index)
    {
        // Dictionary rows are textRowHeight plus a gap above and below. Headers are rowHeight.
        return ((Dictionary) rows.get(index)).getSubtitle() == null ? textRowHeight + verticalGap * 2 : rowHeight;
    }

    /**
     * After a failed load the current language is restored and the first built-in dictionary is
     * loaded instead.
     */
    @Override
    public void onAbort()
    {
        app.crossword.market.LanguageManager.getInstance().restoreLanguage(false);
        ScreenHolder.screens.showResourceMessage(ExtraCodesQ.DOWNLOAD_FAILED);
        selectDictionary((Dictionary) dictionaryStore.getBuiltInDictionaries().get(0), false, false);
        switching = false;
    }

    /**
     * Needs menuPanel, titlePaint and statusLabel from initViews, so outside debug mode onHide
     * must have run first.
     */
    @Override
    public void setSize(int w, int h)
    {
        if (GlobalSettings.isDebug)
            updateSizes();
        super.setSize(w, h);
        if (GlobalSettings.isDebug)
        {
            initViews();
            refreshRows();
        }
        menuPanel.setSize(w, textRowHeight);

        // The name column is as wide as the widest title plus padding, so status labels line up
        // across rows.
        int maxTitleWidth = 0;
        for (Dictionary dictionary: (ArrayList<Dictionary>) rows)
        {
            maxTitleWidth =  Math.max(maxTitleWidth, titlePaint.measureText(dictionary.getWord()));
        }
        nameColumnWidth = maxTitleWidth + padding;
        statusLabel.setSize(w - nameColumnWidth - padding, (int) (textRowHeight * .8));
        // Centres the label, which is 80 percent of the row text height. For example, 90 gives a
        // label of 72 and a padding of 9.
        rowPadding = (textRowHeight - (int) (textRowHeight * .8)) / 2;
    }

    /**
     * Download progress for task 1. The percent goes into the dictionary's flags, which drawRow
     * reads, and the dialog update runs on the executor.
     */
    @Override
    public void writeValue(int taskId, final int percent, Object tag)
    {
        System.out.println("Remote Fetch: Fetch for task " + taskId + " " + percent + " % complete");
        DictionaryRequest request = (DictionaryRequest) tag;
        if (taskId == 1)
        {
            request.getDictionary().setFlags(percent);
            App.platform.getExecutor().execute(new Runnable() {
                @Override
                public void run()
                {
                    if (progressDialog != null)
                        progressDialog.setPercent(percent);

                    if (progressDialog != null)
                        ScreenHolder.screens.requestRender();
                    else
                        ScreenHolder.screens.requestFocusFor(DictionaryListView.this);
                }
            });
        }
    }

    @Override
    public void onDownloadStart(String fileName, String path, Object tag)
    {

    }

    /**
     * Looks for the first row whose language site code equals name. Rows without a language are
     * skipped. It shows a fullscreen progress dialog if none is open, and sets switching so
     * onSuccess returns to the content view. splash is true, so a missing file is downloaded.
     */
    public void selectByName(String name)
    {
        for (Dictionary dictionary: (ArrayList<Dictionary>) rows)
        {
            if (dictionary.getLanguage() == null)
                continue;
            if (dictionary.getLanguage().getSiteCode().equals(name))
            {
                if (progressDialog == null)
                {
                    progressDialog = new ProgressDialog(ScreenHolder.screens.getContentView(), false);
                    ScreenHolder.screens.showFullscreenModalPopup(progressDialog);
                }
                switching = true;
                selectDictionary(dictionary, true, true);
                break;
            }
        }
    }

    /**
     * Loader progress sink. It holds the list view and the refreshOnly flag, which is the silent
     * argument of selectDictionary.
     */
    private static class DownloadCallback implements Sink
    {
        final DictionaryListView outer;
        final boolean refreshOnly;

        DownloadCallback(DictionaryListView outer, boolean refreshOnly)
        {
            this.outer = outer;
            this.refreshOnly = refreshOnly;
        }

        @Override
        public void writeEntry(int section, String key, int index, Object value)
        {

        }

        @Override
        public void writeValue(int taskId, int value, Object tag)
        {
            // The view is never touched on the caller's thread. Each progress value is posted to
            // the executor as a ProgressRunnable.
            App.platform.getExecutor().execute(new ProgressRunnable(this, value));
        }

        /**
         * Applies one progress value. With a dialog the value goes to the dialog, otherwise to the
         * view's progress field. refreshOnly picks a plain render over taking focus.
         */
        private static class ProgressRunnable implements Runnable
        {
            final DownloadCallback callback;
            final int percent;

            ProgressRunnable(DownloadCallback callback, int percent)
            {
                this.callback = callback;
                this.percent = percent;
            }

            @Override
            public void run()
            {
                DownloadCallback that = callback;
                if (callback.outer.progressDialog != null)
                    callback.outer.progressDialog.setPercent(percent);
                else
                    callback.outer.progress = percent;
                if (that.refreshOnly)
                    ScreenHolder.screens.requestRender();
                else
                    ScreenHolder.screens.requestFocusFor(callback.outer);
                // At 100 percent the dialog is closed and set to null, so later progress goes to
                // the progress field instead.
                if (percent == 100 && callback.outer.progressDialog != null)
                {
                    ScreenHolder.screens.popdownPopup(callback.outer.progressDialog);
                    callback.outer.progressDialog = null;
                }
            }
        }
    }
}
