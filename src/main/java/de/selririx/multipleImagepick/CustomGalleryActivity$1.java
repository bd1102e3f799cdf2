package de.selririx.multipleImagepick;

import android.os.Looper;

class CustomGalleryActivity$1 extends Thread{
	final CustomGalleryActivity activity;
	
	CustomGalleryActivity$1(CustomGalleryActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// Gives this thread a looper. loop() then blocks until that looper quits.
		Looper.prepare();
		this.activity.handler.post(new CustomGalleryActivity$1$1(this));
		Looper.myLooper().quit();
		Looper.loop();
	}
}
