/*
 * Shows a swipeable gallery of bundled photo assets, one PhotoViewerFragment per entry of the
 * photo file array, with menu actions to toggle captions, share a photo or set it as wallpaper.
 * The pager adapter keeps weak references to the fragments it hands out, so caption visibility can
 * be pushed to live pages while scrolling or after a toggle. Setting a wallpaper first passes a
 * storage permission check. It then either streams the asset straight into WallpaperManager, or
 * copies it to public storage, finds or inserts its MediaStore row and offers a "set as" chooser.
 * A receiver registered for wallpaper changes shows a success toast after a direct set, and
 * caption state is kept across recreation in the saved instance bundle.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery121297_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
  /**
   * Request code passed to requestPermissions and matched in onRequestPermissionsResult to resume
   * the wallpaper flow.
   */
  private static final int PERMISSION_WALLPAPER = 2;
  PhotoPagerAdapter pagerAdapter;
  PhotoViewPager viewPager;
  int pendingIndex = -1;
  /**
   * Stored before any request so the rationale dialog's listener, which runs later, asks with the
   * same code.
   */
  private int permissionRequestCode;
  /**
   * When true, onCreate jumps to the page given by the "index_position" intent extra.
   */
  private boolean restorePositionEnabled = true;
  /**
   * Gates the wallpaper menu entries and all work in setAsWallpaper.
   */
  private boolean wallpaperAvailable = !AppUtils.isWallpaperDisabled();
  private boolean shareAvailable = true;
  /**
   * Caption visibility used when there is no saved state; when false the captions menu item is
   * removed.
   */
  private boolean captionsDefault;
  /**
   * Registered in onCreate and unregistered in onDestroy, so it only reacts while the activity
   * exists.
   */
  private final BroadcastReceiver wallpaperResultReceiver = new WallpaperSetReceiver();
  /**
   * Set only around a direct WallpaperManager set; cleared on failure or by the receiver after it
   * shows the success toast.
   */
  private boolean wallpaperSetPending = false;
  private boolean captionsVisible;
  /**
   * Created in onCreate and handed to every fragment the adapter builds.
   */
  private AsyncImageLoader imageLoader = null;
  private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();

  public Gallery121297_Content()
  {
    captionsDefault = true;
    captionsVisible = captionsDefault;
  }

  // Copies the photo asset into the public pictures folder and returns the file URI of the copy.
  private Uri saveImageFile(int index, boolean forWallpaper)
  {
    File file = null;
    // An empty path, for an out-of-range index or a blank array entry, skips everything and
    // returns null.
    String path = getPhotoPath(index);
    if (!path.isEmpty())
    {
      Uri uri = Uri.parse(path);
      if (uri != null)
      {
        String name = uri.getLastPathSegment();
        // Takes the extension from the last dot, so "a.b.jpg" yields ".jpg".
        String extension = name.substring(name.lastIndexOf("."));
        // For wallpaper the base name becomes "wallpaper" and the extension is kept, e.g.
        // "tree.png" becomes "wallpaper.png", or "wallpaper1.png" if that already exists.
        if (forWallpaper)
        {
          if ((name != null) && (!"".equals(name)))
          {
            extension = name.substring(name.lastIndexOf("."));
            name = "wallpaper";
          }
          else
          {
            name = "wallpaper";
            extension = ".jpg";
          }
        }
        else if ((name == null) || ("".equals(name)))
        {
          name = "image";
          extension = ".jpg";
        }
        File directory;
        // Newer platforms use the public Pictures directory; older ones build the same folder
        // under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
          directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Optimus vs Megatron Wallpaper");
        else
          directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Optimus vs Megatron Wallpaper");
        if (!directory.exists())
          directory.mkdirs();
        String filePath = directory.getAbsolutePath();
        if (filePath != null)
          filePath = uniqueImagePath(filePath, name, extension);
        Uri fileUri;
        if (filePath != null)
        {
          fileUri = Uri.parse(filePath);
          if (fileUri != null)
            file = new File(fileUri.getPath());
        }
        else
        {
          fileUri = null;
        }
        if (file != null)
        {
          try
          {
            // Copies through the asset's file descriptor; on IOException the trace is printed and
            // the URI is still returned.
            copyStream(getResources().getAssets().openFd(path), file);
            // Asks the media scanner to index the new file; setAsWallpaper inserts a MediaStore
            // row itself when the scanned row is not found.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
        }
        return fileUri;
      }
    }
    return null;
  }

  // Appends a counter to the name until no file with that name exists in the directory.
  private static String uniqueImagePath(String directory, String name, String extension)
  {
    String fileName = name + extension;
    File file = new File(directory, fileName);
    int counter = 0;
    while (file.exists())
    {
      counter++;
      fileName = name + counter + extension;
      file = new File(directory, fileName);
    }
    return "file://" + directory + File.separator + fileName;
  }

  /**
   * Gates the wallpaper flow on WRITE_EXTERNAL_STORAGE. If a rationale is due, an OK/Cancel dialog
   * is shown and OK sends the request; otherwise the request is sent directly. The outcome arrives
   * in onRequestPermissionsResult.
   */
  private void requestStoragePermission()
  {
    this.permissionRequestCode = PERMISSION_WALLPAPER;
    // When the permission is already granted, the wallpaper flow runs at once for the current page.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
    {
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
      {
        String message = getString(R.string.file_save_permission_request);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
        {
          public final void onClick(DialogInterface dialog, int which)
          {
            switch (which)
            {
            // Any other button closes the dialog without requesting the permission.
            case DialogInterface.BUTTON_POSITIVE:
              ActivityCompat.requestPermissions(Gallery121297_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, Gallery121297_Content.this.permissionRequestCode);
              break;
            default:
              break;
            }
          }
        };
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
        return;
      }
      ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, PERMISSION_WALLPAPER);
      return;
    }
    setAsWallpaper(this.viewPager.getCurrentItem());
  }

  private void setFragmentCaptions(int position, boolean visible, boolean animate)
  {
    // Ignores positions outside the pager, such as position + 1 on the last page during a scroll.
    if ((position >= 0) && (position < this.pagerAdapter.getCount()))
    {
      // instantiateItem returns the fragment already attached at that position or creates one
      // through getItem, and the override records it in fragmentReferences.
      PhotoViewerFragment fragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.viewPager, position);
      if (fragment != null)
        fragment.setCaptionVisible(visible, animate);
    }
  }

  /**
   * Copies in 8 KB chunks until read returns -1; errors are printed and rethrown, and both streams
   * are closed in the finally block.
   */
  private static void copyStream(AssetFileDescriptor descriptor, File file)
    throws IOException
  {
    BufferedInputStream input = null;
    BufferedOutputStream output = null;
    try
    {
      byte[] buffer = new byte[8192];
      input = new BufferedInputStream(descriptor.createInputStream());
      output = new BufferedOutputStream(new FileOutputStream(file));
      while (true)
      {
        int read = input.read(buffer);
        if (read == -1)
          break;
        output.write(buffer, 0, read);
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
      throw e;
    }
    finally
    {
      try
      {
        if (input != null)
          input.close();
        if (output != null)
          output.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Returns a chooser around an ACTION_SEND image intent, or null when sharing is off or the index
   * has no photo.
   */
  private Intent createShareIntent(int index)
  {
    Intent chooser = null;
    if (this.shareAvailable)
    {
      Intent shareIntent;
      if (this.shareAvailable)
      {
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        String path = getPhotoPath(index);
        if (!path.isEmpty())
          shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev690668.app727849.provider.FileAssetProvider/" + path));
        else
          shareIntent = null;
      }
      else
      {
        shareIntent = null;
      }
      if (shareIntent != null)
        chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
    }
    return chooser;
  }

  /**
   * Maps a page index to its asset-relative path; index 0 with entry "a.jpg" gives
   * "Gallery121297/gallery_727849_690668_121297/a.jpg", while out-of-range or blank entries give
   * "", which callers test with isEmpty.
   */
  private String getPhotoPath(int index)
  {
    String[] files = getResources().getStringArray(R.array.Gallery121297_photo_files);
    if ((index >= 0) && (index < files.length) && (!"".equals(files[index])))
      return "Gallery121297/gallery_727849_690668_121297/" + files[index];
    return "";
  }

  private void setAsWallpaper(int index)
  {
    Uri contentUri = null;
    if (this.wallpaperAvailable)
    {
      // Before Gingerbread, unless DeviceUtils asks for the chooser, the asset is streamed
      // straight into WallpaperManager.
      if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!DeviceUtils.useSetAsChooser()))
      {
        String path = getPhotoPath(index);
        if (!path.isEmpty())
        {
          try
          {
            // Set before setStream so the WALLPAPER_CHANGED broadcast that follows finds it true
            // and shows the success toast.
            this.wallpaperSetPending = true;
            InputStream stream = getResources().getAssets().open(path);
            try
            {
              WallpaperManager.getInstance(this).setStream(stream);
            }
            finally
            {
              stream.close();
            }
            getActivityTitleForAnalytics();
          }
          catch (IOException e)
          {
            // Cleared on failure so that a later wallpaper change is not reported as this one
            // succeeding.
            this.wallpaperSetPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
      else if (this.wallpaperAvailable)
      {
        String path = getPhotoPath(index);
        if (!path.isEmpty())
        {
          // Saves a public copy first, because the chooser route needs a MediaStore content URI
          // rather than an asset path.
          Uri fileUri = saveImageFile(index, this.wallpaperAvailable);
          File file = new File(fileUri.getPath());
          String absolutePath = file.getAbsolutePath();
          // Looks up the copy's MediaStore row by matching its absolute path against the DATA
          // column.
          Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { absolutePath }, null);
          if ((cursor != null) && (cursor.moveToFirst()))
          {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            // Builds the row URI from its id, e.g. id 42 gives EXTERNAL_CONTENT_URI followed by
            // "/42".
            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
          }
          else if (file.exists())
          {
            // If the row is missing but the file exists, a row holding just the path is inserted
            // and its URI is used.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, absolutePath);
            contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
          }
          if (cursor != null)
            cursor.close();
          if (contentUri != null)
          {
            // ATTACH_DATA lets the user pick which app uses the image, such as a wallpaper or
            // contact-photo handler.
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(contentUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
            try
            {
              startActivity(chooser);
            }
            catch (ActivityNotFoundException notFound)
            {
              // Reached when no activity can take the chooser: a device wallpaper handler is
              // opened if there is one, and otherwise the asset is set directly.
              if (DeviceUtils.hasWallpaperHandler())
              {
                DeviceUtils.openWallpaperHandler(this);
              }
              else
              {
                // No app accepts the image, so set it directly.
                try
                {
                  if (!path.isEmpty())
                  {
                    try
                    {
                      this.wallpaperSetPending = true;
                      InputStream stream = getResources().getAssets().open(path);
                      try
                      {
                        WallpaperManager.getInstance(this).setStream(stream);
                      }
                      finally
                      {
                        stream.close();
                      }
                      getActivityTitleForAnalytics();
                    }
                    catch (IOException e)
                    {
                      this.wallpaperSetPending = false;
                      Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                  }
                }
                catch (NullPointerException e)
                {
                }
              }
            }
          }
        }
      }
    }
  }

  public final void onPageScrollStateChanged(int state)
  {
  }

  public final void onPageScrolled(int position, float offset, int offsetPixels)
  {
    // Both pages visible during a swipe get the current caption state, without animation.
    setFragmentCaptions(position, this.captionsVisible, false);
    setFragmentCaptions(position + 1, this.captionsVisible, false);
  }

  public final void onPageSelected(int position)
  {
    this.viewPager.activeView = null;
    setFragmentCaptions(position, this.captionsVisible, false);
  }

  protected String getActivityTitleForAnalytics()
  {
    return getString(R.string.Gallery121297_activity_title);
  }

  protected String getActivityTypeForAnalytics()
  {
    return "Photo";
  }

  /**
   * Swaps each unpinned detail style for its pinned counterpart; any other style id is returned
   * unchanged.
   */
  protected int getDetailOverridesResId()
  {
    int resId = super.getDetailOverridesResId();
    if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
      resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
    else if (resId == R.style.DetailOverrides_UnpinnedNoImage)
      resId = R.style.DetailOverrides_PinnedNoImage;
    return resId;
  }

  protected boolean getHandleCustomWindowColor()
  {
    return false;
  }

  public String[] getParentClassNamesArray()
  {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  protected boolean isDetailActivity()
  {
    return true;
  }

  protected boolean isParentReachable()
  {
    // Up navigation is offered only when themeHelper reports the "material" theme.
    return themeHelper.usesTheme(this, "material");
  }

  protected boolean isToolbarEnabled()
  {
    return true;
  }

  public void onBackPressed()
  {
    super.onBackPressed();
  }

  /**
   * Group ids match those added in onCreateContextMenu: 1 starts the wallpaper flow and 3 shares.
   * Group 2 is consumed with no action, and other groups go to the superclass.
   */
  public boolean onContextItemSelected(MenuItem item)
  {
    int currentItem = this.viewPager.getCurrentItem();
    boolean handled;
    if (currentItem != -1)
    {
      switch (item.getGroupId())
      {
      case 1:
        if (this.wallpaperAvailable)
          requestStoragePermission();
        break;
      case 2:
        break;
      case 3:
        if (this.shareAvailable)
        {
          Intent intent = createShareIntent(currentItem);
          if (intent != null)
            startActivity(intent);
        }
        break;
      default:
        return super.onContextItemSelected(item);
      }
      handled = true;
    }
    else
    {
      handled = super.onContextItemSelected(item);
    }
    return handled;
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setToolbarTitle(R.string.Gallery121297_activity_title);
    // A saved bundle overrides the default caption state, falling back to visible when the key is
    // absent.
    if (savedInstanceState != null)
      this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    else
      this.captionsVisible = this.captionsDefault;
    this.imageLoader = AsyncImageLoader.create(this);
    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered before any wallpaper action can run, so a direct set's broadcast is always
    // observed.
    registerReceiver(this.wallpaperResultReceiver, filter);
    // The adapter and the page-change listener are attached before the start position is applied,
    // so the jump goes through the adapter.
    this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
    this.viewPager = findViewById(R.id.pager);
    // Converts a 16dp page margin to pixels, e.g. 32 px at density 2.0.
    int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, getResources().getDisplayMetrics());
    this.viewPager.setPageMargin(margin);
    this.viewPager.setAdapter(this.pagerAdapter);
    this.viewPager.setOnPageChangeListener(this);
    registerForContextMenu(this.viewPager);
    // An absent extra or -1 leaves the pager on its first page; otherwise it jumps there without
    // animation.
    if (this.restorePositionEnabled)
    {
      Bundle extras = getIntent().getExtras();
      if (extras != null)
      {
        int position = extras.getInt("index_position", -1);
        if (position != -1)
          this.viewPager.setCurrentItem(position, false);
      }
    }
    // Loads the content-placement banner into the contentAdLayout view.
    AdLoader.loadBannerAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
  }

  public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
  {
    super.onCreateContextMenu(menu, view, menuInfo);
    // Group ids used here are the ones onContextItemSelected switches on.
    menu.setHeaderTitle(R.string.photo_context_menu_title);
    if (this.wallpaperAvailable)
      menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    if (this.shareAvailable)
      menu.add(3, 0, 0, R.string.photo_context_menu_share);
  }

  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
    if (menu != null)
    {
      // The captions toggle is shown only when captions are on by default.
      if (!this.captionsDefault)
        menu.removeItem(R.id.captions);
      if (!this.wallpaperAvailable)
        menu.removeItem(R.id.set_as_wallpaper);
    }
    if (this.shareAvailable)
    {
      // Share is added in code and always shown in the action bar with its icon.
      MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
      if (item != null)
      {
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setIcon(R.drawable.ic_share_black_24dp);
      }
    }
    return super.onCreateOptionsMenu(menu);
  }

  public void onDestroy()
  {
    super.onDestroy();
    unregisterReceiver(this.wallpaperResultReceiver);
  }

  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean handled = true;
    switch (item.getItemId())
    {
    case R.id.share:
      startActivity(createShareIntent(this.viewPager.getCurrentItem()));
      break;
    case R.id.captions:
    {
      // The toggle updates the current page with animation, then every other live fragment without
      // it; fragments created later read captionsVisible in getItem.
      this.captionsVisible = (!this.captionsVisible);
      int currentItem = this.viewPager.getCurrentItem();
      setFragmentCaptions(currentItem, this.captionsVisible, true);
      for (int i = 0; i < this.pagerAdapter.getCount(); i++)
      {
        WeakReference<Fragment> reference = this.pagerAdapter.fragmentReferences.get(i);
        // A reference may be cleared by destroyItem or emptied by garbage collection, in which
        // case that page is skipped.
        PhotoViewerFragment fragment = (PhotoViewerFragment)(reference != null ? reference.get() : null);
        if ((i != currentItem) && (fragment != null))
          fragment.setCaptionVisible(this.captionsVisible, false);
      }
      break;
    }
    case R.id.set_as_wallpaper:
      requestStoragePermission();
      break;
    default:
      handled = super.onOptionsItemSelected(item);
      break;
    }
    return handled;
  }

  protected void onPause()
  {
    super.onPause();
  }

  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    switch (requestCode)
    {
    case PERMISSION_WALLPAPER:
      // An empty result means the request was cancelled, and nothing happens.
      if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
        setAsWallpaper(this.viewPager.getCurrentItem());
      break;
    default:
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      break;
    }
  }

  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
    // Reads the same "CaptionState" key written in onSaveInstanceState.
    if (savedInstanceState != null)
      this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    super.onRestoreInstanceState(savedInstanceState);
  }

  protected void onResume()
  {
    super.onResume();
  }

  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    if (outState != null)
      outState.putBoolean("CaptionState", this.captionsVisible);
  }

  protected void onStart()
  {
    super.onStart();
  }

  protected void onStop()
  {
    super.onStop();
  }

  protected void setContentView()
  {
    setContentView(R.layout.photo_main);
  }

  /**
   * Announces success only while a direct set is pending, then clears the flag so wallpaper
   * changes from elsewhere are not announced.
   */
  private final class WallpaperSetReceiver extends BroadcastReceiver
  {
    private WallpaperSetReceiver()
    {
    }

    public final void onReceive(Context context, Intent intent)
    {
      if (Gallery121297_Content.this.wallpaperSetPending)
      {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        Gallery121297_Content.this.wallpaperSetPending = false;
      }
    }
  }

  /**
   * Builds pages from parallel resource arrays and tracks each handed-out fragment in
   * fragmentReferences, keyed by position.
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
  {
    Map<Integer, WeakReference<Fragment>> fragmentReferences = new HashMap<>();

    public PhotoPagerAdapter(FragmentManager fragmentManager)
    {
      super(fragmentManager);
    }

    public final void destroyItem(ViewGroup container, int position, Object object)
    {
      super.destroyItem(container, position, object);
      // The weak reference is cleared while its map entry stays, so lookups then yield null.
      WeakReference<Fragment> reference = this.fragmentReferences.get(position);
      if (reference != null)
        reference.clear();
    }

    public final int getCount()
    {
      // The page count is the length of the photo file array, read again on each call.
      return Gallery121297_Content.this.getResources().getStringArray(R.array.Gallery121297_photo_files).length;
    }

    /**
     * The titles and captions arrays are indexed with the same position as files, so each needs at
     * least as many entries. New pages start with the current caption state.
     */
    public final Fragment getItem(int position)
    {
      PhotoViewerFragment fragment = null;
      Resources resources = Gallery121297_Content.this.getResources();
      if (resources != null)
      {
        String[] files = resources.getStringArray(R.array.Gallery121297_photo_files);
        String[] titles = resources.getStringArray(R.array.Gallery121297_photo_titles);
        String[] captions = resources.getStringArray(R.array.Gallery121297_photo_captions);
        if ((files != null) && (titles != null) && (captions != null))
          fragment = PhotoViewerFragment.newInstance("Gallery121297/gallery_727849_690668_121297/" + files[position], titles[position], captions[position], Gallery121297_Content.this.captionsVisible, Gallery121297_Content.this.imageLoader);
      }
      return fragment;
    }

    public final Object instantiateItem(ViewGroup container, int position)
    {
      Object item = super.instantiateItem(container, position);
      if (item != null)
      {
        PhotoViewerFragment fragment = (PhotoViewerFragment)item;
        // Replaces any older reference for this position, so the map always points at the latest
        // fragment returned.
        WeakReference<Fragment> reference = this.fragmentReferences.get(position);
        if (reference != null)
          reference.clear();
        this.fragmentReferences.put(position, new WeakReference<Fragment>(fragment));
      }
      return item;
    }
  }
}
