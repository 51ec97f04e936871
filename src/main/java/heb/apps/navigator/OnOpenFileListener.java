package heb.apps.navigator;

/**
 * Notified by AssetNavigatorActivity with the asset path of a tapped file.
 */
public interface OnOpenFileListener {
	/**
	 * called if filePath is reached
	 * @param filePath
	 */
	public void onOpenFile(String filePath);
}
