/*
 * Hosts MultiImageSelectorFragment in a grid and collects the paths the fragment reports through
 * its Callback. It returns them as a string list under EXTRA_RESULT. onCreate turns the
 * BrowseOptions from EXTRA_OPTIONS into the fragment's arguments and wires the back and submit
 * buttons. The selection callbacks keep resultList in step with the grid and refresh the submit
 * button's label and enabled state. RESULT_OK is returned from the submit button, from a
 * single-select tap, or when autoCloseOnCountReached is set and the maximum is reached; onCreate
 * reads _options with no null check.
 */
package com.elsarix.extension.camerarollextended.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elsarix.extension.camerarollextended.R;
import com.elsarix.extension.camerarollextended.controller.BrowseOptions;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorFragment;

public class SelectorActivity extends FragmentActivity implements MultiImageSelectorFragment.Callback
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent    intent = getIntent();
        ClassLoader loader = BrowseOptions.class.getClassLoader();
        intent.setExtrasClassLoader(loader);

        _options = intent.getParcelableExtra( EXTRA_OPTIONS );

        final Bundle bundle = new Bundle();
        // Camera capture is switched off in the fragment's arguments.
        bundle.putBoolean( "show_camera", false );
        bundle.putInt( "max_select_count", _options.maximumCount );
        // A maximum above 1 selects mode 1, otherwise mode 0; for example, maximumCount 5 gives 1
        // and maximumCount 1 gives 0.
        bundle.putInt( "select_count_mode", (_options.maximumCount > 1 ? 1 : 0) );
        //  asset_type: 0 image, 1 video, 2 both
        if ( "video".equals(_options.type) )
        {
            bundle.putInt( "asset_type", 1 );
        }
        else if ( "image".equals(_options.type) )
        {
            bundle.putInt( "asset_type", 0 );
        }
        else
        {
            // Any type other than exactly "video" or "image", null included, selects both kinds.
            bundle.putInt( "asset_type", 2 );
        }

        setContentView( R.layout.activity_default );
        // The fragment goes into the image_grid container of the layout just set, so
        // setContentView must come first.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.image_grid, Fragment.instantiate(this, MultiImageSelectorFragment.class.getName(), bundle))
                .commit();

        // 返回按钮
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancelling sends no data intent; MultiImagePickerActivity treats any non-OK code
                // as a cancel.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        findViewById(R.id.btn_back_txt).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        //
        //  Submit button
        //
        // 完成按钮
        mSubmitButton = findViewById(R.id.commit);
        // Called before the listener is attached, so the button starts with its empty-selection
        // label and disabled.
        updateSubmitButton();
        mSubmitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // An empty list does nothing here; the minimum count is enforced only by the
                // enabled state set in updateSubmitButton.
                if (resultList != null && resultList.size() > 0)
                {
                    // 返回已选择的图片数据
                    Intent data = new Intent();
                    data.putStringArrayListExtra(EXTRA_RESULT, resultList);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
    }


    @Override
    public void onSingleImageSelected(String path)
    {
        Intent data = new Intent();
        // Adds to the shared list and returns at once, so any paths picked earlier are returned
        // along with this one.
        resultList.add(path);
        data.putStringArrayListExtra(EXTRA_RESULT, resultList);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onImageSelected(String path)
    {
        // Duplicates are ignored, so the count on the button matches the distinct paths chosen.
        if (!resultList.contains(path))
        {
            resultList.add(path);
        }
        updateSubmitButton();

        // With autoCloseOnCountReached, reaching maximumCount returns the list at once; for
        // example, a maximum of 3 closes on the third distinct pick.
        if (_options.autoCloseOnCountReached && resultList.size() >= _options.maximumCount)
        {
            // 返回已选择的图片数据
            Intent data = new Intent();
            data.putStringArrayListExtra(EXTRA_RESULT, resultList);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onImageUnselected(String path)
    {
        // Removing a path that is not in the list leaves it unchanged but still refreshes the
        // button.
        if (resultList.contains(path))
        {
            resultList.remove(path);
        }
        updateSubmitButton();
    }

    @Override
    public void onCameraShot(File imageFile)
    {
    }

    /**
     * Fills %selected and %total in countLabel and puts the result at %count in submitLabel. With
     * 2 of 5 chosen, a countLabel "(%selected/%total)" and a submitLabel "Done %count" give "Done
     * (2/5)". The button is enabled only when at least minimumCount paths are chosen; with none
     * chosen, %count is removed and the button is disabled.
     */
    private void updateSubmitButton()
    {
        if (resultList != null && resultList.size() > 0)
        {
            mSubmitButton.setText(
                    _options.submitLabel.
                            replace("%count",
                                    _options.countLabel.
                                            replace("%selected", Integer.toString(resultList.size())).
                                            replace("%total", Integer.toString(_options.maximumCount))
                            ));

            mSubmitButton.setEnabled( resultList.size() >= _options.minimumCount);
        }
        else
        {
            mSubmitButton.setText(_options.submitLabel.replace("%count", ""));
            mSubmitButton.setEnabled(false);
        }
    }



    private Button mSubmitButton;
    /**
     * Paths in the order they were selected; the callbacks share it and it is returned as the
     * result.
     */
    private ArrayList<String> resultList = new ArrayList<String>();


    public static final String EXTRA_OPTIONS            = "options";
    public static final String EXTRA_RESULT             = "select_result";
    public static final String TAG                      = "SelectorActivity";

    private BrowseOptions _options;
}
