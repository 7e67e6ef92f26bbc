/*
 * Samples battery broadcasts at most once a minute into the shared rolling history in
 * StepConfig.records and drops entries older than one day. It then hands the serialized history to
 * the step manager's storage. Both throttle timestamps are static fields on IStepLocalService, so
 * every receiver instance shares them.
 */
package com.zalmefen.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import com.zalmefen.service.process.StepConfig;
import com.zalmefen.service.process.StepRecord;

import java.util.Calendar;

class BatteryReceiver extends BroadcastReceiver {
	final IStepLocalService service;

	BatteryReceiver(IStepLocalService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
			long now = System.currentTimeMillis();
			// accept one sample every minute
			if (now - IStepLocalService.lastBatterySampleTime > DateUtils.MINUTE_IN_MILLIS) {
				IStepLocalService.lastBatterySampleTime = System.currentTimeMillis();

				try {
					StepConfig.voltage = intent.getIntExtra("voltage", 0);
					StepConfig.temperature = intent.getIntExtra("temperature", 0);
					StepConfig.level = intent.getIntExtra("level", 0);
					StepConfig.scale = intent.getIntExtra("scale", 0);
					StepRecord record = new StepRecord(System
							.currentTimeMillis(),
							StepConfig.voltage, StepConfig.temperature,
							StepConfig.level, StepConfig.scale,
							intent.getIntExtra("plugged", 0) != 0);
					StepConfig.records.add(record);

					// The cutoff is one day before now. The scan assumes records are in time order
					// and stops at the first record at or after the cutoff.
					long fromDate = Calendar.getInstance().getTimeInMillis() - DateUtils.DAY_IN_MILLIS;
					StepRecord tmp = null;
					int index = 0;
					while (index < StepConfig.records.size()) {
						tmp = StepConfig.records.get(index);
						if (tmp.getTimestamp() < fromDate)
							index++;
						else
							break;
					}
					// Removing index 0 repeatedly drops exactly the leading stale records counted
					// above; for example, index 3 removes the first three.
					for (int i = 0; i < index; i++)
						StepConfig.records.remove(0);

					// persist the battery history at most every ten minutes
					if (StepConfig.records.size() > 0 &&
						System.currentTimeMillis() - IStepLocalService.lastBatterySaveTime >
							10 * DateUtils.MINUTE_IN_MILLIS) {
						IStepLocalService.stepManager.getStorage().saveBatteryHistory(
								StepRecord.serializeList(StepConfig.records));
						IStepLocalService.lastBatterySaveTime = System.currentTimeMillis();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
