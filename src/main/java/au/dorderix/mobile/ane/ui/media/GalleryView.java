/*
 * Two grids share one area: an album grid, and a selection grid that is offset and swapped in its
 * place by showSelectionGrid and hideSelectionGrid, so only one of them is visible at a time.
 * Refresh requests call notifyDataSetChanged on a grid's adapter only while that grid is on
 * screen. Otherwise a pending flag is kept, and it is applied when the grid is shown or this view
 * becomes visible. Sizes, spacing and position all come from the GalleryDisplayConfig given to the
 * first constructor.
 */
package au.dorderix.mobile.ane.ui.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class GalleryView extends ViewGroup {

    private GalleryDisplayConfig _config;
    private GridView _albumGrid;
    private GridView _selectionsGrid;

    //if image is selected/de-selected we need to update grid however
    //when grid is offscreen the refresh is skipped
    //this flag indicates that update needs to be applied later when grid becomes visible
    //see setVisibility() and showSelectionGrid() which apply the update
    private boolean _isPendingSelectedUpdate;

    //when this view becomes visible while the selection grid is hidden the selection grid
    //must be refreshed when it is shown (showSelectionGrid)
    //see setVisibility() which sets the flag
    private boolean _forceSelectionUpdate;

    //same mechanism as selections above
    private boolean _isPendingAlbumUpdate;

    public GalleryView(Context context, GalleryDisplayConfig config){
        super(context);

        _config = config;
        _isPendingAlbumUpdate = false;
        _isPendingSelectedUpdate = false;

        // Album grid
        _albumGrid = new GridView(context);
        _albumGrid.setVisibility(View.VISIBLE);
        _albumGrid.setNumColumns(_config.imagesPerRow);
        _albumGrid.setColumnWidth(_config.thumbSize);
        _albumGrid.setHorizontalSpacing(_config.imagesSpacing);
        _albumGrid.setVerticalSpacing(_config.imagesSpacing);
        _albumGrid.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        _albumGrid.setPadding(_config.margin, _config.margin, _config.margin, _config.margin);
        _albumGrid.setClipToPadding(false);

        // Selection grid
        _selectionsGrid = new GridView(context);
        _selectionsGrid.setVisibility(View.INVISIBLE);
        _selectionsGrid.setNumColumns(_config.imagesPerRow);
        _selectionsGrid.setColumnWidth(_config.thumbSize);
        _selectionsGrid.setHorizontalSpacing(_config.imagesSpacing);
        _selectionsGrid.setVerticalSpacing(_config.imagesSpacing);
        _selectionsGrid.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // The selection grid spans the full config width, so half of offsetX is added to each
        // side's padding; with offsetX 40 each side gains 20.
        _selectionsGrid.setPadding(_config.margin + _config.offsetX / 2, _config.margin, _config.margin + _config.offsetX / 2, _config.margin);
        _selectionsGrid.setClipToPadding(false);

        // The album grid is shrunk by the offsets so that it fits the region onLayout gives it.
        addView(_albumGrid,
                new MarginLayoutParams(_config.width - _config.offsetX, _config.height - _config.offsetY));
        addView(_selectionsGrid,
                new MarginLayoutParams(_config.width, _config.height));
    }

    public GalleryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(_albumGrid, widthMeasureSpec, heightMeasureSpec);
        measureChild(_selectionsGrid, widthMeasureSpec, heightMeasureSpec);
        // The measured size includes the config origin because the children are placed at config
        // x/y inside this view.
        setMeasuredDimension(_config.width + _config.x, _config.height + _config.y);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The album grid starts offsetX/offsetY past the origin but ends at the same right and
        // bottom edge as the selection grid; with x 0, width 300 and offsetX 40 it spans 40 to
        // 300.
        _albumGrid.layout(_config.x + _config.offsetX, _config.y + _config.offsetY, _config.width + _config.x, _config.height + _config.y);
        _selectionsGrid.layout(_config.x, _config.y, _config.width + _config.x, _config.height + _config.y);
    }

    public boolean showSelectionGrid(){
        boolean shown = false;
        // Returns false when the grid is already visible, so callers can tell whether anything
        // changed.
        if (_selectionsGrid.getVisibility() == View.INVISIBLE){
            if (_forceSelectionUpdate){
                // The selection grid is still invisible here, so this refresh is skipped and only
                // sets the pending flag, which the check below then applies once the grid is
                // visible.
                invalidateSelectionGrid();
            }
            _selectionsGrid.setVisibility(View.VISIBLE);
            _albumGrid.setVisibility(View.INVISIBLE);
            if (_isPendingSelectedUpdate) {
                // Passing true skips the visibility test because the grid was just shown, even if
                // this view itself is hidden.
                _isPendingSelectedUpdate = !refreshGrid(_selectionsGrid, true);
            }
            shown = true;
        }
        return shown;
    }

    public boolean hideSelectionGrid(){
        boolean hidden = false;
        if (_selectionsGrid.getVisibility() == View.VISIBLE){
            _selectionsGrid.setVisibility(View.INVISIBLE);
            _albumGrid.setVisibility(View.VISIBLE);
            if (_isPendingAlbumUpdate){
                _isPendingAlbumUpdate = !refreshGrid(_albumGrid, true);
            }
            hidden = true;
        }
        return hidden;
    }

    public GridView getAlbumGrid(){
        return _albumGrid;
    }

    public GridView getSelectionGrid(){
        return _selectionsGrid;
    }

    public void invalidateAlbumGrid(){
        // The flag stays true while the refresh is skipped, and it is cleared once a later refresh
        // succeeds.
        _isPendingAlbumUpdate = !refreshGrid(_albumGrid, false);
    }

    public void invalidateSelectionGrid(){
        _forceSelectionUpdate = false;
        _isPendingSelectedUpdate = !refreshGrid(_selectionsGrid, false);
    }

    private boolean refreshGrid(GridView grid, boolean isVisible){
        boolean updated = false;
        // The refresh runs when the caller asserts visibility, or when both this view and the grid
        // are currently visible.
        if (isVisible || (getVisibility() == View.VISIBLE && grid.getVisibility() == View.VISIBLE)){
            ((GalleryImagesAdapter)grid.getAdapter()).notifyDataSetChanged();
            updated = true;
        }
        return updated;
    }

    @Override
    public void setVisibility(int visibility) {
        // The super call comes first so that refreshGrid's getVisibility() check sees the new
        // value; otherwise the pending refreshes below would be skipped again.
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE){
            // Becoming visible while the selection grid is hidden marks it for a forced refresh
            // the next time showSelectionGrid runs.
            _forceSelectionUpdate = _selectionsGrid.getVisibility() == View.INVISIBLE;
            if (_isPendingAlbumUpdate){
                _isPendingAlbumUpdate = !refreshGrid(_albumGrid, false);
            }
            if (_isPendingSelectedUpdate){
                _isPendingSelectedUpdate = !refreshGrid(_selectionsGrid, false);
            }
        }
    }

}
