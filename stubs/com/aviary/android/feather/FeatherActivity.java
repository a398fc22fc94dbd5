package com.aviary.android.feather;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the image editor SDK, which no registry serves. It makes no edits: it writes the
 * image named by the intent's data (a content or file URI, or a bare path) to the file URI in the
 * extra "output" and returns RESULT_OK with that URI as data.
 */
public class FeatherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri source = getIntent().getData();
		Uri output = getIntent().getParcelableExtra("output");
		try {
			InputStream in = source.getScheme() == null ? new FileInputStream(source.getPath())
					: getContentResolver().openInputStream(source);
			OutputStream out = new FileOutputStream(output.getPath());
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			out.close();
			setResult(RESULT_OK, new Intent().setData(output));
		} catch (IOException e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
