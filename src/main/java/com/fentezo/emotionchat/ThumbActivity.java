/*
 * Lets the user browse sticker packs as a grid of images, then share, edit or return the tapped
 * image, depending on the edit toggle and the action the activity was started with. A horizontal
 * thumb strip reports taps through the handler, and clickOnThumbItem maps each thumb position to
 * an edited folder, a camera folder, a bundled pack or a downloadable pack. Packs that are not yet
 * on disk are unpacked by UnzipTask or fetched by DownloadTask, and both then call
 * loadDataToGridView. A pack counts as present when its version file exists under its folder. The
 * tasks share the single progress dialog field pd, and the grid shares one reusable adapter.
 */
package com.fentezo.emotionchat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.aviary.android.feather.FeatherActivity;
import com.com.fentezo.emotionchat.utils.MyHorizontalLayout;
import com.com.fentezo.emotionchat.utils.TransparentProgressDialog;
import com.com.fentezo.emotionchat.utils.ZipHelper;
import com.fentezo.emotionchat.adapter.ListEmotionAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.List;

public class ThumbActivity extends BaseActivity {
	
	private ToggleButton tgbtnEdit; 
	
	private LinearLayout lnlDescription; 
	private final int POSITION_THUMB_IN_ASSET_FROM = 1;
	private final int POSITION_THUMB_IN_ASSET_TO = 6; 
	private final int POSITION_THUMB_ON_CLOUD = 5; 
	private final int POSITION_EDITED = 0; 
	/**
	 * Last thumb position tapped in the strip, or -1 before any tap; the grid click reads it to
	 * tell the edited folder (0) from other packs.
	 */
	private int positionGallery = -1;
	/**
	 * Strip position of the last tapped cloud pack that was not yet on disk, or -1; the download
	 * button does nothing while it is -1.
	 */
	private int positionCloud = -1;  
	/**
	 * Parallel to zipAssetNames by index; a pack's folder plus its version file name is the marker
	 * checked with ZipHelper.checkExist.
	 */
	private String[] assetVersionNames = {"version1.txt", "version1.txt", "version1.txt",
			"version1.txt"};
	private String[] zipAssetNames = {"trollFace", "meme1", "meme2", "cat"};
  
	private MyHorizontalLayout galleryIcons;
	private GridView emotionGridView; 
	private List<String> lstEmotion;
	private Button btnDownLoad;
	private ImageView btnMenu;
	private ImageView btnShare;
	private ImageView btnRate;
	private TransparentProgressDialog pd;
	private String intentAction;
	
	// download; the system property emotionchat.cloud points it at another server
	private String prefixCloud = System.getProperty("emotionchat.cloud",
			"https://dl.dropboxusercontent.com/s/");
	/**
	 * Each entry is appended to prefixCloud to form a download URL, and it must stay index-aligned
	 * with zipCloudNames and cloudVersionNames (11 entries each).
	 */
	private String[] linkPath = {
			"pjwmwcehfmkorvm/bear.zip?dl=0",
			"hgnprf3ui66du4a/blue.zip?dl=0",
			"8dy7ga6uypiblds/black.zip?dl=0",
			"ax719hoolax3bwx/emotion.zip?dl=0",
			"0otvzelyegvknkf/popo.zip?dl=0",
			"u1epqzvybuopk60/yokyok.zip?dl=0",
			"tj8fnxzc2w2okt9/emojiface.zip?dl=0",
			"ht9l9jgkf1w8u9h/grayemotion.zip?dl=0",
			"p5a5gh4ql4f7zxg/monkey.zip?dl=0",
			"vztt3p253qn7qhs/panda.zip?dl=0",
			"nclnkpda4nk3zji/tuki.zip?dl=0"
			};
	/**
	 * Used both as the saved zip file name (name + ".zip") and as the folder name loaded into the
	 * grid after unpacking.
	 */
	private String[] zipCloudNames = {
			"bear",
			"blue",
			"black",
			"emotion",
			"popo",
			"yokyok",
			"emojiface",
			"grayemotion",
			"monkey",
			"panda",
			"tuki",
			};
	
