// Stand-in for the Aviary image editor SDK.
package com.aviary.android.feather.common;

import android.content.Context;
import android.content.Intent;

import com.aviary.android.feather.cds.AviaryCdsService;

public class AviaryIntent {

	public static Intent createCdsInitIntent(Context context, String apiSecret, String billingKey) {
		return new Intent(context, AviaryCdsService.class);
	}
}
