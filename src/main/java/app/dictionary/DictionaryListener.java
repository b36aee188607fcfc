package app.dictionary;

public interface DictionaryListener {
	void onSuccess();
	// failCause: 1 no dictionary folder, 2 language not offered for download,
	// 3 no download site reachable, 4 downloaded file unreadable
	void onFailure(int failCause);
	void onAbort();
	/**
	 * pa is the DictionaryRequest behind this download, carried with it.
	 */
	void onDownloadStart(String url, String location, Object pa);
}
