package com.aviary.launcher3d;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Shows the ImageInfo passed as the extra "image-info". */
public class ImageInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_info);
		// The extra must be present; without it info is null and the next line throws.
		ImageInfo info = (ImageInfo) getIntent().getSerializableExtra("image-info");
		((TextView) findViewById(R.id.info_path)).setText("Path: " + info.getPath());
		((TextView) findViewById(R.id.info_size)).setText("Size: " + info.getSize() + " bytes");
		((TextView) findViewById(R.id.info_dimensions)).setText("Dimensions: " + info.getWidth() + "x" + info.getHeight());
		((TextView) findViewById(R.id.info_mime)).setText("Type: " + info.getMimeType());
	}
}