	private String[] cloudVersionNames = {"version1.txt", "version1.txt", "version1.txt",
			"version1.txt", "version1.txt", "version1.txt", "version1.txt",
			"version1.txt","version1.txt","version1.txt","version1.txt"};

	
	
	/**
	 * The intent action is captured before any view is built because every later share/return
	 * decision compares against it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thumb);
		intentAction = getIntent().getAction();
		initialView();
		initialSlideView(); 
		initialAdmob(); 
		showFullBanner(true);
	}

	/**
	 * Results other than RESULT_OK are ignored. Request code 11 is treated as a camera capture
	 * written to capturepic.jpg in the data path, 22 as a gallery pick, and 1 as the image
	 * returned from the FeatherActivity editor.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			
			case 11:
				// On photo captured
				Uri captureUri = Uri.fromFile(new File(
						ZipHelper.dataPath(this) + "capturepic.jpg"));
				handleEmotion(captureUri, false);
				break;
			case 22:
				// On gallery image picked
				if (data != null && data.getData() != null) {
					Uri imageUri = data.getData();
					handleEmotion(imageUri, true);
				}
				break;
			// For an editor result, a caller that asked to pick or get content receives the edited
			// image back; any other launch offers it in a share chooser.
			case 1: {

				final Uri mImageUri = data.getData();
				if (intentAction.equals(Intent.ACTION_PICK)
						|| intentAction.equals(Intent.ACTION_GET_CONTENT)) {

					intentToMessageApp(mImageUri);
				} else {

					// Share the image to social networking
					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.setType("image/*");
					shareIntent.putExtra(Intent.EXTRA_STREAM, mImageUri);
					startActivity(Intent.createChooser(shareIntent, "Send Emotion"));
				}
			}
				break;

			default:

			}
		}

	}

	/**
	 * Resolves a content URI to a file path through the MediaStore DATA column of the first row.
	 * If the query returns no cursor, it falls back to the URI's own path, and a null URI gives
	 * null.
	 */
	public String getPathFromGallery(Uri photoUri) {
		String[] filePathColumn = { MediaStore.Images.Media.DATA };

		if (photoUri != null) {
			Cursor cursor = getContentResolver().query(photoUri,
					filePathColumn, null, null, null);
			// Without a cursor, fall back to the URI path
			if (cursor != null) {
				int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
				cursor.moveToFirst();
				String filePath = cursor.getString(columnIndex);
				cursor.close();
				return filePath;
			} else {
				return photoUri.getPath();
			}
		} else {
			return null;
		}
	}
	
