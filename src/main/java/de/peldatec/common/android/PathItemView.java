package de.peldatec.common.android;

import android.content.Context;
import android.graphics.Matrix;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

/**
 * View to display an icon and the path of a file list entry
 *
 */
class PathItemView extends LinearLayout {

    final FileManager manager;
    private final ImageView iconView;
    private final TextView nameView;
    private final TextView spacerView;

    /**
     * Create a new path item view
     *
     * @param _context  context we run in
     */
    public PathItemView(final FileManager _manager, final Context _context) {
        super(_context);
        manager = _manager;

        // Children are laid out as an optional spacer, then the icon, then the name.
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        // initialize view
        iconView = new ImageView(_context);
        iconView.setPadding(0, 1, 5, 0);
        iconView.setScaleType(ImageView.ScaleType.MATRIX);
        nameView = new TextView(_context);
        spacerView = new TextView(_context);
    }

    /**
     * Set the name of the file that is represented by this item view
     *
     * @param _path path of the file this item view is for
     * @param _isDirectory true=a directory icon is shown, false=the folder icon is shown
     * @param _currentPath current path against which the indentation of the displayed path is computed
     */
    public void setEntry(final String _path, final boolean _isDirectory, final String _currentPath) {
        // clear the current contents of the view
        removeAllViews();

        // pixels in one density-independent unit
        final float pixels = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1,
                getResources().getDisplayMetrics());

        final Matrix matrix = new Matrix();

        // Directory entries use the directory icon and all others the folder icon; by default
        // these resolve to the same icon.
        iconView.setImageResource(_isDirectory ? manager.getDirectoryIcon() : manager.getFolderIcon());

        /*
         * scale icon to 48 dp
         */
        final int origWidth = iconView.getDrawable() == null ? 64 : iconView.getDrawable().getIntrinsicWidth(),
                origHeight = iconView.getDrawable() == null ? 64 : iconView.getDrawable().getIntrinsicHeight();
        // The scale fits the height to 48 dp; for example, a 64 px icon at density 1 gives 0.75.
        final float scale = 48 * pixels / origHeight;

        matrix.setScale(scale, scale);
        iconView.setImageMatrix(matrix);
        addView(iconView, new LinearLayout.LayoutParams((int) (origWidth * scale), (int) (origHeight * scale)));

        // depending on the view mode, we set up the display slightly differently
        switch (manager.getSortMode()) {
            case DIRECTORY_AND_NAME:
                final File f = new File(_path);
                // indentation depth relative to the current path
                final int depth = Math.max(0,
                        de.peldatec.common.util.StringUtils.countOccurrences(_path, File.separatorChar) + (!"/".equals(_currentPath) || "/".equals(_path) ? 0 : 1) -
                        de.peldatec.common.util.StringUtils.countOccurrences(_currentPath, File.separatorChar));

                // initialize a spacer view for an indent in case we are in a sub-directory
                spacerView.setText(" ");
                // Index 0 puts the spacer before the icon. Each level indents half the icon size,
                // 24 dp; for example, depth 2 gives 48 dp.
                addView(spacerView, 0, new LinearLayout.LayoutParams((int) (depth * (pixels * 48f * 2f / 4f)), LayoutParams.WRAP_CONTENT));

                // we use only the name of the file for display
                nameView.setText(f.getName());

                break;
            case NAME:
                // for now we display the whole sub string
                nameView.setText(_path);
                break;
            case TYPE_AND_NAME:
                // for now we display the whole sub string
                nameView.setText(_path);
                break;
        }

        // display the text for the path
        addView(nameView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
