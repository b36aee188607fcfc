/*
 * Stores puzzle games and their saved progress on disk. Game files (.hgf) and state files (.hgs)
 * live in per-app directories under the Games and GameStates locations, with an Archive subfolder,
 * .bak backups and downloaded pack zips beside them. Each file holds a block count followed by
 * length-prefixed byte blocks. State writes can be queued to one background thread per file path,
 * and reads check that thread's queued data before the disk. Pack downloads go through a
 * ValueStore whose callbacks arrive at writeEntry and writeValue, which extract the zip, retry
 * other servers and report to the caller's ResultHandler.
 */
package game.storage;

import app.ads.App;
import app.ads.PlatformType;
import app.crossword.market.AppInfo;
import app.crossword.market.AppTypes;
import app.crossword.market.BuildFlags;
import app.crossword.market.GameCatalog;
import app.crossword.market.ReservedCodes;
import app.packs.ByteBlock;
import app.packs.ChoiceItem;
import app.packs.Metric;
import app.packs.NamedTag;
import app.packs.Pack;
import app.packs.PackData;
import app.packs.QuizPack;
import app.packs.ResultHandler;
import app.packs.ScoreRecord;
import app.storage.Archive;
import app.storage.BinaryStreamReader;
import app.storage.DataSource;
import app.storage.Labeled;
import app.storage.NamedDataSource;
import app.storage.ServerUrls;
import app.storage.Sink;
import app.storage.StorageLocation;
import app.storage.AppEnvironment;
import app.storage.StorageUtils;
import app.storage.ValueStore;
import app.storage.XorCodec;

import crossword.io.DataBuffer;

import util.Log;

