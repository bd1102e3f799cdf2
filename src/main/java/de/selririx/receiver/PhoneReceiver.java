/*
 * Sets the static AudioRecoder.playbackStopped flag to true for every intent it receives, without
 * looking at the action or the call state.
 */
package de.selririx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.selririx.audio.AudioRecoder;

public class PhoneReceiver extends BroadcastReceiver {

	String tag = "PhoneReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		// 通知录音器电话状态变化
		AudioRecoder.playbackStopped = true;

	}
}