	/**
	 * Edit mode always routes the image to the editor. Otherwise, when the activity was started to
	 * pick content, a gallery image goes to the editor and a camera image goes straight back to
	 * the caller; any other launch shares it. Any exception ends in a toast instead of a crash.
	 */
	private void handleEmotion(Uri photoUri, boolean isGallery) {

		try {

			if (tgbtnEdit.isChecked()) {
				intentToAviary(photoUri);

			} else if (intentAction.equals(Intent.ACTION_PICK)
					|| intentAction.equals(Intent.ACTION_GET_CONTENT)) {

				if (isGallery) {
					intentToAviary(photoUri);
				} else {

					intentToMessageApp(photoUri);
				}

			} else {

				// Share the image to social networking
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
				startActivity(Intent.createChooser(shareIntent, "Send Emotion"));
			}
		} catch (Exception e) {

			Toast.makeText(this, "Can not proccess sticker.Please try again",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Hands the image URI back to the activity that started this one as a RESULT_OK result and
	 * closes this screen.
	 */
	private void intentToMessageApp(Uri mImageUri) {

		Intent result = new Intent();
		result.setData(mImageUri); 
		setResult(RESULT_OK, result);
		super.finish();
		setResult(RESULT_CANCELED);

	}
	
	/**
	 * Opens a grid image in the editor after enlarging it with scaleBitmap, so the editor receives
	 * tmp.png, not the original. The output file goes into the edited folder, which
	 * clickOnThumbItem later shows at position 0.
	 */
	private void intentToAviary(int index) {
		String filePath = lstEmotion.get(index); 
		filePath = scaleBitmap(filePath);  
		File myDir = new File(ZipHelper.dataPath(this) + "/edited");
		myDir.mkdirs();
		Calendar cl = Calendar.getInstance();
		int day = cl.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, hence the +1.
		int month = cl.get(Calendar.MONTH) + 1;
		int year = cl.get(Calendar.YEAR);
		long time = cl.getTimeInMillis();
		// The name joins day, month, year and the current millisecond time with no separators, so
		// two calls made in the same millisecond would produce the same name; any existing file of
		// that name is removed first.
		String fname = "edited" + day + month + year + time + ".png";
		File file = new File(myDir, fname);
		if (file.exists())
			file.delete();

		Intent newIntent = new Intent(this, FeatherActivity.class);
		newIntent.setData(Uri.parse(filePath));
		newIntent.putExtra("extra-api-key-secret", "YOUR_AVIARY_API_SECRET"); // secret
		newIntent.putExtra("output", Uri.fromFile(file));
		// Request code 1 brings the edited image back through onActivityResult.
		startActivityForResult(newIntent, 1);
	}
	
	/**
	 * Same output naming as the index overload, but the URI is passed to the editor as is, with no
	 * enlarging.
	 */
	private void intentToAviary(Uri uri) {
		File myDir = new File(ZipHelper.dataPath(this) + "/edited");
		myDir.mkdirs();
		Calendar cl = Calendar.getInstance();
		int day = cl.get(Calendar.DAY_OF_MONTH);
		int month = cl.get(Calendar.MONTH) + 1;
		int year = cl.get(Calendar.YEAR);
		long time = cl.getTimeInMillis();
		String fname = "edited" + day + month + year + time + ".png";
		File file = new File(myDir, fname);
		if (file.exists())
			file.delete();

		Intent newIntent = new Intent(this, FeatherActivity.class);
		newIntent.setData(uri);
		newIntent.putExtra("extra-api-key-secret", "YOUR_AVIARY_API_SECRET"); // secret
		newIntent.putExtra("output", Uri.fromFile(file));
		startActivityForResult(newIntent, 1);
	}
	
	/**
	 * Decodes the file, triples both sides without filtering (a 64x64 image becomes 192x192), and
	 * writes it as PNG to tmp.png in the data path, replacing the previous tmp.png each time. For
	 * PNG the quality argument of 90 has no effect, since PNG compression is lossless. Write
	 * errors are only printed, and the path is returned anyway.
	 */
	private String scaleBitmap(String filePath) {
		BitmapFactory.Options opts = new BitmapFactory.Options(); 
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888; 
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts); 
		int widthBitmap = bitmap.getWidth() * 3;
		int heightBitmap = bitmap.getHeight() * 3;  
		
		Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, widthBitmap, heightBitmap, false);  

		String root = ZipHelper.dataPath(this);
		File myDir = new File(root);
		myDir.mkdirs();
		String fname = "tmp.png";
		File file = new File(myDir, fname);
		if (file.exists())
			file.delete();
		try {
			FileOutputStream out = new FileOutputStream(file);
			newBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close(); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file.getPath();
	}

	
	
	/**
	 * Like getPathFromGallery but returns null instead of falling back when the query gives no
	 * cursor.
	 */
	public String getPath(Uri uri) {
		String[]projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
	    if (cursor != null) {
	        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        cursor.moveToFirst();
	        String mediaPath = cursor.getString(column_index);
	        cursor.close();
	        return mediaPath;
	    }
	    return null;
	}
	
	/**
	 * Wires every view and listener, restores the edit toggle, and then loads or unpacks the first
	 * bundled pack. It depends on columnWidth, padding, mDrawerLayout and EDIT from the base
	 * activity.
	 */
	private void initialView() {
		tgbtnEdit = (ToggleButton) findViewById(R.id.toggleButton1);
		lnlDescription = (LinearLayout) (findViewById(R.id.lnlDescription));
		galleryIcons = (MyHorizontalLayout) findViewById(R.id.galleryIcons);
		// The gallery reports thumb taps through this handler as ON_ITEM_CLICK, so it must be set
		// before initialGallery.
		galleryIcons.handler = handler;
		galleryIcons.initialGallery();
		emotionGridView = (GridView) findViewById(R.id.gridview);
		// The same padding value is used for the grid's inner padding and for both spacings, so
		// items sit evenly spaced.
		emotionGridView.setColumnWidth(columnWidth);
		emotionGridView.setPadding((int) padding, (int) padding, (int) padding,
				(int) padding);
		emotionGridView.setHorizontalSpacing((int) padding);
		emotionGridView.setVerticalSpacing((int) padding);
		emotionGridView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (tgbtnEdit.isChecked()) {

					// Images from the edited folder open in the editor unscaled. Images from any
					// other pack are first enlarged three times and trigger the edit banner.
					if (positionGallery != POSITION_EDITED) {
						showFullBannerEdit(true);
						intentToAviary(position);
					} else {
						intentToAviary(Uri.fromFile(new File(lstEmotion
								.get(position))));
					}
				} else {

					final Uri mImageUri = Uri.fromFile(new File(lstEmotion
							.get(position)));

					// Share the image to social networking
					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.setType("image/*");
					shareIntent.putExtra(Intent.EXTRA_STREAM, mImageUri);
					startActivity(Intent.createChooser(shareIntent, "Send Emotion"));

				}

			}
		});
		tgbtnEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tgbtnEdit.isChecked()) {
					saveBooleanSharedPreference(ThumbActivity.this, EDIT,
							true);
				} else {
					saveBooleanSharedPreference(ThumbActivity.this, EDIT,
							false);
				}
			}
		});
		// The edit toggle state is kept in shared preferences under EDIT, so it survives restarts;
		// the click listener above writes it on every tap.
		if (getBooleanSharedPreference(this, EDIT)) {
			tgbtnEdit.setChecked(true);
		} else {
			tgbtnEdit.setChecked(false);
		}
		btnDownLoad = (Button) findViewById(R.id.btnDownload);
		btnDownLoad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (positionCloud != -1) {
					if (isNetworkConnected()) {
						DownloadTask dt = new DownloadTask(ThumbActivity.this);
						// Strip position minus 6 gives the cloud array index, so position 6
						// downloads index 0 and position 16 downloads index 10; the array holds
						// the link suffix first and the zip name second, as DownloadTask expects.
						String[] params = {
								linkPath[positionCloud - POSITION_THUMB_ON_CLOUD - 1],
								zipCloudNames[positionCloud
										- POSITION_THUMB_ON_CLOUD - 1] };
						dt.execute(params); 
					} else {
						Toast.makeText(ThumbActivity.this,
								"NetWork is not connected", Toast.LENGTH_LONG)
								.show();
					}
				}
			}
		});
		btnMenu = (ImageView) findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.openDrawer(Gravity.LEFT);
			}
		});
		btnShare = (ImageView) findViewById(R.id.btnShare);
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String shareBody = "https://play.google.com/store/apps/details?id="
						+ getPackageName();
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
						shareBody);
				startActivity(Intent.createChooser(sharingIntent, "Share"));
			}
		});
		btnRate = (ImageView) findViewById(R.id.btnRate);
		btnRate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id="
								+ getPackageName())));
			}
		});
		// initial data
		if (!ZipHelper.checkExist(this, zipAssetNames[0] + "/" + assetVersionNames[0])) {
			// When the first bundled pack's version file is missing, the pack is unpacked in the
			// background and shown afterwards; otherwise it is shown at once.
			UnzipTask unzipTask = new UnzipTask(this);
			String[] params = { zipAssetNames[0] };
			unzipTask.execute(params); 
		} else {
			lnlDescription.setVisibility(View.GONE);
			emotionGridView.setVisibility(View.VISIBLE);
			loadDataToGridView(zipAssetNames[0]); 
		}

	}
	
	/**
	 * Created on the first successful load and then reused, so later packs only swap its data
	 * instead of replacing the grid adapter.
	 */
	private ListEmotionAdapter adapter;
	
	/**
	 * Shows the grid in place of the description panel and fills it with the images listed in the
	 * named folder. If the list comes back null, the grid keeps showing whatever it had before.
	 */
	private void loadDataToGridView(String zipAssetName) {
		lnlDescription.setVisibility(View.GONE);
		emotionGridView.setVisibility(View.VISIBLE);
		// Gallery Item
		lstEmotion = ZipHelper.getListImageInFolder(this, zipAssetName);
		if(lstEmotion != null)
		{
			if(adapter != null)
			{
				adapter.setData(lstEmotion);
			}
			else
			{
				adapter = new ListEmotionAdapter(this, lstEmotion, columnWidth);
				emotionGridView.setAdapter(adapter);  
			}
		}
		
	}

	/**
	 * Downloads a cloud pack zip into the data path and unpacks it. The two parameters are the
	 * link suffix and the pack name. A null result means success and a non-null result is the
	 * error text shown to the user.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, String> {
		private Context context;
		private String zipName;
		private String urlPath;

		public DownloadTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Replaces the shared pd field, so a second task started while one runs takes over the
			// dialog reference.
			pd = new TransparentProgressDialog(ThumbActivity.this,
					R.drawable.spinner1);
			pd.show();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			pd.updateTv(progress[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			// A non-null result is an HTTP status message or exception text, shown to the user.
			if (result != null) {
				Toast.makeText(context, "Download error: " + result ,Toast.LENGTH_LONG).show();

			} else {

				// unpack the downloaded zip
				boolean isUnzip = ZipHelper.unpackZip(ZipHelper.dataPath(ThumbActivity.this), zipName + ".zip");
				
				// The grid is refreshed only when the zip unpacked; a failed unpack only shows a
				// toast and leaves the grid as it was.
				if(isUnzip)
				{
					loadDataToGridView(zipName);
					Toast.makeText(context, "File downloaded. Enjoy!",
							Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(context, "Can not downloaded data.Please check your network",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		protected String doInBackground(String... sUrl) {
			urlPath = prefixCloud + sUrl[0]; 
			zipName = sUrl[1];  
			// A partial wake lock keeps the CPU running during the transfer even if the screen
			// turns off, and the finally block releases it on every path.
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wl = pm.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
			wl.acquire();

			InputStream input = null;
			OutputStream output = null;
			HttpURLConnection connection = null;
			try {
				URL url = new URL(urlPath);
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();

				// expect HTTP 200 OK, so we don't mistakenly save error report
				// instead of the file
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return "Server returned HTTP "
							+ connection.getResponseCode() + " "
							+ connection.getResponseMessage();
				}

				// this will be useful to display download percentage
				// might be -1: server did not report the length
				int fileLength = connection.getContentLength();

				// download the file
				input = connection.getInputStream();
				String path = ZipHelper.dataPath(ThumbActivity.this);
				File myDir = new File(path);
				myDir.mkdirs();
				File file = new File(myDir, zipName + ".zip");
				if (file.exists())
					file.delete();
				output = new FileOutputStream(file);

				// Copies in 4 KB chunks. Progress is computed in long arithmetic to avoid
				// overflow: 2048 of 8192 bytes gives 2048*100/8192 = 25 percent.
				byte data[] = new byte[4096];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					// stop if the task was cancelled
					if (isCancelled()) {
						// Cancelling stops the copy. A cancelled AsyncTask calls onCancelled
						// instead of onPostExecute, so no unpack follows.
						return null;
					}
					total += count;
					// publishing the progress....
					if (fileLength > 0) // only if total length is known
						publishProgress((int) (total * 100 / fileLength));
					output.write(data, 0, count);
				}
			} catch (Exception e) {
				return e.toString();
			} finally {
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (IOException ignored) {
				}

				if (connection != null)
					connection.disconnect();
				wl.release();
			}
			return null;
		}
	}

	/**
	 * Unpacks a pack through the Context overload of ZipHelper.unpackZip and then loads it into
	 * the grid. Unlike DownloadTask, a non-null result ("Success") here means success and null
	 * means failure.
	 */
	private class UnzipTask extends AsyncTask<String, Integer, String> {
		private Context context;
		private String zipName;

		public UnzipTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new TransparentProgressDialog(ThumbActivity.this,R.drawable.spinner1);
			pd.show();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			pd.updateTv(progress[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			if (result != null) {
				loadDataToGridView(zipName); 
			} else {
				Toast.makeText(context, "Can not load emotion" + result,
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected String doInBackground(String... zipNames) {
			zipName = zipNames[0]; 
			boolean isUnzip = ZipHelper.unpackZip(ThumbActivity.this, zipName + ".zip");
						
			return isUnzip ? "Success" : null;
		}
	}
	
	/**
	 * Receives strip taps from MyHorizontalLayout. The tapped index travels in the message bundle
	 * under "position", and it is stored in positionGallery before the tap is handled.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			int position = data.getInt("position");
			switch (msg.what) {
			case MyHorizontalLayout.ON_ITEM_CLICK:
				positionGallery = position;
				clickOnThumbItem(position);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Maps strip positions to content. Position 0 is the edited folder and position 1 is the
	 * camera folder plus the picker. Positions 2 to 5 are bundled packs at index position-2
	 * (position 3 gives "meme1"). Positions from 6 upward are cloud packs at index position-6.
	 */
	private void clickOnThumbItem(int position) {
		if (position == POSITION_EDITED) {
			loadDataToGridView("edited");
		} else if (position == POSITION_EDITED + 1) {
			loadDataToGridView("camera");
			showPickup();
		}
		if (position > POSITION_EDITED + 1 && position < POSITION_THUMB_ON_CLOUD + 1) {
			// A missing version file means the bundled pack has not been unpacked yet, so it is
			// unpacked now and shown when UnzipTask finishes.
			if (!ZipHelper.checkExist(this, zipAssetNames[position - 2] + "/" + assetVersionNames[position - 2])) { 
				lnlDescription.setVisibility(View.GONE);
				emotionGridView.setVisibility(View.VISIBLE);
				UnzipTask unzipTask = new UnzipTask(this);
				String[] params = { zipAssetNames[position - 2] };
				unzipTask.execute(params);  
			} else {
				loadDataToGridView(zipAssetNames[position - 2]); 
			}
		} else if (position > POSITION_THUMB_ON_CLOUD) {
			// A cloud pack that is not on disk is not fetched automatically. Its position is
			// remembered and the description panel with the download button is shown instead of
			// the grid.
			if (!ZipHelper.checkExist(this, 
					zipCloudNames[position - POSITION_THUMB_ON_CLOUD -1 ] + "/" + cloudVersionNames[position - POSITION_THUMB_ON_CLOUD -1])) {
				positionCloud = position;
				lnlDescription.setVisibility(View.VISIBLE);
				emotionGridView.setVisibility(View.GONE);
			} else { 
				loadDataToGridView(zipCloudNames[position - POSITION_THUMB_ON_CLOUD -1 ]);
			}
		}
	}
 
}
