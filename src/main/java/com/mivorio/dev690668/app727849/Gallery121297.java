/*
 * Shows a scrollable grid of thumbnail images bundled in the app's assets, with a long-press menu
 * to set an image as wallpaper or share it. onCreate works out the thumbnail size from the display
 * and builds a RecyclerView backed by PhotoAdapter. It also registers a wallpaper-change receiver,
 * which onDestroy removes. Tapping a thumbnail opens a detail activity with its list position. The
 * long-press menu stores that position as the item id, and onContextItemSelected maps it back to
 * an asset path. Setting a wallpaper may first ask for storage permission, keeping the position in
 * pendingItemId until onRequestPermissionsResult; it then either streams the asset to
 * WallpaperManager or copies it to public storage and offers a system chooser.
 */
package com.mivorio.dev690668.app727849;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery121297 extends MivorioActivity {
	/**
	 * -1 means no theme has been resolved yet; onCreate fills it in from ThemeUtils only in that
	 * case.
	 */
	int themeId = -1;

	private int selectedIndex = -1;
	/**
	 * Read once per instance; when false, neither the wallpaper menu item nor any wallpaper code
	 * path in setAsWallpaper runs.
	 */
	private boolean wallpaperEnabled = !AppUtils.isWallpaperDisabled();
	private boolean shareEnabled = true;
	/**
	 * Set true just before a direct WallpaperManager write and reset on failure, so the receiver
	 * toasts only for changes this screen started.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * The request code and list position are saved here between the menu tap and the permission
	 * callback, which arrives later in onRequestPermissionsResult.
	 */
	private int pendingRequestCode;
	private int pendingItemId;
	/**
	 * Both values are set in onCreate before the adapter exists; every ThumbnailHolder reads
	 * thumbnailSize when it is built, so it must be set first.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 picks the grid layout and its spacing decoration; 0 or any other value gives a
	 * single-column list.
	 */
	private int layoutType = 1;

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}


	/**
	 * Receives every ACTION_WALLPAPER_CHANGED broadcast while registered, but toasts only when
	 * wallpaperPending is set, then clears the flag so one change gives one toast.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	protected RecyclerView recyclerView;
	PhotoAdapter adapter;
	protected RecyclerView.LayoutManager layoutManager;

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery121297_activity_title);
	}

	@Override
	protected boolean getHandleCustomWindowColor(){ return false; }


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy; this pairing keeps the receiver from
		// outliving the activity.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

        if (themeId == - 1) {
		    themeId = ThemeUtils.getThemeId(this);
		}

        setToolbarTitle(R.string.Gallery121297_activity_title);

		recyclerView = findViewById(R.id.recycler);

		if (recyclerView != null) {

			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();

			// Worked example: a 1080x1920 display gives min(360, 640) = 360, and 1080 / 360 = 3
			// columns exactly.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;

			// Rounds the column count up when the width doesn't divide evenly, e.g. width 1000
			// gives size 333 and 1000 / 333 = 3, but 1000 / 333.0 ≈ 3.003, so 4 columns.
			if (columnCount < (double)display.getWidth()/thumbnailSize) {
				columnCount += 1;
			}

			// Resizes cells so the columns span the width: for the 1000-pixel case, 1000 / 4 = 250
			// pixels per square cell.
			thumbnailSize = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);

			switch (layoutType) {
				case 0: //List Layout
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1: //Grid Layout
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}

			recyclerView.setLayoutManager(layoutManager);
			adapter = new PhotoAdapter(this);

			if (layoutType == 1) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			}

			recyclerView.setAdapter(adapter);
		}

		//Ad Setup
		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadBannerAd(this, contentAdLayout, AdSettings.Placement.CONTENT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}


	/**
	 * Item count and thumbnail names come from one string-array resource, read once when the
	 * adapter is built; position n shows the n-th name under the gallery asset folder.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter {
		private final LayoutInflater inflater;
		private AsyncImageLoader imageLoader = null;
		private Context context;
		/**
		 * These field initializers run before the constructor body and read resources through the
		 * enclosing activity.
		 */
		int arrayResId = R.array.Gallery121297_photo_index_files;
		Resources resources = getResources();
		String[] fileNames = resources.getStringArray(arrayResId);


		public PhotoAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.imageLoader = AsyncImageLoader.create(context);
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Each holder is inflated from the grid entry layout; the holder's constructor then
			// makes the image view a square of thumbnailSize pixels.
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(itemView);
		}

		@Override
		public final int getItemCount() {
			return fileNames.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;

			if (thumbnailHolder != null) {
				// tag is used to see if the image in the ImageView has changed to a new one. As the
				// RecyclerView reuses views/holders, this lets us know if it has changed.
				if (thumbnailHolder.thumbnail != null) {
					String thumbnailPath = "Gallery121297/gallery_727849_690668_121297/" + fileNames[position];
					ImageLoadCallback callback = new ImageLoadCallback(thumbnailHolder.thumbnail, thumbnailPath);
					// The tag is set to this path before loading starts, so a recycled view
					// carries the path it was last asked to show.
					thumbnailHolder.thumbnail.setTag(thumbnailPath);

					BitmapDrawable result = imageLoader.loadImage(thumbnailPath, callback);

					// A non-null result means the loader had the drawable at once, so it is shown
					// and the tag cleared; on null the tag stays as this path while the callback
					// above handles the load.
					if (result != null) {
						thumbnailHolder.thumbnail.setImageDrawable(result);
						thumbnailHolder.thumbnail.setTag(null);
					}

				}

			}
		}

		public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;

			public ThumbnailHolder(View view) {
				super(view);
				view.setOnClickListener(this);

				// The menu listener is attached only when at least one menu action exists; with
				// both disabled a long press opens no menu.
				if (wallpaperEnabled || shareEnabled) {
					view.setOnCreateContextMenuListener(this);
				}

				thumbnail = view.findViewById(R.id.thumbnail);

				if (thumbnail != null) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
					thumbnail.setLayoutParams(params);
				}

			}

			@Override
			public final void onClick(View v) {
				int index = getAdapterPosition();

                try {
                    // The detail activity is looked up by class name at run time; if the lookup
                    // fails, the exception is swallowed and the tap does nothing.
                    Class contentActivityClass = Class.forName("com.mivorio.dev690668.app727849.Gallery121297_Content");

                    Intent intent = new Intent(Gallery121297.this, contentActivityClass);
                    // If the detail activity is already in the task, activities above it are
                    // cleared instead of stacking another instance; the extra tells it which image
                    // to open.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", index);

					ActivityLauncher.start(Gallery121297.this, intent);
                } catch (ClassNotFoundException e) {
                }
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int index = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (wallpaperEnabled) {
					// The group id selects the action (1 wallpaper, 3 share) and the item id
					// carries the list position; onContextItemSelected reads both back.
					menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
				}

				if (shareEnabled) {
					menu.add(3, index, 0, R.string.photo_context_menu_share);
				}

			}

		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id is the list position stored by onCreateContextMenu.
		int index = item.getItemId();

		if (index != -1) {
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperEnabled) {
						// Request code 2 is the code onRequestPermissionsResult handles; the
						// position is kept so the wallpaper step can resume after the grant.
						pendingRequestCode = 2;
						pendingItemId = index;

						if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

							// When the system says a rationale should be shown, a dialog explains
							// first, and only its OK button sends the request; Cancel drops it
							// silently.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String explanation = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
									public final void onClick(DialogInterface dialog, int button) {
										switch (button) {
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery121297.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
												break;
											case DialogInterface.BUTTON_NEGATIVE:
												break;
										}
									}
								};

								android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this)
										.setMessage(explanation)
										.setPositiveButton(android.R.string.ok, listener)
										.setNegativeButton(android.R.string.cancel, listener);
								builder.create().show();

								break;
							} else {
								ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
							}

						} else {
							// Permission is already granted, so the wallpaper step runs at once.
							setAsWallpaper(pendingItemId);
						}

					}

					break;

				// onCreateContextMenu never adds group 2; such an item is still reported as
				// handled.
				case 2:
					break;

				case 3:
					if (shareEnabled) {
						Intent shareIntent = null;

						if (shareEnabled) {
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("image/jpeg");
						}

						// An empty path means the array entry at this position is blank, and no
						// share screen opens.
						String uri = assetPath(index);

						if (!uri.isEmpty()) {

							if (shareEnabled) {
								// The stream extra is a content URI under the app's asset provider
								// authority with the asset path appended, so the receiving app
								// reads the image through that provider.
								shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev690668.app727849.provider.FileAssetProvider/" + uri));
								shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
							}
						} else {
							shareIntent = null;
						}

						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}

					break;

				default:
					return super.onContextItemSelected(item);
			}

		} else {
			return super.onContextItemSelected(item);
		}

		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// Only a grant continues to the wallpaper step; a denial or a cancelled
					// request (empty arrays) ends quietly.
					setAsWallpaper(pendingItemId);

				}

				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	private static String uniqueFileName(String parent, String fileName, String extension) {
		String newName = fileName + extension;
		File newFile = new File(parent, newName);
		int counter = 0;


		while (newFile.exists()) {
			newName = fileName + ++counter + extension;
			newFile = new File(parent, newName);
		}

		Uri uri = Uri.parse("file://" + parent + File.separator + newName);

		return uri.toString();
	}

	/**
	 * Copies the asset bytes in 8 KB chunks. Any IOException is logged and rethrown, and both
	 * streams are closed in finally, input first.
	 */
	private static void copyStream(AssetFileDescriptor afd, File file) throws IOException {
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;

		try {
			byte [] buffer = new byte[8192];
			bis = new BufferedInputStream(afd.createInputStream());
			bos = new BufferedOutputStream(new FileOutputStream(file));
			int count = 0;

			while ((count = bis.read(buffer)) != -1) {
				bos.write(buffer, 0, count);
			}

		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {

			try {
				if (bis != null) {
					bis.close();
				}

				if (bos != null) {
					bos.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}

		}

	}

	/**
	 * Maps a list position to its asset, copies it under a name no other file uses into a fixed
	 * subfolder of the public Pictures folder, and asks the media scanner to index it. It returns
	 * the file URI, or null when the asset path is empty. A copy failure is only logged, so the
	 * URI is still returned.
	 */
	private Uri copyImageToStorage(int index, boolean isWallpaper) {
		File file = null;
		Uri uri = null;
		String selectedImagePath = assetPath(index);

		if (!selectedImagePath.isEmpty()) {
			uri = Uri.parse(selectedImagePath);
		}

		if (uri != null) {
			String fileName = uri.getLastPathSegment();
			// The extension keeps its dot, e.g. "photo.png" gives ".png".
			String extension = fileName.substring(fileName.lastIndexOf("."));

			if (isWallpaper) {

				if (fileName != null && !"".equals(fileName)) {
					extension = fileName.substring(fileName.lastIndexOf("."));
					// Wallpaper copies are all named "wallpaper" plus the original extension;
					// uniqueFileName numbers the repeats.
					fileName = "wallpaper";
				} else {
					fileName = "wallpaper";
					extension = ".jpg";
				}

			} else {

				if (fileName == null || "".equals(fileName)) {
					fileName = "image";
					extension = ".jpg";
				}

			}

			File parentDir = null;

			// On FROYO and later the platform Pictures folder is used; older builds build the same
			// path by hand from the storage root.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				parentDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Optimus vs Megatron Wallpaper");
			} else {
				parentDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Optimus vs Megatron Wallpaper");
			}

			if (!parentDir.exists()) {
				parentDir.mkdirs();
			}

			String parent = parentDir.getAbsolutePath();
			String newFileName = null;

			if (parent != null) {
				newFileName = uniqueFileName(parent, fileName, extension);
			}

			if (newFileName != null) {
				uri = Uri.parse(newFileName);

				if (uri != null) {
					file = new File(uri.getPath());
				}

			} else {
				uri = null;
			}

			if (file != null) {

				try {
					copyStream(getResources().getAssets().openFd(selectedImagePath), file);
				    // The scan request is sent only after copyStream returns, since an exception
				    // skips it; it lets the copied file show up in MediaStore.
				    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
					sendBroadcast(scanIntent);
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		}

		return uri;
	}

	private void setAsWallpaper(int index) {

		if (wallpaperEnabled) {

			// Old platforms stream the image directly unless DeviceUtils asks for the chooser;
			// every other case copies the file and goes through an ATTACH_DATA chooser.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !DeviceUtils.useSetAsChooser()) {

				String selectedImagePath = assetPath(index);

				if (!selectedImagePath.isEmpty()) {

					try {
						// Set before setStream so the change broadcast finds it true; reset in the
						// catch so a failed attempt never toasts later.
						wallpaperPending = true;
						InputStream is = getResources().getAssets().open(selectedImagePath);
						WallpaperManager manager = WallpaperManager.getInstance(this);
						try {
							manager.setStream(is);
						} finally {
							is.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(Gallery121297.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}

				}

			} else {

				if (wallpaperEnabled) {

					String selectedImagePath = assetPath(index);

					if (!selectedImagePath.isEmpty()) {
						// wallpaperEnabled is true on this path, so the copy is named "wallpaper"
						// plus its extension.
						Uri uri = copyImageToStorage(index, wallpaperEnabled);
						Uri matchUri = null;
						File file = new File(uri.getPath());
						String filePath = file.getAbsolutePath();
						// Finds the MediaStore row whose DATA column equals the copy's absolute
						// path; a match yields a content URI built from its _ID.
						Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[] {filePath}, null);

						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							matchUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else {

							// With no match, a new row is inserted for the file if it exists,
							// which gives the content URI the chooser needs.
							if (file.exists()) {
								ContentValues values = new ContentValues();
								values.put(MediaStore.Images.Media.DATA, filePath);
								matchUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI , values);
							}

						}

						// The cursor is closed on both branches, after its id has been read.
						if (cursor != null) {
							cursor.close();
						}

						if (matchUri != null) {
							// ATTACH_DATA with an image MIME type reaches apps that offer set-as
							// actions; NEW_TASK is added to the chooser intent.
							Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							wallpaperIntent.setDataAndType(matchUri, "image/*");
							wallpaperIntent.putExtra("mimeType", "image/*");
							wallpaperIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
							wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();

							try {
								startActivity(wallpaperIntent);
							} catch (ActivityNotFoundException e) {

								// If no app takes the chooser, the device's own wallpaper handler
								// is tried, else the image is streamed directly as on old
								// platforms.
								if (DeviceUtils.hasWallpaperHandler()) {
									DeviceUtils.openWallpaperHandler(Gallery121297.this);
								} else {

									try {

										if (!selectedImagePath.isEmpty()) {

											try {
												wallpaperPending = true;
												InputStream is = getResources().getAssets().open(selectedImagePath);
												WallpaperManager manager = WallpaperManager.getInstance(this);
												try {
													manager.setStream(is);
												} finally {
													is.close();
												}
												getActivityTitleForAnalytics();
											} catch (IOException ex) {
												wallpaperPending = false;
												Toast.makeText(Gallery121297.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}

										}

									} catch (NullPointerException ex) {
									}

								}

							}

						}

					}

				}

			}

		}

	}

	/**
	 * A blank array entry yields "", which every caller checks before use. A list position from
	 * the adapter's thumbnail array is used directly as an index here, so this array needs at
	 * least as many entries.
	 */
	private String assetPath(int index) {
		String[] fileNames = getResources().getStringArray(R.array.Gallery121297_photo_files);
		String asset = "";

		if (!"".equals(fileNames[index])) {
			asset = "Gallery121297/gallery_727849_690668_121297/" + fileNames[index];
		}

		return asset;
	}
	
	/**
	 * Static, so one helper is shared by every instance of this activity.
	 */
	private static ThemeHelper themeHelper = new ThemeHelper();
	
	@Override
	protected boolean isDetailActivity() {
		return false;
	}
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected boolean isParentReachable() {
		// The parent counts as reachable only when the current theme is the "material" one.
		return themeHelper.usesTheme(this, "material");
	}
	
}