import messages.ProductDetails;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class GameStorageManager extends BinaryStreamReader implements Sink
{
	/**
	 * Age limit used by isStale: a file last modified more than this long ago counts as finished
	 * in hasFinishedSave, so listSavedGames moves it to Archive.
	 */
	private static long MAX_FILE_AGE_MS = 31L*24*60*60*1000; // 31 days
	private String stateDir;

	/**
	 * Root for game files (.hgf), pack zips and extracted pack folders; paths are built from it by
	 * buildGameDir or resolvePath("Games").
	 */
	private StorageLocation gamesDir = new StorageLocation("Games");
	/**
	 * Root for state files (.hgs) and their .bak backups.
	 */
	private StorageLocation gameStatesDir = new StorageLocation("GameStates");
	private boolean singleFileMode;
	/**
	 * In single-file mode writeGameState uses this as the file index and increments it on every
	 * write, so each save gets its own file in stateDir.
	 */
	private int saveCounter;
	/**
	 * Reusable serialization buffer for synchronous saves; each StateSaveThread keeps its own
	 * buffer instead.
	 */
	private byte[] stateBuffer;
	/**
	 * Maps a state file path to the StateSaveThread writing it. A stopped thread puts null under
	 * its path, and callers treat null the same as no entry.
	 */
	private HashMap saveThreads = new HashMap();
	/**
	 * Set after the first listPackProgress call, so .bak recovery runs at most once for each
	 * instance.
	 */
	private boolean cleanedUp;
	/**
	 * Receives this instance, whose Sink methods writeEntry and writeValue handle the download
	 * callbacks.
	 */
	private ValueStore downloader = AppEnvironment.platform.createStore(this);


	/**
	 * Writes the blocks as a count followed by length-prefixed data, using the XorCodec helpers.
	 * The buffer needs 4 bytes for the count plus 4 bytes and the data for each block. For blocks
	 * of 10 and 20 bytes that is 4 + 14 + 24 = 42 bytes. Returns the buffer actually used so the
	 * caller can reuse it next time.
	 */
	private byte[] serializeGames(OutputStream outputStream, ByteBlock[] games, byte[] inputBuffer) throws IOException
	{
		int bufferSize = 4;
		for (int i = 0; i < games.length; i++)
		{
			bufferSize += games[i].data.length + 4;
		}

		byte[] stateBuffer = ensureBuffer(inputBuffer, bufferSize);
		int p = XorCodec.writeIntXor(games.length, stateBuffer, 0);

		for (int i = 0; i < games.length; i++)
		{
			p = XorCodec.writeIntXor(games[i].data.length, stateBuffer, p);
			p = XorCodec.xorCopy(games[i].data, games[i].data.length, stateBuffer, p);
		}

		XorCodec.writeBytes(outputStream, stateBuffer, p);
		return stateBuffer;
	}

	/**
	 * Background writer for one state file. Saves queued for the same path replace each other in
	 * pendingGames, so only the newest queued set is written. The thread shuts itself down after
	 * about 40 seconds without work.
	 */
	private class StateSaveThread extends Thread
	{
		String statePath;
		/**
		 * Blocks queued for the next write; null when nothing is waiting. Guarded by this thread's
		 * monitor.
		 */
		ByteBlock[] pendingGames;
		/**
		 * Blocks taken for the write in progress or last finished; readCachedGame returns them
		 * when nothing newer is queued.
		 */
		ByteBlock[] currentGames;
		/**
		 * When true, each write first renames the existing file to .bak.
		 */
		boolean backupFirst;
		FileOutputStream openStream;

		/**
		 * Counts 10-second waits that found no work. It is reset once a write is taken.
		 */
		int idleCount;
		/**
		 * Set by removeGameState or by the idle timeout; ends the run loop after the current wait.
		 */
		boolean stopped;
		byte[] writeBuffer;

		StateSaveThread(String statePath, ByteBlock[] games, boolean first)
		{
			this.statePath = statePath;
			pendingGames = games;
			backupFirst = first;
		}

		@Override
		public void run()
		{
			while (true)
			{
				// Pending data is taken under the lock and written outside it, so saveGameFile can
				// queue newer data during a slow write.
				synchronized (this)
				{
					while (pendingGames == null)
					{
						try
						{
							wait(10000);
							idleCount++;

							// More than three empty 10-second waits end the thread and clear its
							// map entry, so the next save on this path starts a fresh thread.
							if (idleCount > 3 && pendingGames == null)
							{
								stopped = true;
								saveThreads.put(statePath, null);
								break;
							}
							else if (stopped)
							{
								break;
							}
						}
						catch (InterruptedException e)
						{
						}
					}

					// If the loop ended because the thread stopped, pendingGames is null here, and
					// the check below exits before anything is written.
					currentGames = pendingGames;
					pendingGames = null;
					idleCount = 0;

					if (stopped)
					{
						break;
					}
				}

				try
				{
					if (backupFirst)
					{
						// The backup is made before the FileOutputStream truncates the file, so a
						// failed write still leaves the previous state in .bak for
						// readGameFromPath to recover.
						backupFile(statePath);
					}

					openStream = new FileOutputStream(statePath);
					writeBuffer = serializeGames(openStream, currentGames, writeBuffer);
					openStream.close();
				}
				catch (Exception ioe)
				{
					// A failed write is only logged and the stream closed. The loop then goes back
					// to waiting, so a later save can still succeed.
					System.out.println("Error in writing state file: " + statePath);

					if (openStream != null)
					{
						try
						{
							openStream.close();
						}
						catch (IOException e)
						{
						}

						openStream = null;
					}
				}
			}
		}
	}

	/**
	 * QuizPack products are stored as an extracted folder named by product number and are removed
	 * recursively. Other products are stored as a single pack zip named from index i.
	 */
	private void deleteGameFile(String gameDir, ProductDetails product, int i)
	{
		if (product instanceof QuizPack)
		{
			if (gameDir != null)
			{
				String subDirPath = gameDir + "/" + product.getProductNumber();
				File zipDir = new File(subDirPath);

				if (zipDir.exists())
				{
					StorageUtils.deleteRecursively(zipDir);
				}
			}
		}
		else
		{
			String packPath = gameDir + "/" + StorageUtils.packFileName(i, -1);
			File packFile = new File(packPath);
			packFile.delete();
		}
	}

	/**
	 * Stores the last allocated game id as plain UTF-8 text, the counter that writeGameState reads
	 * and advances for new games.
	 */
	private void writeNextGameId(String gameDirPath, int i) throws IOException
	{
		StorageUtils.ensureDirectory(gameDirPath);
		OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(gameDirPath + "/NextGameId.txt"), "UTF-8");
		outputStreamWriter.write(Integer.toString(i));
		outputStreamWriter.close();
	}

	/**
	 * Deletes a state file and stops its save thread. A queued save is dropped so it cannot bring
	 * the file back. With keepBackup false the .bak is then either deleted or, when revertToBackup
	 * is set, renamed into place as the main file, which rolls the game back to its previous save.
	 */
	private void removeGameState(String gameStateDirPath, String appCode, String packCode, int i, boolean keepBackup, boolean revertToBackup)
	{
		String stateFilePath = buildFileName(gameStateDirPath, "hgs", appCode, packCode, i);
		File stateFile = new File(stateFilePath);
		stateFile.delete();

		StateSaveThread sst = (StateSaveThread)saveThreads.get(stateFilePath);

		if (sst != null)
		{
			synchronized (sst)
			{
				System.out.println("Removing save thread for: " + stateFilePath);
				sst.pendingGames = null;
				sst.stopped = true;
				saveThreads.put(stateFilePath, null);
			}
		}

		if (!keepBackup)
		{
			stateFilePath += ".bak";
			stateFile = new File(stateFilePath);

			if (stateFile.exists())
			{
				if (revertToBackup)
				{
					stateFile.renameTo(new File(buildFileName(gameStateDirPath, "hgs", appCode, packCode, i)));
				}
				else
				{
					stateFile.delete();
				}
			}
		}
	}

	/**
	 * Sets the pack's end time from the modification time of its downloaded pack. It looks under
	 * the resolved Games root first, then under the plain games path.
	 */
	private void touchGameFile(PackData packData, ProductDetails product, String appCode, AppInfo appInfo)
	{
		String gamesRoot = gamesDir.resolvePath("Games");

		if (!tryTouchFile(packData, product, appCode, gamesRoot, appInfo))
		{
			tryTouchFile(packData, product, appCode, gamesDir.getPath(), appInfo);
		}
	}

	private boolean tryTouchFile(
		PackData packData,
		ProductDetails product,
		String appCode,
		String gamesRoot,
		AppInfo appInfo)
	{
		if (gamesRoot != null)
		{
			// Extra-type apps keep a pack zip named from the pack's column index. Other apps keep
			// a folder named by product number.
			String gameZipPath = AppTypes.isExtraType(appInfo.appId)
				? gamesRoot + "/" + appCode + "/" + StorageUtils.packFileName(packData.getColumns(), -1)
				: gamesRoot + "/" + appCode + "/" + product.getProductNumber();

			File gamePack = new File(gameZipPath);

			if (gamePack.exists())
			{
				packData.setEndTime(gamePack.lastModified());
				return true;
			}
		}

		return false;
	}

	/**
	 * Copies one archive entry to a file through the caller's shared buffer. readInto returns -1
	 * at the end and 0 only on failure, which closes the file and throws so extractZipPack gives
	 * up on the zip.
	 */
	private void extractFile(NamedDataSource zipEntry, String zipPath, byte[] buffer) throws Exception
	{
		FileOutputStream fileOutputStream = new FileOutputStream(zipPath);

		while (true)
		{
			int bytesRead = zipEntry.readInto(buffer);

			if (bytesRead == -1)
			{
				break;
			}
			else if (bytesRead == 0)
			{
				fileOutputStream.flush();
				fileOutputStream.close();
				throw new Exception("GameStorageManager.extractFile: Zero bytes read");
			}

			fileOutputStream.write(buffer, 0, bytesRead);
		}

		fileOutputStream.close();
	}

	private void writeGameFile(String dirPath, String ext, String packCode, String productNumber, int i, ByteBlock[] blocks, boolean throttle) throws IOException
	{
		String filePath = buildFileName(dirPath, ext, packCode, productNumber, i);
		saveGameFile(filePath, blocks, throttle, ext.equals("hgs"));
	}

	/**
	 * Unpacks a downloaded zip into <games root>/<first argument>/<product number>. Old copies are
	 * cleared first from both the resolved Games root and the buildGameDir location, and the
	 * resolved root is preferred when it exists. The temporary zip is deleted whether or not
	 * extraction succeeds, and the result tells writeEntry whether to retry another server.
	 */
	private boolean extractZipPack(String productNumber, String tempZipPath, ProductDetails product)
	{
		String gameDir = gamesDir.resolvePath("Games");

		if (gameDir != null)
		{
			gameDir += "/" + productNumber;
			StorageUtils.ensureDirectory(gameDir);
		}

		deleteGameFile(gameDir, product, 0);
		String fixedGameDir = buildGameDir(gamesDir, null, productNumber);
		deleteGameFile(fixedGameDir, product, 0);

		if (gameDir == null) gameDir = fixedGameDir;
		if (gameDir == null) return false;

		gameDir += "/" + product.getProductNumber();
		StorageUtils.ensureDirectory(gameDir);

		File zipFile = new File(tempZipPath);
		Archive zipReader = AppEnvironment.platform.openArchiveFile(zipFile);

		if (zipReader == null)
		{
			System.out.println("Failed to find zip pack");
			return false;
		}

		byte[] buffer = new byte[60000];

		try
		{
			while (true)
			{
				NamedDataSource entry = zipReader.getSource();

				if (entry == null)
				{
					break;
				}

				String outPath = gameDir + "/" + entry.getName();

				// Entries whose canonical path resolves outside the target folder, such as a name
				// starting with "../", stop extraction with an exception.
				if (!isInsideDir(new File(gameDir), new File(outPath)))
				{
					throw new Exception("Zip entry outside target folder: " + entry.getName());
				}

				extractFile(entry, outPath, buffer);
			}

			zipReader.close();
		}
		catch (Exception ex)
		{
			System.out.println("Failed to extract files from zip pack: " + ex.getMessage());
			zipReader.close();
			zipFile.delete();
			return false;
		}

		zipReader.close();
		zipFile.delete();
		return true;
	}

	/**
	 * The separator appended to the base path makes sure a sibling such as "dir2" is not taken for
	 * a child of "dir".
	 */
	private boolean isInsideDir(File dir, File file) throws IOException
	{
		String basePath = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}

	private boolean isStale(File file)
	{
		return (System.currentTimeMillis() - file.lastModified()) > MAX_FILE_AGE_MS;
	}

	/**
	 * Returns the cached pack items when the pack already has some. Otherwise it loads them from
	 * CSV files, either bundled with the app or next to zipPackListPath. Returns an empty list
	 * when the series is not free-enabled, and null when reading fails.
	 */
	private ArrayList readPackList(String appCode, String packCode, String zipPackListPath)
	{
		String packListFileName = null;
		AppInfo seriesInfo = GameCatalog.getGameByCode(appCode);
		AppInfo packInfo = GameCatalog.getGameByCode(packCode);

		if (!seriesInfo.freeEnabled)
		{
			return new ArrayList();
		}

		// Check cache first
		Pack pack = Pack.getOrCreate(packCode);
		if (pack.getItems() != null && pack.getItems().size() > 0)
		{
			return pack.getItems();
		}

		// Read new pack list from file
		DataSource packListReader = null;
		Labeled packListLabel = null;
		DataSource appPackListReader = null;

		try
		{
			// Read the generic pack list label
			if (packInfo.unlocked)
			{
				// For pack code "QZ" this opens generic_pack_list_QZ.csv, whose cursor is passed
				// to Pack.load as the label source.
				String seriesPackListFile = "generic_pack_list_" + packCode + ".csv";

				if (zipPackListPath == null)
				{
					appPackListReader = AppEnvironment.platform.openStream(seriesPackListFile, "csv", packInfo.appId);
				}
				else
				{
					// The generic pack list sits in the same folder as the given pack list
					String dirPath = zipPackListPath.substring(0, zipPackListPath.lastIndexOf('/') + 1);
					String genericPackListUrl = dirPath + seriesPackListFile;
					appPackListReader = AppEnvironment.platform.openEntry(genericPackListUrl);
				}

				packListLabel = AppEnvironment.platform.openCursor(appPackListReader, "UTF-8");
			}

			// Use a different pack list file?
			String alternateFileName = (String)GameCatalog.pendingCallbacks.get("pack_list");
			// GameCatalog.pendingCallbacks can override the base name "pack_list". With no
			// override and pack "QZ", the bundled file is pack_list_QZ.csv.
			packListFileName = "pack_list";
			if (alternateFileName != null) packListFileName = alternateFileName;

			if (zipPackListPath == null)
			{
				// Read pack items from the pack list of this pack code
				String genericPackListFileName = packListFileName + "_" + packCode + ".csv";
				packListReader = AppEnvironment.platform.openStream(genericPackListFileName, "csv", packInfo.appId);
			}
			else
			{
				packListReader = AppEnvironment.platform.openEntry(zipPackListPath);
			}

			// Load and return the pack list items
			ArrayList packListItems = pack.load(AppEnvironment.platform.openCursor(packListReader, "UTF-8"), packListLabel, seriesInfo, packInfo);
			packListReader.close();
			if (appPackListReader != null) appPackListReader.close();
			return packListItems;
		}
		catch (Exception e)
		{
			System.out.println("GameStorageManager: Failed to read in pack list file: " + packListFileName);
			e.printStackTrace();

			if (packListReader != null) packListReader.close();
			if (appPackListReader != null) appPackListReader.close();
			return null;
		}
	}

	/**
	 * Returns <root>/<appCode>, and creates each level as needed. On APP_ENGINE a region folder is
	 * inserted, for example <root>/us/<appCode>, or 9999999 in debug mode. Without a region it
	 * returns null, and callers treat null as no storage.
	 */
	private String buildGameDir(StorageLocation rootDir, String regionCode, String appCode)
	{
		String dirPath = rootDir.getPath();

		if (dirPath == null)
		{
			return null;
		}

		if (App.platform.getPlatformType() == PlatformType.APP_ENGINE)
		{
			if (GameCatalog.debug)
			{
				dirPath += "/9999999";
			}
			else if (regionCode != null)
			{
				dirPath += "/" + regionCode;
			}
			else
			{
				return null;
			}
		}

		StorageUtils.ensureDirectory(dirPath);
		dirPath += "/" + appCode;
		StorageUtils.ensureDirectory(dirPath);
		return dirPath;
	}

	private ByteBlock[] readGameFiles(StorageLocation rootDir, String ext, String appCode, String packCode, String regionCode, int i, boolean last, boolean archived)
	{
		String gameDirPath = buildGameDir(rootDir, regionCode, appCode);

		if (archived)
		{
			gameDirPath += "/Archive";
		}

		return readGameFilesAt(gameDirPath, ext, appCode, packCode, i, last);
	}

	/**
	 * Reserved pack codes keep their game files in a product-number subfolder that is found
	 * through the product with id i. State files never use that subfolder. An unknown product
	 * gives null.
	 */
	private ByteBlock[] readGameFilesAt(String gameDirPath, String ext, String appCode, String packCode, int i, boolean last)
	{
		boolean savedGame = ext.equals("hgs");

		if (ReservedCodes.isReserved(packCode) && !savedGame)
		{
			Pack packAlpha = Pack.getOrCreate(packCode);
			ProductDetails product = packAlpha.getById(i);

			if (product == null)
			{
				return null;
			}

			gameDirPath += "/" + product.getProductNumber();
		}

		if (gameDirPath != null)
		{
			String fileName = buildFileName(gameDirPath, ext, appCode, packCode, i);
			return readCachedGame(fileName, last, savedGame);
		}

		return null;
	}

	/**
	 * Loads one game of a QZ product together with its saved state. The game file is named by the
	 * 7-digit game id, for example i = 123 gives 0000123.hgf. Enabled products read it from the
	 * bundled packs; others read the downloaded folder. Any failure gives a record with offset -1
	 * and no blocks.
	 */
	private ScoreRecord loadQzGame(String appCode, String packCode, String regionCode, ProductDetails product, int i)
	{
		int slot = product.getProductId();

		try
		{
			String productDirName = Integer.toString(product.getProductNumber());
			String gameFileName = String.format(Locale.US, "%07d.hgf", i);
			DataSource gameFileReader;

			if (product.isEnabled())
			{
				AppInfo appInfo = GameCatalog.getGameByCode(packCode);
				gameFileReader = AppEnvironment.platform.openStream(productDirName + "/" + gameFileName, "packs", appInfo.appId);
			}
			else
			{
				String gameDirPath = gamesDir.getPath() + "/" + appCode + "/" + productDirName;
				File gameDir = new File(gameDirPath);
				String filePath = gameDirPath + "/" + gameFileName;

				if (gameDir.exists())
				{
					gameFileReader = AppEnvironment.platform.openEntry(filePath);
				}
				else
				{
					// Falls back to the resolved Games root when the folder is not under the plain
					// games path.
					String gamesRoot = gamesDir.resolvePath("Games");

					if (gamesRoot == null)
					{
						System.out.println("ERROR: Cannot find pack file: " + filePath);
						return new ScoreRecord(i, slot, packCode, -1, null, null, false);
					}

					filePath = gamesRoot + "/" + appCode + "/" + productDirName + "/" + gameFileName;
					gameFileReader = AppEnvironment.platform.openEntry(filePath);
				}

				if (gameFileReader == null)
				{
					System.out.println("ERROR: Cannot find pack file: " + filePath);
					return new ScoreRecord(i, slot, packCode, -1, null, null, false);
				}
			}

			if (gameFileReader != null)
			{
				ByteBlock[] games = readGameFile(gameFileReader, true, true);
				ByteBlock[] states = readGameFiles(gameStatesDir, "hgs", appCode, packCode, regionCode, i, true, false);
				// offsetFrom gives the game's position within its product, which the record
				// carries in place of -1.
				return new ScoreRecord(i, slot, packCode, product.offsetFrom(i), games, states, false);
			}

			return new ScoreRecord(i, slot, packCode, -1, null, null, false);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return new ScoreRecord(i, slot, packCode, -1, null, null, false);
		}
	}

	/**
	 * Prefers the newest data of any save thread for this path: its queued blocks, then the blocks
	 * it last took, then the disk. The lock stops the thread from swapping them mid-read. Game
	 * files (.hgf) never use save threads.
	 */
	private ByteBlock[] readCachedGame(String filePath, boolean last, boolean savedGame)
	{
		StateSaveThread sst;

		if (savedGame)
		{
			sst = (StateSaveThread)saveThreads.get(filePath);
		}
		else
		{
			sst = null;
		}

		if (sst != null)
		{
			ByteBlock[] games;

			synchronized (sst)
			{
				games = sst.pendingGames;

				if (games == null)
				{
					games = sst.currentGames;

					if (games == null)
					{
						games = readGameFromPath(filePath, last, savedGame);
					}
				}
			}

			return games;
		}

		return readGameFromPath(filePath, last, savedGame);
	}

	/**
	 * Adds one saved game to the progress of its product. progressIndex holds one PackData per
	 * slot id and progressList keeps them in the order first seen. What is gathered depends on the
	 * app type: restricted apps collect raw game and state data with times, extra-type apps add
	 * timed entries, and others add a completion Metric at the game's offset.
	 */
	private void collectGameProgress(
		String appCode,
		String packCode,
		String regionCode,
		Pack pack,
		int i,
		HashMap progressIndex,
		ArrayList progressList)
	{
		ProductDetails product = pack.findByIndex(i);

		if (product != null)
		{
			int slot = product.getIdFor(i);
			PackData packData = (PackData)progressIndex.get(slot);

			if (packData == null)
			{
				packData = new PackData(slot, product.getProductId(), product.getNumber());
				progressIndex.put(slot, packData);
				progressList.add(packData);
			}

			AppInfo appInfo = GameCatalog.getGameByCode(packCode);

			if (AppTypes.isRestrictedType(appInfo.appId))
			{
				if (!product.isEnabled())
				{
					// The game file is looked for under buildGameDir first, then under the
					// resolved Games root.
					ByteBlock[] gameFile = readGameFiles(gamesDir, "hgf", appCode, packCode, regionCode, i, false, false);

					if (gameFile != null)
					{
						packData.setDataA(gameFile[0].data);
					}
					else
					{
						String gameDir = gamesDir.resolvePath("Games");

						if (gameDir != null)
						{
							gameFile = readGameFilesAt(gameDir + "/" + appCode, "hgf", appCode, packCode, i, false);

							if (gameFile != null)
							{
								packData.setDataA(gameFile[0].data);
							}
						}
					}
				}

				ByteBlock[] stateFile = readGameFiles(gameStatesDir, "hgs", appCode, packCode, regionCode, i, false, false);

				if (stateFile != null)
				{
					packData.setDataB(stateFile[0].data);
					// The state file's modification time serves as the start time of play.
					File stateFileMeta = new File(buildFileName(buildGameDir(gameStatesDir, regionCode, appCode), "hgs", appCode, packCode, i));
					packData.setStartTime(stateFileMeta.lastModified());
				}

				touchGameFile(packData, product, appCode, appInfo);
			}
			else if (AppTypes.isExtraType(appInfo.appId))
			{
				ByteBlock[] stateFile = readGameFiles(gameStatesDir, "hgs", appCode, packCode, regionCode, i, false, false);

				if (stateFile != null)
				{
					File stateFileMeta = new File(buildFileName(buildGameDir(gameStatesDir, regionCode, appCode), "hgs", appCode, packCode, i));
					long lastModified = stateFileMeta.lastModified();
					packData.addEntry(stateFile[0].data, i, lastModified);
				}

				// Only touched while no end time is set, so each PackData reads its pack file's
				// time once.
				if (packData.getEndTime() == 0)
				{
					touchGameFile(packData, product, appCode, appInfo);
				}
			}
			else
			{
				Metric metric = readProgress(appCode, packCode, regionCode, i, product);
				packData.addCell(metric, product.offsetFrom(i));
			}
		}
	}

	/**
	 * Returns the stored counter; zero or negative values come back as 0. Any failure, such as a
	 * missing file or text that is not a number, rewrites the file with 0 and returns 0.
	 */
	private int readNextGameId(String gameDirPath) throws IOException
	{
		int nextGameId = 0;

		try
		{
			InputStreamReader isr = new InputStreamReader(new FileInputStream(gameDirPath + "/NextGameId.txt"), "UTF-8");
			BufferedReader br = new BufferedReader(isr);
			String idString = br.readLine();
			br.close();
			nextGameId = Integer.parseInt(idString);

			if (nextGameId <= 0)
			{
				nextGameId = 0;
			}
		}
		catch (Exception e)
		{
			writeNextGameId(gameDirPath, 0);
		}

		return nextGameId;
	}

	/**
	 * Reads the items-to-find count from the first game block. Every field before it must be read
	 * in exactly this order of types to reach the right offset. Any read failure is logged and
	 * gives 0.
	 */
	private int readItemsToFind(ScoreRecord scoreRecord)
	{
		int itemsToFind = 0;

		try
		{
			DataBuffer dataBuffer = new DataBuffer(scoreRecord.primaryItems[0].data);
			dataBuffer.readInt();
			dataBuffer.readString();
			dataBuffer.readInt();
			dataBuffer.readString();
			dataBuffer.readString();
			dataBuffer.readInt();
			dataBuffer.readInt();
			dataBuffer.readByte();
			dataBuffer.readByte();
			dataBuffer.readByte();
			dataBuffer.readByte();
			dataBuffer.readByte();
			dataBuffer.readByte();
			dataBuffer.readString();
			dataBuffer.readBoolean();
			dataBuffer.readByte();
			dataBuffer.readString();
			dataBuffer.readInt();
			dataBuffer.readInt();
			dataBuffer.readInt();
			dataBuffer.readString();
			dataBuffer.readString();
			dataBuffer.readInt();
			dataBuffer.readInt();
			dataBuffer.readLong();
			dataBuffer.readInt();
			itemsToFind = dataBuffer.readInt(); // Items to find
		}
		catch (Exception ex)
		{
			System.out.printf("Failed to extract ItemsToFind for gameId = %d\n", scoreRecord.rank);
		}

		return itemsToFind;
	}

	/**
	 * Finds the game whose entry name, before its first dot, parses to gameId; for example
	 * 0000123.hgf matches 123. Paid apps with a reserved pack code use the resolved Games root.
	 * The state is added only when needState is set. A missing pack, a missing entry or an error
	 * gives a record with offset -1.
	 */
	private ScoreRecord loadGameFromPack(
		String appCode,
		String packCode,
		String regionCode,
		int gameId,
		int slot,
		boolean needState,
		boolean last)
	{
		try
		{
			AppInfo appInfo = GameCatalog.getGameByCode(appCode);
			String zipPath = null;

			if (appInfo.paid && ReservedCodes.isReserved(packCode))
			{
				zipPath = gamesDir.resolvePath("Games");

				if (zipPath != null)
				{
					zipPath += "/" + appCode;
				}
			}

			String archiveDir = zipPath == null
				? buildGameDir(gamesDir, regionCode, appCode)
				: zipPath;

			if (archiveDir != null)
			{
				Archive packArchive = openPackZip(appCode, packCode, archiveDir, slot, gameId);

				while (true)
				{
					NamedDataSource gameEntry = packArchive.getSource();

					if (gameEntry == null)
					{
						packArchive.close();
						break;
					}

					String entryName = gameEntry.getName();

					if (entryName.endsWith(".hgf"))
					{
						int namePos = entryName.indexOf('.');

						if (Integer.parseInt(entryName.substring(0, namePos)) == gameId)
						{
							ByteBlock[] games = readGameFile(gameEntry, last, false);
							ByteBlock[] states = needState
								? readGameFiles(gameStatesDir, "hgs", appCode, packCode, regionCode, gameId, last, false)
								: null;
							packArchive.close();
							Pack seaPack = Pack.getOrCreate(packCode);
							ProductDetails product = seaPack.getById(slot);
							ScoreRecord record = new ScoreRecord(gameId, slot, packCode, product.offsetFrom(gameId), games, states, false);
							return record;
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return new ScoreRecord(gameId, slot, packCode, -1, null, null, false);
	}

	/**
	 * Enabled products are opened from the platform's bundled archives; the rest use the zip
	 * downloaded into archiveDir. A missing product is logged and then treated as downloaded.
	 */
	private Archive openPackZip(String appCode, String packCode, String archiveDir, int slot, int gameId)
	{
		Pack catalog = Pack.getOrCreate(packCode);
		ProductDetails product = catalog.getById(slot);

		if (product == null)
		{
			System.out.printf("Pack %s not in the pack list\n", slot);
		}

		if (product != null && product.isEnabledFor(gameId))
		{
			Archive packArchive;

			// ChoiceItem products always use the plain file name, as does a product slot of 1; any
			// other slot value becomes the name's usage mode.
			int usageMode = product instanceof ChoiceItem ? -1 : product.getSlot();

			// A slot of 1 uses the plain pack file name
			if (usageMode == 1)
			{
				usageMode = -1;
			}

			packArchive = AppEnvironment.platform.openArchive(packCode, StorageUtils.packFileName(slot, usageMode), gameId);
			return packArchive;
		}
		else
		{
			// Refers to pack zip file downloaded for offline use
			String packPath = archiveDir + "/" + StorageUtils.packFileName(slot, -1);
			File packFile = new File(packPath);
			Archive packArchive = AppEnvironment.platform.openArchiveFile(packFile);
			return packArchive;
		}
	}

	/**
	 * Turns a saved state into a completion fraction. The code "F" means finished, and the fill
	 * count then is also the total. Otherwise the code is parsed as the total. For fill 30 and
	 * code "40" the value is 0.75. The slot read from the state is also written back to the
	 * product.
	 */
	private Metric readProgress(String appCode, String packCode, String regionCode, int i, ProductDetails product)
	{
		ByteBlock[] progressBlock = readGameFiles(gameStatesDir, "hgs", appCode, packCode, regionCode, i, false, false);
		Metric metric = new Metric();

		if (progressBlock == null)
		{
			return metric;
		}

		DataBuffer dataBuffer = new DataBuffer(progressBlock[0].data);
		dataBuffer.readInt();
		dataBuffer.readLong();
		dataBuffer.readInt();
		metric.enabled = dataBuffer.readBoolean();
		int fillCount = dataBuffer.readInt();
		dataBuffer.readInt();
		dataBuffer.readInt();
		String itemCode = dataBuffer.readString();
		int totalItems = 0;
		boolean isComplete = false;

		if (itemCode != null)
		{
			if (itemCode.equals("F"))
			{
				isComplete = true;
				totalItems = fillCount;
			}
			else
			{
				try
				{
					totalItems = Integer.parseInt(itemCode);
				}
				catch (NumberFormatException nfe)
				{
					// nothing can be done
				}
			}
		}

		dataBuffer.readInt();
		int slot = dataBuffer.readInt();
		product.setSlot(slot);

		// With no usable total the count is read from the game block in the pack. If that is also
		// 0, the game is reported as fully done.
		if (totalItems == 0)
		{
			ScoreRecord record = loadGameFromPack(appCode, packCode, regionCode, i, product.getProductId(), false, false);
			totalItems = readItemsToFind(record);

			if (totalItems == 0)
			{
				metric.value = 1.0;
				return metric;
			}
		}

		// An unfinished game whose cells are all filled reports 0.99, so only a state coded "F"
		// reaches 1.0.
		if (!isComplete && fillCount == totalItems)
		{
			metric.value = 0.99;
			return metric;
		}

		double score = fillCount;
		double totalValue = totalItems;
		metric.value = (score * 1.0) / totalValue;
		return metric;
	}

	/**
	 * Reads a loose game file and its state, from the Archive subfolder when archived is set. With
	 * BuildFlags enabled, buildTag is used directly as the folder and pack codes are ignored. The
	 * record has slot 0 and offset 0.
	 */
	private ScoreRecord loadGame(String appCode, String packCode, String regionCode, int i, boolean last, boolean archived)
	{
		ByteBlock[] games;
		ByteBlock[] states;

		if (BuildFlags.enabled)
		{
			games = readGameFilesAt(BuildFlags.buildTag, "hgf", appCode, null, i, last);
			states = readGameFilesAt(BuildFlags.buildTag, "hgs", appCode, null, i, last);
		}
		else
		{
			games = readGameFiles(gamesDir, "hgf", appCode, packCode, regionCode, i, last, archived);
			states = readGameFiles(gameStatesDir, "hgs", appCode, packCode, regionCode, i, last, archived);
		}

		return new ScoreRecord(i, 0, packCode, 0, games, states, archived);
	}

	private boolean containsName(String[] files, String targetName)
	{
		for (int i = 0; i < files.length; i++)
		{
			if (files[i].equals(targetName))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Reads the same state header layout as readProgress up to the status code and returns true
	 * only for "F". A header that cannot be read also returns true.
	 */
	private boolean isFinishedState(DataBuffer dataBuffer, int gameId)
	{
		try
		{
			dataBuffer.readInt();
			dataBuffer.readLong();
			dataBuffer.readInt();
			dataBuffer.readBoolean();
			dataBuffer.readInt();
			dataBuffer.readInt();
			dataBuffer.readInt();
			String code = dataBuffer.readString();

			if (code == null || !code.equals("F"))
			{
				return false;
			}
		}
		catch (Exception ex)
		{
			System.out.println("Failed reading state file: " + gameId);
			return true;
		}

		return true;
	}

	/**
	 * Decides whether listSavedGames should archive a game. An existing state file counts when it
	 * is stale, or, with GameCatalog.rated set, when its status is "F". Without a state file, only
	 * a stale game file counts.
	 */
	private boolean hasFinishedSave(String appCode, String packCode, String regionCode, int gameId)
	{
		String filePath = buildFileName(buildGameDir(gameStatesDir, regionCode, appCode), "hgs", appCode, packCode, gameId);
		File stateFile = new File(filePath);

		if (stateFile.exists())
		{
			if (isStale(stateFile))
			{
				return true;
			}

			if (GameCatalog.rated)
			{
				ByteBlock[] shapeInfo = readGameFromPath(filePath, false, true);

				if (shapeInfo == null)
				{
					System.out.println("Failed reading state file: " + gameId);
					return true;
				}

				DataBuffer dataBuffer = new DataBuffer(shapeInfo[0].data);
				return isFinishedState(dataBuffer, gameId);
			}

			return false;
		}

		String packFilePath = buildFileName(buildGameDir(gamesDir, regionCode, appCode), "hgf", appCode, packCode, gameId);
		File packFile = new File(packFilePath);

		if (packFile.exists())
		{
			return isStale(packFile);
		}

		return false;
	}

	/**
	 * Marks products whose downloads are present. Names ending in .zip are read as a one-character
	 * prefix, a numeric slot and an extension. Names shorter than 5 characters are read as
	 * product-number folders, which count only if they contain the product's "%07d.hgf" game file.
	 */
	private void markDownloadedGames(String gameDirPath, String appCode, String series)
	{
		File gameDir = new File(gameDirPath);

		if (gameDir.exists())
		{
			FilenameFilter packFileFilter = new FilenameFilter()
			{
				@Override
				public boolean accept(File f, String name)
				{
					return name.endsWith(".zip") ? true : name.length() < 5;
				}
			};

			File[] packFiles = gameDir.listFiles(packFileFilter);

			if (packFiles != null)
			{
				Pack catalog = Pack.getOrCreate(series);

				for (int i = 0; i < packFiles.length; i++)
				{
					int slot;
					String fileName = packFiles[i].getName();

					if (fileName.length() >= 5)
					{
						int dotPos = fileName.lastIndexOf('.');

						try
						{
							slot = Integer.parseInt(fileName.substring(1, dotPos));
							String prefix = Pack.prefixOf(slot);

							// Products in the UC group are marked pending straight from their zip
							// slot.
							if (prefix.equals("UC"))
							{
								ProductDetails product = catalog.getById(slot);

								if (product != null)
								{
									product.setPending(true);
								}

								continue;
							}

							slot = slot / 100;
							int packId = slot * 100;
							ProductDetails product = catalog.getById(packId);

							if (product == null)
							{
								continue;
							}

							Log.log(product);
							packFiles[i].length();
							throw null;
						}
						catch (NumberFormatException nfe)
						{
							// skip
						}
					}
					else
					{
						try
						{
							slot = Integer.parseInt(fileName);
							Iterator it = catalog.getItems().iterator();

							while (it.hasNext())
							{
								ProductDetails product = (ProductDetails)it.next();

								if (product.getProductNumber() == slot)
								{
									String gameFilePath = String.format(Locale.US, "%s/%s/%07d.hgf", gameDirPath, fileName, product.getProductId());
									File gameFile = new File(gameFilePath);

									if (gameFile.exists())
									{
										product.setPending(true);
									}

									break;
								}
							}
						}
						catch (NumberFormatException nfe)
						{
							// skip
						}
					}
				}
			}
		}
	}

	/**
	 * Moves a file from Archive back into the main folder. Its modification time is refreshed
	 * first so that isStale does not archive it again. When setLastModified fails, growing and
	 * shrinking the file by one byte forces a new time.
	 */
	private void promoteArchive(String appCode, String packCode, String gameDirPath, String ext, int i)
	{
		String archivePath = buildFileName(gameDirPath + "/Archive", ext, appCode, packCode, i);
		File archiveFile = new File(archivePath);

		if (archiveFile.exists())
		{
			if (!archiveFile.setLastModified(System.currentTimeMillis()))
			{
				try
				{
					RandomAccessFile randAccessFile = new RandomAccessFile(archiveFile, "rw");
					long length = randAccessFile.length();
					randAccessFile.setLength(length + 1);
					randAccessFile.setLength(length);
					randAccessFile.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			String gamePath = buildFileName(gameDirPath, ext, appCode, packCode, i);
			archiveFile.renameTo(new File(gamePath));
		}
	}

	/**
	 * Moves a game or state file into Archive. For state files it first waits up to 5 × 100 ms for
	 * the path's save thread to end, and afterwards deletes the .bak, because readGameFromPath
	 * would otherwise restore the backup as the main file.
	 */
	private void demoteToArchive(String appCode, String packCode, String gameDirPath, String ext, int i)
	{
		String archivePath = gameDirPath + "/Archive";
		StorageUtils.ensureDirectory(archivePath);
		String gamePath = buildFileName(gameDirPath, ext, appCode, packCode, i);

		if (ext.equals("hgs"))
		{
			for (int tryCount = 0; tryCount < 5; tryCount++)
			{
				StateSaveThread sst = (StateSaveThread)saveThreads.get(gamePath);

				if (sst != null)
				{
					try
					{
						Thread.sleep(100);
					}
					catch (InterruptedException ie)
					{
					}
				}
				else
				{
					break;
				}
			}
		}

		File gameFile = new File(gamePath);

		if (gameFile.exists())
		{
			String targetPath = buildFileName(archivePath, ext, appCode, packCode, i);
			gameFile.renameTo(new File(targetPath));
		}

		if (ext.equals("hgs"))
		{
			String bakPath = gamePath + ".bak";
			File bakFile = new File(bakPath);

			if (bakFile.exists())
			{
				bakFile.delete();
			}
		}
	}

	private void promoteGameFiles(String appCode, String packCode, String regionCode, int i)
	{
		String zipDir = buildGameDir(gamesDir, regionCode, appCode);

		if (zipDir != null)
		{
			promoteArchive(appCode, packCode, zipDir, "hgf", i);
		}

		String stateDir = buildGameDir(gameStatesDir, regionCode, appCode);

		if (stateDir != null)
		{
			promoteArchive(appCode, packCode, stateDir, "hgs", i);
		}
	}

	private void demoteGameFiles(String appCode, String packCode, String regionCode, int i)
	{
		String zipDir = buildGameDir(gamesDir, regionCode, appCode);

		if (zipDir != null)
		{
			demoteToArchive(appCode, packCode, zipDir, "hgf", i);
		}

		String stateDir = buildGameDir(gameStatesDir, regionCode, appCode);

		if (stateDir != null)
		{
			demoteToArchive(appCode, packCode, stateDir, "hgs", i);
		}
	}

	/**
	 * Reads a block-count header, which must be 1 to 6, then each block as a positive length and
	 * its bytes. When last is false the final block is not read; a 3-block file then gives 2
	 * blocks. The stream is closed on corruption, and otherwise only when release is set, so
	 * archive entries can stay open.
	 */
	private ByteBlock[] readGameFile(DataSource readStream, boolean last, boolean release) throws IOException
	{
		reset();
		int count = readInt(readStream);

		if (count < 1 || count > 6)
		{
			System.out.println("GameStorageManager.readGameFile(): file is corrupt");
			readStream.close();
			return null;
		}

		// Leave out the last block unless it is wanted
		if (!last)
		{
			count--;
		}

		ByteBlock[] blocks = new ByteBlock[count];

		for (int i = 0; i < count; i++)
		{
			int entryLen = readInt(readStream);

			if (entryLen < 1)
			{
				System.out.println("GameStorageManager.readGameFile(): file is corrupt");
				readStream.close();
				return null;
			}

			blocks[i] = new ByteBlock(readByteArray(entryLen, readStream));
		}

		if (release)
		{
			readStream.close();
		}

		return blocks;
	}

	private ByteBlock[] readGameFromPath(String filePath, boolean last, boolean savedGame)
	{
		File testFile = new File(filePath);

		// A missing state file with a .bak beside it is restored by renaming the .bak, for example
		// after a save stopped between backup and write.
		if (savedGame && !testFile.exists())
		{
			String bakPath = filePath + ".bak";
			File bakFile = new File(bakPath);

			if (bakFile.exists())
			{
				System.out.printf("GameStorageManager: Recovering %s from backup file\n", filePath);
				bakFile.renameTo(testFile);
			}
		}

		if (testFile.exists())
		{
			DataSource gameReader = AppEnvironment.platform.openEntry(filePath);

			if (gameReader == null)
			{
				return null;
			}

			try
			{
				ByteBlock[] blocks = readGameFile(gameReader, last, true);
				return blocks;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				System.out.println("GameStorageManger.readGameFromFile() Corrupt File: " + filePath);
				return null;
			}
		}

		return null;
	}

	/**
	 * Restores every backup whose state file is missing, by stripping the 4-character ".bak"
	 * suffix. Returns true when anything was renamed so the caller lists the folder again.
	 */
	private boolean recoverBackups(String gameDir, String[] stateFileList, String[] backupFileList)
	{
		boolean footprintsFound = false;

		for (int i = 0; i < backupFileList.length; i++)
		{
			String stateName = backupFileList[i].substring(0, backupFileList[i].length() - 4);

			if (!containsName(stateFileList, stateName))
			{
				File stateFile = new File(gameDir + "/" + backupFileList[i]);

				stateFile.renameTo(new File(gameDir + "/" + stateName));
				footprintsFound = true;
				System.out.printf("GameStorageManager: Recovering file %s while getting pack progress\n", stateName);
			}
		}

		return footprintsFound;
	}

	/**
	 * Writes game or state blocks and returns the index used, or -1 on failure or when storage is
	 * not ready. With uniqueGameId the index comes from NextGameId.txt plus one: a stored 41
	 * writes game 42 and stores 42. The counter is stored only after the file is written.
	 */
	private int writeGameState(
		StorageLocation rootDir,
		String ext,
		String appCode,
		String packCode,
		String regionCode,
		int i,
		ByteBlock[] games,
		boolean throttle,
		boolean uniqueGameId)
	{
		try
		{
			if (singleFileMode)
			{
				writeGameFile(stateDir, ext, appCode, packCode, saveCounter++, games, false);
			}
			else if (gameStatesDir.isReady())
			{
				String stateDirPath = buildGameDir(rootDir, regionCode, appCode);

				if (stateDirPath == null)
				{
					return -1;
				}

				String gamesDirPath = buildGameDir(gamesDir, regionCode, appCode);

				if (uniqueGameId)
				{
					i = readNextGameId(gamesDirPath);
					i++;
				}

				writeGameFile(stateDirPath, ext, appCode, packCode, i, games, throttle);

				if (uniqueGameId)
				{
					writeNextGameId(gamesDirPath, i);
				}

				return i;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return -1;
	}

	/**
	 * Deletes a game file and its state, including the state's .bak, using the folders without a
	 * region.
	 */
	public void deleteGame(String appCode, String packCode, int i)
	{
		String gamesDirPath = buildGameDir(gamesDir, null, appCode);
		File gameFile = new File(buildFileName(gamesDirPath, "hgf", appCode, packCode, i));
		gameFile.delete();

		String gameStatesDirPath = buildGameDir(gameStatesDir, null, appCode);
		removeGameState(gameStatesDirPath, appCode, packCode, i, false, false);
	}

	/**
	 * With async set, the blocks go to the path's save thread, which is started if needed, and
	 * this method returns before they are written. Otherwise they are written at once through the
	 * shared stateBuffer. In both cases first makes the old file a .bak before it is overwritten.
	 */
	public void saveGameFile(String filePath, ByteBlock[] blocks, boolean async, boolean first) throws IOException
	{
		if (async)
		{
			StateSaveThread sst = (StateSaveThread)saveThreads.get(filePath);

			if (sst != null)
			{
				synchronized (sst)
				{
					sst.pendingGames = blocks;
					sst.notify();
				}
			}
			else
			{
				sst = new StateSaveThread(filePath, blocks, first);
				saveThreads.put(filePath, sst);
				sst.start();
			}
		}
		else
		{
			if (first)
			{
				backupFile(filePath);
			}

			FileOutputStream outputStream = new FileOutputStream(filePath);
			stateBuffer = serializeGames(outputStream, blocks, stateBuffer);
			outputStream.close();
		}
	}

	/**
	 * Removes games and their states. Game files with ids below 1000000 are deleted unless
	 * decrement is set. With decrement each state is rolled back to its .bak, and the first record
	 * is then loaded again and returned; otherwise the result is null.
	 */
	public ScoreRecord saveGameList(String appCode, String regionCode, ArrayList results, boolean archived, boolean decrement)
	{
		String gameDirPath = buildGameDir(gamesDir, regionCode, appCode);

		if (archived)
		{
			gameDirPath += "/Archive";
		}

		if (gameDirPath != null)
		{
			for (ScoreRecord record : (ArrayList<ScoreRecord>)results)
			{
				if (record.rank < 1000000 && !decrement)
				{
					String gameFilePath = buildFileName(gameDirPath, "hgf", appCode, record.label, record.rank);
					File gameFile = new File(gameFilePath);
					gameFile.delete();
				}
			}
		}

		String gameStatesDirPath = buildGameDir(gameStatesDir, regionCode, appCode);

		if (archived)
		{
			gameStatesDirPath += "/Archive";
		}

		if (gameStatesDirPath != null)
		{
			for (ScoreRecord record : (ArrayList<ScoreRecord>)results)
			{
				removeGameState(gameStatesDirPath, appCode, record.label, record.rank, false, decrement);
			}
		}

		if (decrement)
		{
			ScoreRecord record = (ScoreRecord)results.get(0);
			ScoreRecord rollback = loadSave(appCode, record.label, regionCode, record.rank, record.extra, 0);
			return rollback;
		}

		return null;
	}

	/**
	 * Starts a pack download. The URL is the first server's base plus the pack's resource path and
	 * the zip named from its product id, and the zip is saved under the name derived from i.
	 * Progress and completion come back through writeValue and writeEntry with the DownloadTask as
	 * state. Nothing happens for an unknown product.
	 */
	public void downloadPack(String appCode, String packCode, String regionCode, int i, ResultHandler downloadListener)
	{
		String gameDirPath;
		AppInfo appInfo = GameCatalog.getGameByCode(appCode);

		if (appInfo.paid && ReservedCodes.isReserved(packCode))
		{
			gameDirPath = gamesDir.resolvePath("Games");

			if (gameDirPath != null)
			{
				gameDirPath += "/" + appCode;
				StorageUtils.ensureDirectory(gameDirPath);
			}
		}
		else
		{
			gameDirPath = null;
		}

		if (gameDirPath == null)
		{
			gameDirPath = buildGameDir(gamesDir, regionCode, appCode);
		}

		String url = ServerUrls.getServerUrl(0);
		Pack pack = Pack.getOrCreate(packCode);
		ProductDetails product = pack.getById(i);

		if (product != null)
		{
			String suffixUrl = StorageUtils.buildPackPath("/Resources/", product, i);
			suffixUrl += "/" + StorageUtils.packFileName(product.getProductId(), -1);
			url += suffixUrl;
			String zipFilePath = gameDirPath + "/" + StorageUtils.packFileName(i, -1);
			DownloadTask task = new DownloadTask(appCode, url, suffixUrl, zipFilePath, product, downloadListener);
			downloader.download(0, url, zipFilePath, task, true);
		}
	}

	public ArrayList getPackList(String appCode, String series)
	{
		return readPackList(appCode, series, null);
	}

	/**
	 * Names files by a 6-digit zero-padded index. App "AA" game files also carry the pack code: i
	 * = 42 with pack "QZ" gives dir/000042_QZ.hgf, and otherwise dir/000042.hgf. Ids of 1000000 or
	 * more have 7 digits.
	 */
	public String buildFileName(String gameDirPath, String ext, String appCode, String packCode, int i)
	{
		if (appCode.equals("AA") && packCode != null && ext.equals("hgf"))
		{
			return String.format(Locale.US, "%s/%06d_%s.%s", gameDirPath, i, packCode, ext);
		}

		return String.format(Locale.US, "%s/%06d.%s", gameDirPath, i, ext);
	}

	/**
	 * Lists loose game files as records sorted by the records' own ordering. Files with a negative
	 * id are deleted. Ids in goodRank are always kept; any other finished or stale game is moved
	 * to Archive instead of being listed. Returns null when the folder is missing.
	 */
	public ArrayList listSavedGames(String appCode, String series, String regionCode, ArrayList goodRank)
	{
		String gameDirPath = buildGameDir(gamesDir, regionCode, appCode);

		if (gameDirPath != null)
		{
			File gameDir = new File(gameDirPath);

			if (gameDir.exists() && gameDir.isDirectory())
			{
				ArrayList results = new ArrayList();
				String[] files = gameDir.list();

				if (files != null)
				{
					for (int i = 0; i < files.length; i++)
					{
						String fileName = files[i];

						if (fileName.endsWith(".hgf"))
						{
							int packSep = fileName.indexOf('_');
							String gameIdPart;
							String packCode;

							if (packSep > 0)
							{
								gameIdPart = fileName.substring(0, packSep);
								// Takes exactly the two characters after the underscore as the
								// pack code; for example 000042_QZ.hgf gives QZ.
								packCode = fileName.substring(packSep + 1, packSep + 3);
							}
							else
							{
								int extPos = fileName.indexOf('.');
								gameIdPart = fileName.substring(0, extPos);
								packCode = appCode;
							}

							try
							{
								int gameId = Integer.parseInt(gameIdPart);

								if (gameId >= 0)
								{
									if (goodRank.contains(gameId) || !hasFinishedSave(appCode, packCode, regionCode, gameId))
									{
										results.add(new ScoreRecord(gameId, packCode, gameId));
									}
									else
									{
										demoteGames(appCode, packCode, regionCode, gameId);
									}
								}
								else
								{
									String gamePath = gameDirPath + "/" + fileName;
									File stateFile = new File(gamePath);
									stateFile.delete();
								}
							}
							catch (NumberFormatException nfe)
							{
								// skip
							}
						}
					}

					Collections.sort(results);
					return results;
				}
			}
		}

		return null;
	}

	public ArrayList readPackGames(String appCode, String packCode, String regionCode, int i)
	{
		String gameDirPath = buildGameDir(gamesDir, regionCode, appCode);

		if (gameDirPath != null)
		{
			ArrayList games = readZipPackGames(appCode, packCode, regionCode, gameDirPath, i, false, true);
			return games;
		}

		return null;
	}

	/**
	 * Reads the games of one pack zip in archive order and numbers them by position. It stops once
	 * the product's game count is reached, and returns null unless exactly that many were read.
	 * State blocks are added only when stateFiles is set.
	 */
	public ArrayList readZipPackGames(
		String appCode,
		String packCode,
		String regionCode,
		String gameDirPath,
		int i,
		boolean last,
		boolean stateFiles)
	{
		try
		{
			ArrayList gameList = new ArrayList();
			int slot = i;
			Archive packArchive = openPackZip(appCode, packCode, gameDirPath, slot, i);

			if (packArchive == null)
			{
				System.out.println("Cannot open pack file: " + StorageUtils.packFileName(slot, -1));
				return null;
			}

			Pack catalog = Pack.getOrCreate(packCode);
			ProductDetails product = catalog.getById(slot);
			int position = 0;

			while (true)
			{
				NamedDataSource gameEntry = packArchive.getSource();

				if (gameEntry == null || product.getNumber() == gameList.size())
				{
					break;
				}

				String entryName = gameEntry.getName();
				int namePos = entryName.indexOf('.');
				int gameId = Integer.parseInt(entryName.substring(0, namePos));

				ByteBlock[] games = readGameFile(gameEntry, last, false);
				ByteBlock[] states = stateFiles
					? readGameFiles(gameStatesDir, "hgs", appCode, packCode, regionCode, gameId, last, false)
					: null;

				ScoreRecord scoreRecord = new ScoreRecord(gameId, slot, product.getAppAbbreviation(), position++, games, states, false);
				gameList.add(scoreRecord);
			}

			packArchive.close();

			if (product == null)
			{
				System.out.printf("Cannot find pack %d in the pack list\n", slot);
				return null;
			}

			if (product.getNumber() != gameList.size())
			{
				System.out.printf("Pack %d expects %d games, but zip contains %d games\n", slot, product.getNumber(), gameList.size());
				return null;
			}

			return gameList;
		}
		catch (Exception ex)
		{
			System.out.println("Cannot open pack file: " + StorageUtils.packFileName(i, -1) + " with error " + ex.getMessage());
			ex.printStackTrace();
			return null;
		}
	}

	public ArrayList listArchivedGames(String appCode, String packCode, String regionCode, boolean archived)
	{
		StorageLocation rootDir = gamesDir;
		String gameDirPath = buildGameDir(rootDir, regionCode, appCode);

		if (archived)
		{
			gameDirPath += "/Archive";
		}

		if (gameDirPath != null)
		{
			File gameDir = new File(gameDirPath);

			if (gameDir.exists())
			{
				FilenameFilter gameFileFilter = new FilenameFilter()
				{
					@Override
					public boolean accept(File f, String name)
					{
						// With a pack code only names ending in "<pack>.hgf" match, which are the
						// AA-style names written by buildFileName.
						return (packCode == null) ? name.endsWith(".hgf") : name.endsWith(packCode + ".hgf");
					}
				};

				String[] files = gameDir.list(gameFileFilter);

				if (files != null && files.length > 0)
				{
					ArrayList gameRecords = new ArrayList();

					for (int i = 0; i < files.length; i++)
					{
						String fileName = files[i];
						int packSep = fileName.indexOf('_');
						String gameIdPart;
						String packCodePart;

						if (packSep > 0)
						{
							gameIdPart = fileName.substring(0, packSep);
							packCodePart = fileName.substring(packSep + 1, packSep + 3);
						}
						else
						{
							int extPos = fileName.indexOf('.');
							gameIdPart = fileName.substring(0, extPos);
							packCodePart = appCode;
						}

						try
						{
							ScoreRecord game = loadGame(appCode, packCodePart, regionCode, Integer.parseInt(gameIdPart), false, archived);
							gameRecords.add(game);
						}
						catch (NumberFormatException nfe)
						{
							// skip
						}
					}

					return gameRecords;
				}
			}
		}

		return null;
	}

	/**
	 * Download completion callback. Status 1 means the file arrived: zips are extracted, and other
	 * files are recorded on the product through setReserved. Success is reported as 100 through
	 * onFailure on the platform executor. A failed download or extraction deletes the file and
	 * retries the next server URL until attempts reaches the server count, then passes the message
	 * to onSuccess.
	 */
	@Override
	public void writeEntry(int entryNumber, String filePath, int status, Object state)
	{
		DownloadTask task = (DownloadTask)state;

		if (status == 1)
		{
			boolean isZip = task.url.indexOf("Zips") > 0;

			if (isZip)
			{
				if (!extractZipPack(task.packName, filePath, task.pack))
				{
					String msg = "Failed to download from url: " + task.url;
					System.out.println(msg);
					new File(filePath).delete();

					if (task.attempts < ServerUrls.getServerCount())
					{
						// attempts counts retries; each retry uses the server at index attempts
						// with the same URL suffix.
						int loc = ++task.attempts;
						String url = task.url = ServerUrls.getServerUrl(loc) + task.urlSuffix;
						downloader.download(0, url, filePath, task, true);
					}
					else
					{
						App.platform.getExecutor().execute(new Runnable()
						{
							@Override
							public void run()
							{
								task.listener.onSuccess(msg);
							}
						});

						System.out.println("Tried all download locations, giving up");
					}

					return;
				}
			}
			else
			{
				task.pack.setReserved(task.localPath);
			}

			App.platform.getExecutor().execute(new Runnable()
			{
				@Override
				public void run()
				{
					task.listener.onFailure(100);
				}
			});
		}
		else
		{
			String msg = "Failed to download from url: " + task.url;
			System.out.println(msg);
			new File(filePath).delete();

			if (task.attempts < ServerUrls.getServerCount())
			{
				int loc = ++task.attempts;
				String url = task.url = ServerUrls.getServerUrl(loc) + task.urlSuffix;
				downloader.download(0, url, filePath, task, true);
			}
			else
			{
				App.platform.getExecutor().execute(new Runnable()
				{
					@Override
					public void run()
					{
						task.listener.onSuccess(msg);
					}
				});

				System.out.println("Tried all download locations, giving up");
			}
		}
	}

	/**
	 * Builds progress for the packs of one series from its state files. Only names of 11
	 * characters whose first digit is '0' + groupIndex are read, such as 2000123.hgs for group 2,
	 * which means 7-digit ids. On the first call, orphaned .bak files of 14 characters are
	 * restored before reading.
	 */
	public PackData[] listPackProgress(String appCode, String packCode)
	{
		AppInfo appInfo = GameCatalog.getGameByCode(packCode);
		char firstChar = (char)('0' + Pack.groupIndex(appInfo.appId));
		String gameStatesDirPath = buildGameDir(gameStatesDir, null, appCode);

		if (gameStatesDirPath != null)
		{
			HashMap packDataIndex = new HashMap();
			ArrayList packDataList = new ArrayList();
			File stateDir = new File(gameStatesDirPath);

			FilenameFilter stateFileFilter = new FilenameFilter()
			{
				@Override
				public boolean accept(File f, String fileName)
				{
					return (fileName.charAt(0) == firstChar && fileName.length() == 11) ? fileName.endsWith(".hgs") : false;
				}
			};

			String[] stateFiles = stateDir.list(stateFileFilter);

			if (!cleanedUp)
			{
				// Recover backups
				FilenameFilter backupFileFilter = new FilenameFilter()
				{
					@Override
					public boolean accept(File f, String fileName)
					{
						return (fileName.charAt(0) == firstChar && fileName.length() == 14) ? fileName.endsWith(".bak") : false;
					}
				};

				String[] backupFiles = stateDir.list(backupFileFilter);

				if (recoverBackups(gameStatesDirPath, stateFiles, backupFiles))
				{
					// Recreate updated file list
					stateFiles = stateDir.list(new FilenameFilter()
					{
						@Override
						public boolean accept(File f, String fileName)
						{
							if (fileName.charAt(0) != firstChar)
							{
								return false;
							}

							return fileName.endsWith(".hgs");
						}
					});
				}

				cleanedUp = true;
			}

			if (stateFiles != null && stateFiles.length > 0)
			{
				Pack pack = Pack.getOrCreate(packCode);

				for (int i = 0; i < stateFiles.length; i++)
				{
					String stateFileName = stateFiles[i];
					int gameId = -1;

					try
					{
						int posDot = stateFileName.indexOf('.');
						gameId = Integer.parseInt(stateFileName.substring(0, posDot));
					}
					catch (NumberFormatException nfe)
					{
						// skip
					}

					// Only ids of 1000000 and above belong to pack games, which are the ones
					// grouped into PackData.
					if (gameId >= 1000000)
					{
						collectGameProgress(appCode, packCode, null, pack, gameId, packDataIndex, packDataList);
					}
				}

				PackData[] packDataArray = (PackData[])packDataList.toArray(new PackData[0]);
				// For subscription apps each pack's score is divided by the number of games in its
				// product; a score of 3.0 over 6 games becomes 0.5.
				if (AppTypes.isSubscriptionType(appInfo.appId))
				{
					for (int i = 0, n = packDataArray.length; i < n; i++)
					{
						PackData pd = packDataArray[i];
						double score = pd.getScore();
						double puzzleCount = pack.findByIndex(pd.getColumns()).getNumber();
						score /= puzzleCount;
						pd.setScore(score);
					}
				}
				return packDataArray;
			}
		}

		return new PackData[0];
	}

	/**
	 * Slot 0 means a loose game file: src 1 first moves it back from Archive, and src 2 reads it
	 * from Archive. Other slots read from the product's pack, with QZ products read through their
	 * folders.
	 */
	public ScoreRecord loadSave(String appCode, String series, String regionCode, int item, int slot, int src)
	{
		if (slot == 0)
		{
			if (src == 1)
			{
				promoteGames(appCode, series, regionCode, item);
			}

			ScoreRecord scoreRecord = loadGame(appCode, series, regionCode, item, true, src == 2);
			return scoreRecord;
		}

		Pack catalog = Pack.getOrCreate(series);
		ProductDetails product = catalog.getById(slot);

		if (series.equals("QZ"))
		{
			return loadQzGame(appCode, series, regionCode, product, item);
		}

		ScoreRecord record = loadGameFromPack(appCode, series, regionCode, item, slot, true, true);
		return record;
	}

	/**
	 * Fills in missing blocks on records, re-reading loose files without a region for slot 0
	 * unless flagged, and from the pack for UC records.
	 */
	public void fillGameFiles(String appCode, ArrayList scoreRecords)
	{
		for (ScoreRecord record : (ArrayList<ScoreRecord>)scoreRecords)
		{
			if (record.extra == 0)
			{
				if (!record.flagged)
				{
					if (record.primaryItems == null || record.primaryItems[0].data == null)
					{
						record.primaryItems = readGameFiles(gamesDir, "hgf", appCode, record.label, null, record.rank, false, false);
					}

					if (record.secondaryItems == null || record.secondaryItems[0].data == null)
					{
						record.secondaryItems = readGameFiles(gameStatesDir, "hgs", appCode, record.label, null, record.rank, false, false);
					}
				}
			}
			else if (record.label.equals("UC"))
			{
				if (record.primaryItems == null)
				{
					ScoreRecord loaded = loadGameFromPack(appCode, record.label, null, record.rank, record.extra, true, false);
					record.primaryItems = loaded.primaryItems;
					record.secondaryItems = loaded.secondaryItems;
				}
			}
		}
	}

	/**
	 * Reads a tab-separated file whose header pairs columns: each even column names a group. The
	 * first data row gives only names, and later rows give a name and, in the following column,
	 * its count. Rows with an empty name cell are skipped. Returns null on any read or parse
	 * failure.
	 */
	public HashMap readSeriesNames(String appCode, String series)
	{
		DataSource seriesNameReader = null;

		try
		{
			seriesNameReader = AppEnvironment.platform.openStream("SeriesNames/sn_" + series + ".csv", "csv", -1);
			Labeled seriesNameLabel = AppEnvironment.platform.openCursor(seriesNameReader, "UTF-8");
			String[] header = seriesNameLabel.getLabel().split("\t");
			HashMap seriesNames = new HashMap();

			for (int i = 0; i < header.length; i += 2)
			{
				ArrayList seriesGroup = new ArrayList();
				seriesNames.put(header[i], seriesGroup);
			}

			String[] row = seriesNameLabel.getLabel().split("\t");

			for (int i = 0; i < row.length; i += 2)
			{
				ArrayList seriesGroup = (ArrayList)seriesNames.get(header[i]);
				NamedTag namedTag = new NamedTag(row[i]);
				seriesGroup.add(namedTag);
			}

			while (true)
			{
				String labelRow = seriesNameLabel.getLabel();

				if (labelRow == null)
				{
					break;
				}

				row = labelRow.split("\t");

				for (int i = 0; i < row.length; i += 2)
				{
					if (row[i].length() > 0)
					{
						ArrayList seriesGroup = (ArrayList)seriesNames.get(header[i]);
						NamedTag namedTag = new NamedTag(row[i]);
						namedTag.count = Integer.parseInt(row[i + 1]);
						seriesGroup.add(namedTag);
					}
				}
			}

			seriesNameReader.close();
			return seriesNames;
		}
		catch (Exception ex)
		{
			System.out.println("GameStorageManager: Failed to read in seriesName file");
			ex.printStackTrace();

			if (seriesNameReader != null)
			{
				seriesNameReader.close();
			}

			return null;
		}
	}

	/**
	 * Download progress callback. Values are capped at 99 so that 100 is only sent by writeEntry
	 * once the download is fully handled.
	 */
	@Override
	public void writeValue(int id, int value, Object state)
	{
		DownloadTask task = (DownloadTask)state;

		if (value >= 100)
		{
			value = 99;
		}

		task.listener.onFailure(value);
	}

	/**
	 * Re-marks which products are downloaded. Pending flags of products that are not enabled are
	 * cleared, then set again from the files on disk. Reserved apps and app "AA" also scan the
	 * resolved Games root.
	 */
	public void cleanupGames(String appCode, String packCode)
	{
		String gameDirPath = buildGameDir(gamesDir, null, appCode);
		Pack pack = Pack.getOrCreate(packCode);

		if (pack != null && pack.getItems() != null)
		{
			Iterator it = pack.getItems().iterator();

			while (it.hasNext())
			{
				ProductDetails product = (ProductDetails)it.next();

				if (!product.isEnabled())
				{
					product.clearPending();
				}
			}

			markDownloadedGames(gameDirPath, appCode, packCode);
			if (ReservedCodes.isReserved(appCode) || appCode.equals("AA"))
			{
				String gameDirPathNew = gamesDir.resolvePath("Games");

				if (gameDirPathNew != null)
				{
					gameDirPathNew += "/" + appCode;
					markDownloadedGames(gameDirPathNew, appCode, packCode);
				}
			}
		}
	}

	public void promoteGames(String appCode, String packCode, String regionCode, int i)
	{
		promoteGameFiles(appCode, packCode, regionCode, i);
	}

	public void demoteGames(String appCode, String packCode, String regionCode, int i)
	{
		demoteGameFiles(appCode, packCode, regionCode, i);
	}

	public void moveGames(String appCode, String regionCode, ArrayList games, boolean demote)
	{
		for (ScoreRecord record : (ArrayList<ScoreRecord>)games)
		{
			if (demote)
			{
				demoteGameFiles(appCode, record.label, regionCode, record.rank);
			}
			else
			{
				promoteGameFiles(appCode, record.label, regionCode, record.rank);
			}
		}
	}

	public void backupFile(String filePath)
	{
		File sourceFile = new File(filePath);

		if (sourceFile.exists())
		{
			String backupPath = filePath + ".bak";
			File backupFile = new File(backupPath);

			if (backupFile.exists())
			{
				backupFile.delete();
			}

			sourceFile.renameTo(backupFile);
		}
	}

	/**
	 * Writes a new game file; i must be 0 or more unless single-file mode is on. The throttle
	 * argument goes in as uniqueGameId, so when it is true the id comes from NextGameId.txt and is
	 * returned, and the write is synchronous.
	 */
	public int writeNewGame(
		String appCode,
		String packCode,
		String regionCode,
		ByteBlock[] blocks,
		boolean throttle,
		int i)
	{
		if (singleFileMode || i >= 0)
		{
			return writeGameState(gamesDir, "hgf", appCode, packCode, regionCode, i, blocks, false, throttle);
		}
		else
		{
			return -1;
		}
	}

	/**
	 * Reuses the buffer when it is big enough and otherwise allocates 1000 bytes of slack, so
	 * slightly larger later saves do not reallocate.
	 */
	byte[] ensureBuffer(byte[] buffer, int size)
	{
		if (buffer == null || buffer.length < size)
		{
			buffer = new byte[size + 1000];
		}

		return buffer;
	}

	/**
	 * Saves a state through the throttled save thread. Ids above 999999 are written directly.
	 * Smaller ids are written only when their game file exists, and with a null pack code. Any
	 * other id, including negative ones, gives -1.
	 */
	public int writeGame(String appCode, String packCode, String regionCode, int i, ByteBlock[] blocks)
	{
		if (i >= 0)
		{
			if (i > 999999)
			{
				return writeGameState(gameStatesDir, "hgs", appCode, packCode, regionCode, i, blocks, true, false);
			}

			String gamesDirPath = buildGameDir(gamesDir, regionCode, appCode);

			if (gamesDirPath != null)
			{
				File legacyFile = new File(buildFileName(gamesDirPath, "hgf", appCode, packCode, i));

				if (legacyFile.exists())
				{
					return writeGameState(gameStatesDir, "hgs", appCode, null, regionCode, i, blocks, true, false);
				}
			}
		}

		return -1;
	}

	/**
	 * Carries one download through its retries: the current URL, the suffix used to rebuild it for
	 * other servers, the attempt count and the listener to report to.
	 */
	class DownloadTask
	{
		String packName;
		int attempts;
		String url;
		String urlSuffix;
		String localPath;
		ProductDetails pack;
		ResultHandler listener;

		DownloadTask(String packName, String url, String urlSuffix, String localPath, ProductDetails pack, ResultHandler listener)
		{
			this.packName = packName;
			this.url = url;
			this.urlSuffix = urlSuffix;
			this.localPath = localPath;
			this.pack = pack;
			this.listener = listener;
		}
	}

}
