package com.obdevo.mixpressiva;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Hands each SMS that the phone receives, such as the panel's answers, to
 * ActionBarActivityAPP.incomingMessage.
 */
public class SmsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
			ActionBarActivityAPP.incomingMessage(sms.getMessageBody(), context);
		}
	}
}
