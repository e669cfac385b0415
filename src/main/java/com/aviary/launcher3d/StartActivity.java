/*
 * Home screen that shows large device photos in a grid and starts editing from a grid tap, a
 * gallery pick or a camera capture, while also handling Pushwoosh push messages. onCreate sets the
 * layout before super.onCreate so the drawer views exist, optionally starts push registration, and
 * wires the buttons. onStart re-queries MediaStore and may show an interstitial ad. Push payloads
 * arrive through receivers registered in onResume and unregistered in onPause, or as intent
 * extras. showMessage parses their JSON to open a link or InterstitialActivity and then finishes.
 * Photo results come back through onActivityResult to startMainActivity, which is empty here and
 * protected so subclasses can override it.
 */
package com.aviary.launcher3d;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.arellomobile.android.push.BasePushMessageReceiver;
import com.arellomobile.android.push.PushManager;
import com.arellomobile.android.push.utils.RegisterBroadcastReceiver;
import com.aviary.launcher3d.util.ActivityUtil;
import com.base.Activities.InterstitialActivity;
import com.base.Config;
import com.base.managers.AnalitycsManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends NavigationActivity
{
    /**
     * Reset to false in every onCreate; while it is true, onStart does not show the common ad.
     */
    public static boolean WAS_ADD_SHOWED_AT_EDITOR_ACTIVITY = false;
    public static final String PHOTO_URI = "photo_uri";
    /**
     * File URIs of gallery images, newest first; getGallery replaces the whole list, and both the
     * adapter and grid taps index into it.
     */
    private List<Uri> gleryUris = new ArrayList<Uri>();
    protected Uri mCurrentPhotoUri;
    private GalleryAdapter galleryAdapter;
    private GridView gridViewGallery;
    private File mGalleryFolder;
    /**
     * Incremented by onStart and by grid taps; onCreate resets it to 0, so the first onStart sees
     * 0 and shows no ad, and later starts see 1 or more.
     */
    private int counter = 0;

    public void registerReceivers()
    {
        // Actions are prefixed with the package name, so only broadcasts addressed to this app
        // match.
        IntentFilter intentFilter = new IntentFilter(getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");
        registerReceiver(mReceiver, intentFilter);


        registerReceiver(mBroadcastReceiver, new IntentFilter(getPackageName() + "."
                + "com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION"));
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException. showMessage
     * unregisters before finish and onPause then unregisters again, so those exceptions are
     * ignored.
     */
    public void unregisterReceivers()
    {
        try
        {
            unregisterReceiver(mReceiver);
        } catch (Exception e)
        {
            // pass.
        }

        try
        {
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e)
        {
            //pass through
        }
    }

    public void onResume()
    {
        super.onResume();

        //Re-register receivers on resume
        registerReceivers();

    }

    public void onPause()
    {
        super.onPause();

        //Unregister receivers on pause
        unregisterReceivers();
    }


    //Broadcast receiver to get messages
    BroadcastReceiver mBroadcastReceiver = new RegisterBroadcastReceiver()
    {
        @Override
        public void onRegisterActionReceive(Context context, Intent intent)
        {
            checkMessage(intent);
        }
    };

    private BroadcastReceiver mReceiver = new BasePushMessageReceiver()
    {
        @Override
        protected void onMessageReceive(Intent intent)
        {
            // The push library delivers the payload as a JSON string under "pw_data_json_string".
            showMessage(intent.getExtras().getString("pw_data_json_string"));
        }
    };

    /**
     * Expects a "userdata" object with string keys name, description, link, image and type; if any
     * is missing, a JSONException is thrown and the message is dropped. Type "3" opens the link in
     * a viewer, type "2" opens InterstitialActivity, and any other type does nothing.
     */
    private void showMessage(String message)
    {
        try
        {
            JSONObject jObject = new JSONObject(message);
            String name = jObject.getJSONObject("userdata").getString("name");
            String descriprion = jObject.getJSONObject("userdata").getString("description");
            String link = jObject.getJSONObject("userdata").getString("link");
            String image = jObject.getJSONObject("userdata").getString("image");
            String type = jObject.getJSONObject("userdata").getString("type");
            if (type.equals("3") && link != null)
            {
                openMyAd(link);
                unregisterReceivers();
                finish();
            }
            if (type.equals("2"))
            {
                Intent intent = new Intent(this, InterstitialActivity.class);
                intent.putExtra("name", name);
                // The extra key is spelled "descriprion", and the receiving activity must read it
                // under that exact spelling.
                intent.putExtra("descriprion", descriprion);
                intent.putExtra("image", image);
                intent.putExtra("link", link);
                startActivity(intent);
                unregisterReceivers();
                finish();
            }
        } catch (JSONException e)
        {
            // pass through
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        //Update new intent as activity intent, so getIntent() does not return the old one
        setIntent(intent);
        checkMessage(intent);
    }

    public void openMyAd(String link)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link));
        startActivity(intent);
    }

    /**
     * Only PUSH_RECEIVE_EVENT is acted on; the other event extras are recognised but merely
     * cleared, so a redelivered intent is not shown twice.
     */
    private void checkMessage(Intent intent) {
        if (null != intent) {
            if (intent.hasExtra("PUSH_RECEIVE_EVENT")) {
                showMessage(intent.getExtras().getString("PUSH_RECEIVE_EVENT"));
            } else if (intent.hasExtra("REGISTER_EVENT")) {

            } else if (intent.hasExtra("UNREGISTER_EVENT")) {

            } else if (intent.hasExtra("REGISTER_ERROR_EVENT")) {

            } else if (intent.hasExtra("UNREGISTER_ERROR_EVENT")) {

            }

            //don't handle this intent anymore
            resetIntentValues();
        }
    }

    /**
     * Will check main Activity intent and if it contains any PushWoosh data, will clear it
     */
    private void resetIntentValues()
    {
        // Only the first matching key is removed, checked in the same order as checkMessage, so an
        // intent carrying two event extras keeps the second.
        Intent mainAppIntent = getIntent();

        if (mainAppIntent.hasExtra("PUSH_RECEIVE_EVENT"))
        {
            mainAppIntent.removeExtra("PUSH_RECEIVE_EVENT");
        } else if (mainAppIntent.hasExtra("REGISTER_EVENT"))
        {
            mainAppIntent.removeExtra("REGISTER_EVENT");
        } else if (mainAppIntent.hasExtra("UNREGISTER_EVENT"))
        {
            mainAppIntent.removeExtra("UNREGISTER_EVENT");
        } else if (mainAppIntent.hasExtra("REGISTER_ERROR_EVENT"))
        {
            mainAppIntent.removeExtra("REGISTER_ERROR_EVENT");
        } else if (mainAppIntent.hasExtra("UNREGISTER_ERROR_EVENT"))
        {
            mainAppIntent.removeExtra("UNREGISTER_ERROR_EVENT");
        }

        setIntent(mainAppIntent);
    }

    /**
     * No-op hook that receives the chosen photo URI from grid taps and activity results.
     */
    protected void startMainActivity(Uri uri)
    {
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // NavigationActivity.onCreate looks up the drawer views, so the layout must be set before
        // calling super.
        setContentView(R.layout.activity_start);

        super.onCreate(savedInstanceState);

        WAS_ADD_SHOWED_AT_EDITOR_ACTIVITY = false;

        if (Config.PUSH_WOOSH_ENABLED)
        {
            registerReceivers();

            //Create and start push manager
            PushManager pushManager = PushManager.getInstance(this);

            // A startup failure is ignored and registration is still attempted.
            try
            {
                pushManager.onStartup(this);
            } catch (Exception e)
            {
            }

            //Register for push!
            pushManager.registerForPushNotifications();

            // Handles a push that launched the activity directly, whose payload sits in the launch
            // intent's extras.
            checkMessage(getIntent());

        }
        counter = 0;
        galleryAdapter = new GalleryAdapter(this);
        gridViewGallery = (GridView) findViewById(R.id.gallery_grid);
        gridViewGallery.setAdapter(galleryAdapter);
        // Resolved once; getNextFileName returns null later if this folder does not exist.
        mGalleryFolder = createFolders();

        gridViewGallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Position maps straight into gleryUris, because the adapter renders that list in
                // the same order.
                startMainActivity(gleryUris.get(position));
                counter++;
            }
        });
        findViewById(R.id.photo_layout).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                File file = getNextFileName();
                if (file == null)
                {
                    Toast.makeText(StartActivity.this, R.string.external_storage_na_message, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Kept in a field and saved in onSaveInstanceState, because the camera result
                // carries no URI and the activity may be recreated while the camera is open.
                mCurrentPhotoUri = Uri.fromFile(file);
                disableNativeAdsStatic();
                allowPaidAd=false;
                ActivityUtil.openTakePhoto(mCurrentPhotoUri, StartActivity.this);
            }
        });
        findViewById(R.id.gallery_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                disableNativeAds();
                allowPaidAd=false;
                pickFromGallery();
            }
        });
        AnalitycsManager.get().trackUIEvent("Start", "StartActivity");
        if (Config.IS_FREE)
        {
        }

        overridePendingTransition(com.base.R.anim.activity_slide_from_right, com.base.R.anim.activity_slide_to_left);
        if (savedInstanceState != null) {
            // Restores the pending camera URI so that onActivityResult can still use it after
            // recreation.
            mCurrentPhotoUri = savedInstanceState.getParcelable("SAVED_URI");
        }

    }

    protected void onStart()
    {
        super.onStart();
        getGallery();
        // counter and allowPaidAd are read before being set to 1 and true. A click that cleared
        // allowPaidAd before leaving therefore suppresses exactly one ad on return.
        if (counter > 0 && allowPaidAd && Config.IS_FREE && !WAS_ADD_SHOWED_AT_EDITOR_ACTIVITY)
        {
            showCommonAdd();
        }
        counter++;
        allowPaidAd = true;
    }

    @Override
    public void onAdRecived()
    {
        // Records whether an ad is available; onError clears it again.
        MBAADS_RECEIVED = true;
    }

    @Override
    public void onError()
    {
        MBAADS_RECEIVED = false;
    }

    public void getGallery()
    {
        // Selects only images larger than 90000 bytes and passes no sort order, so the provider's
        // default order applies.
        Cursor c = this.getContentResolver().query
                (
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                        MediaStore.Images.Media.SIZE + ">?",
                        new String[]{"90000"},
                        null);

        if (c != null)
        {
            int total = c.getCount();

            if (total > 0)
            {
                // The list is only replaced when rows exist; with zero matches the previous list
                // stays shown.
                gleryUris = new ArrayList<Uri>();
                for (int i = 0; i < total; i++)
                {
                    // Walks the cursor from last to first; with total 3, positions 2, 1 and 0 are
                    // read, reversing the provider order.
                    if (c.moveToPosition(total - (i + 1)))
                    {

                        String data = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
                        Uri uri = Uri.fromFile(new File(data));
                        gleryUris.add(uri);
                    }
                }
            }
            c.close();
            // Called whenever the cursor is non-null; it posts the refresh to the UI thread.
            updateGrid();
        }
    }

    private void updateGrid()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                galleryAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Reads the outer gleryUris field on each call, so the list replaced by getGallery is picked
     * up on the next notifyDataSetChanged.
     */
    private class GalleryAdapter extends BaseAdapter
    {
        Context context;

        public GalleryAdapter(Context context)
        {
            this.context = context;

        }

        @Override
        public int getCount()
        {
            return gleryUris.size();
        }

        @Override
        public Object getItem(int i)
        {
            // Always null; grid taps use gleryUris directly instead.
            return null;
        }

        @Override
        public long getItemId(int i)
        {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup)
        {
            // Reuses the recycled view when one is given and inflates photo_item only for new
            // cells.
            if (view == null)
            {
                LayoutInflater inflater = LayoutInflater.from(StartActivity.this);
                view = inflater.inflate(R.layout.photo_item, null);
            }

            ImageView imageView = (ImageView) view.findViewById(R.id.photo_image);

            // Picasso loads asynchronously, scaling images down (never up) to fit 150 by 150 and
            // then center-cropping.
            Picasso.with(context)
                    .load(gleryUris.get(i))
                    .resize(150, 150).onlyScaleDown()
                    .centerCrop()
                    .into(imageView);

            return view;
        }
    }


    private File getNextFileName()
    {
        if (mGalleryFolder != null && mGalleryFolder.exists())
        {
            // For example, at 1000 ms this yields aviary_1000.jpg; millisecond timestamps keep
            // successive captures distinct.
            return new File(mGalleryFolder, "aviary_" + System.currentTimeMillis() + ".jpg");
        }

        return null;

    }

    /**
     * Uses the public Pictures directory on Froyo and later, otherwise the external storage root,
     * and adds a MainActivity.FOLDER_NAME subfolder. It falls back to the external storage root
     * when the base is null or the folder cannot be created.
     */
    private File createFolders()
    {
        File baseDirectory;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
        {
            baseDirectory = Environment.getExternalStorageDirectory();
        } else
        {
            baseDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }

        File aviaryFolder;
        if (baseDirectory == null) return Environment.getExternalStorageDirectory();

        aviaryFolder = new File(baseDirectory, MainActivity.FOLDER_NAME);

        if (aviaryFolder.exists()) return aviaryFolder;
        if (aviaryFolder.mkdirs()) return aviaryFolder;

        return Environment.getExternalStorageDirectory();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A camera capture writes into the file URI already given, so only a gallery pick reads
        // its URI from data.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case MainActivity.ACTION_REQUEST_PHOTO:
                    startMainActivity(mCurrentPhotoUri);
                    break;
                case MainActivity.ACTION_REQUEST_GALLERY:
                    mCurrentPhotoUri = data.getData();
                    startMainActivity(mCurrentPhotoUri);
                    break;
            }
        }
        else
        {
            // Any non-OK result, including a cancel, shows a retry toast for the matching request.
            if( requestCode == MainActivity.ACTION_REQUEST_GALLERY )
            {
                Toast.makeText( this, "Photo was not selected. Try one's more please.", Toast.LENGTH_SHORT ).show();
            }
            else if( requestCode == MainActivity.ACTION_REQUEST_PHOTO )
            {
                Toast.makeText( this, "Photo was not taken. Try one's more please.", Toast.LENGTH_SHORT ).show();
            }
        }
    }

    /**
     * Open popup to select a photo from gallery
     */
    private void pickFromGallery()
    {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");

        // Wraps the request in a chooser so the user can pick which app supplies the image.
        Intent newIntent = Intent.createChooser(intent, "Choose a Picture");
        startActivityForResult(newIntent, MainActivity.ACTION_REQUEST_GALLERY);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate and may store null when no capture is pending.
        outState.putParcelable("SAVED_URI", mCurrentPhotoUri);
    }

}
