package de.selririx.multipleImagepick;

class CustomGalleryActivity$1$1 implements Runnable{
	final CustomGalleryActivity$1 thread;
	
	CustomGalleryActivity$1$1(CustomGalleryActivity$1 thread){
		this.thread = thread;
	}
	
	@Override
	public void run() {
		// Replaces the adapter contents with a fresh load, on whichever thread owns the activity's
		// handler.
		this.thread.activity.adapter.replaceItems(
				this.thread.activity.loadImages());
	}
}
