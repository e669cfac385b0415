// Stand-in for the Aviary image editor SDK's content service: nothing runs behind it.
package com.aviary.android.feather.cds;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AviaryCdsService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
