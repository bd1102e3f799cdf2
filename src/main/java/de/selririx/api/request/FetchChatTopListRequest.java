package de.selririx.api.request;

import de.selririx.api.AbstractStreamingApiCallbacks;
import de.selririx.api.ChatInfoResponse;
import de.selririx.fragment.ChatFragment;

import java.io.File;

/**
 * Reads the pinned chats from the pin file ChatFragment writes; never goes to the network.
 */
public class FetchChatTopListRequest extends FetchChatListRequest {

	private final File topFile;

	public FetchChatTopListRequest(ChatFragment fragment, int loaderId,
			AbstractStreamingApiCallbacks<ChatInfoResponse> callbacks) {
		super(fragment, loaderId, callbacks);
		topFile = new File(fragment.getTopCacheFilePath(), fragment.getTopCacheFilename());
	}

	@Override
	public File getCacheFile() {
		return topFile;
	}

	/**
	 * Without a pin file the loader would fetch the inbox and write it into the pin file; the
	 * request fails instead.
	 */
	@Override
	public void preProcess() throws PreProcessException {
		if (!topFile.exists()) {
			throw new PreProcessException();
		}
	}
}
