package com.elsarix.extension.camerarollextended.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.camerarollextended.CameraRollExtendedExtension;
import com.elsarix.extension.camerarollextended.assets.Asset;
import com.elsarix.extension.camerarollextended.controller.BrowseOptions;
import com.elsarix.extension.camerarollextended.events.CameraRollExtendedEvent;
import com.elsarix.extension.camerarollextended.utils.Errors;
import com.elsarix.extension.camerarollextended.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class MultiImagePickerActivity
        extends Activity
{
    public static final String TAG = MultiImagePickerActivity.class.getSimpleName();

    public static final int                 BROWSE_REQUEST_CODE = 2;
    /**
     * Shared by all instances and set outside this class. onActivityResult dispatches its events
     * through it, and only logs when it is still null.
     */
    public static       IExtensionContext   extContext          = null;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent    intent = getIntent();
        // Extras are unparcelled with the BrowseOptions class loader, so the Parcelable options
        // can be rebuilt from the intent.
        ClassLoader loader = BrowseOptions.class.getClassLoader();
        intent.setExtrasClassLoader(loader);
        _options = intent.getParcelableExtra( SelectorActivity.EXTRA_OPTIONS );
        // A recreated activity has launched its selector already.
        _selectorLaunched = savedInstanceState != null;
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Launched once: when the selector closes, this activity starts again only to take its
        // result.
        if (_selectorLaunched)
        {
            return;
        }
        // Set before starting, so a later onStart, such as the one after the selector returns,
        // does not open a second selector.
        _selectorLaunched = true;
        Intent intent = new Intent(this, SelectorActivity.class);
        // Without options, the selector is started with no EXTRA_OPTIONS extra.
        if (_options != null)
        {
            intent.putExtra( SelectorActivity.EXTRA_OPTIONS, _options );
        }

        startActivityForResult(intent, BROWSE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);


        Logger.d(TAG, "onActivityResult( %d, %d, %s )", requestCode, resultCode, "");

        // With no context no event can be sent, so the result is dropped, but the activity still
        // finishes below.
        if (extContext == null)
        {
            Logger.d(TAG, "ERROR::extContext not set");

        }
        else
        {
            if (requestCode == BROWSE_REQUEST_CODE)
            {
                if (resultCode == Activity.RESULT_OK)
                {
                    List<String> result = data.getStringArrayListExtra(SelectorActivity.EXTRA_RESULT);
                    ArrayList<Asset> assets = new ArrayList<Asset>();
                    for( String r : result )
                    {
                        Logger.d(TAG, "SELECTED: %s", r);

                        Asset asset = new Asset();
                        asset.uri = Uri.parse("file://" + r);
                        Asset.populateAssetFromUri( this, asset );
                        Logger.d(TAG, "ASSET: %s", asset.toString());

                        //  Store the asset so we can do other stuff with it
                        CameraRollExtendedExtension.context.controller().assets().assetStore.addAsset(asset);

                        //  Persist read permission for the asset uri
                        try
                        {
                            // Any failure here is passed to Errors.handleException, and the asset
                            // is still added to the event list.
                            getContentResolver().takePersistableUriPermission(asset.uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        catch (Exception e)
                        {
                            Errors.handleException(e);
                        }

                        assets.add(asset);
                    }

                    extContext.dispatchEvent("camerarollextended:select", CameraRollExtendedEvent.formatAssetsForEvent(assets));
                }
                else
                {
                    // Every code other than RESULT_OK, including the selector's RESULT_CANCELED
                    // from its back buttons, sends a cancel event with an empty payload.
                    extContext.dispatchEvent("camerarollextended:cancel", "");
                }
            }
        }

        // Finishing on every path, even an unmatched request code or a missing context, returns
        // control to the caller.
        finish();
    }

    BrowseOptions _options;
    /**
     * True once the selector has been started or the activity is restored from saved state;
     * onStart checks it.
     */
    boolean _selectorLaunched;

}
