// Stand-in for the Aviary image editor SDK: no editor, the input image is copied to the "output" file.
package com.aviary.android.feather;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FeatherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Uri output = getIntent().getParcelableExtra("output");
		try (InputStream in = getContentResolver().openInputStream(getIntent().getData());
				OutputStream out = new FileOutputStream(output.getPath())) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			setResult(RESULT_OK, new Intent().setData(output));
		} catch (IOException e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
