/*
 * Builds a speech recogniser and a free-form recognition intent when created, gives each binder a
 * Messenger whose handler starts listening on message 1, and releases the recogniser when
 * destroyed.
 */
package com.obdevo.mixpressiva;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

/**
 * Started and bound by every screen. Message 1, which a screen sends as soon as it is connected,
 * starts the platform speech recogniser listening.
 */
public class VoiceCommandService extends Service {
	static final int MSG_RECOGNIZER_START_LISTENING = 1;

	protected SpeechRecognizer mSpeechRecognizer;
	protected Intent mSpeechRecognizerIntent;
	/**
	 * Any other message code is ignored; the recogniser used here already exists because a
	 * service's onCreate runs before any bind can deliver a message.
	 */
	protected final Messenger mServerMessenger = new Messenger(new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_RECOGNIZER_START_LISTENING) {
				mSpeechRecognizer.startListening(mSpeechRecognizerIntent);
			}
		}
	});

	@Override
	public void onCreate() {
		super.onCreate();
		mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
		mSpeechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mServerMessenger.getBinder();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the recogniser's hold on the platform recognition service.
		mSpeechRecognizer.destroy();
	}
}
