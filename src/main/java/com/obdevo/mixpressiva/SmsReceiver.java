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
		// The parts of a long message arrive together and are handed on joined, as one text.
		String msg = "";
		for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
			msg += sms.getMessageBody();
		}
		ActionBarActivityAPP.incomingMessage(msg, context);
	}
}
