package de.peldatec.common.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * View to display an icon and the path of a file list entry
 *
 */
class FileItemView extends RelativeLayout {
    final FileManager manager;

    /**
     * the image icon we use
     */
    protected final ImageView iconView;
    /**
     * the path label we use
     */
    protected final TextView pathLabel;
    /**
     * filename label
     */
    protected final TextView nameView;
    /**
     * size label
     */
    protected final TextView sizeView;
    /**
     * date view
     */
    protected final TextView dateView;

    /**
     * Create a new file item view
     *
     * @param _context  context we run in
     */
    public FileItemView(final FileManager _manager, final Context _context) {
        super(_context);

        manager = _manager;

        iconView = new ImageView(_context);
        iconView.setScaleType(ImageView.ScaleType.MATRIX);
        // Fixed ids let RelativeLayout rules such as RIGHT_OF and BELOW refer to these child
        // views.
        iconView.setId(1);
        pathLabel = new TextView(_context);
        pathLabel.setBackgroundColor(Color.BLACK);
        pathLabel.setTextColor(Color.WHITE);
        pathLabel.setId(2);
        nameView = new TextView(_context);
        nameView.setPadding(6, 0, 0, 0);
        nameView.setTextSize(16f);
        nameView.setId(3);
        sizeView = new TextView(_context);
        sizeView.setTextColor(Color.GRAY);
        sizeView.setId(4);
        dateView = new TextView(_context);
        dateView.setTextColor(Color.GRAY);
        dateView.setPadding(6, 0, 0, 0);
        dateView.setId(5);
    }

    /**
     * Set the name of the file that is represented by this item view
     *
     * @param _filePath path of the file this item view is for
     * @param _position position of the item (0 for the first item, etc.)
     */
    @SuppressLint("RtlHardcoded")
    public void setFile(final String _filePath, final int _position) {
        // Item views are recycled, so every call rebuilds the children from scratch.
        removeAllViews();

        final File fileOrDirectory = new File(_filePath);

        // load the correct image icon
        if (_position == 0 && "..".equals(_filePath)) {// the parent directory is always at the top
            iconView.setImageResource(manager.getParentIcon());
        } else if (manager.hasThumbnail(fileOrDirectory)) { // file with thumbnail -> use the thumbnail
            iconView.setImageBitmap(manager.getThumbnail(fileOrDirectory));
        } else if (manager.isDirectory(fileOrDirectory)) { // directory -> use the directory icon
            iconView.setImageResource(manager.getDirectoryIcon());
        } else { // we have a normal file -> use the file icon
            iconView.setImageResource(manager.getFileIcon());
        }

        // first scale the icon to use 45 dp
        final Matrix matrix = new Matrix();
        final float pixels = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1,
                getResources().getDisplayMetrics());
        // getDrawable is assumed non-null here; icon resources must resolve to a drawable.
        final int origWidth = iconView.getDrawable().getIntrinsicWidth(), origHeight = iconView.getDrawable().getIntrinsicHeight();
        // The scale fits the height to 45 dp. For example, a 90 px icon at density 2 gives 45*2/90
        // = 1.0.
        final float scale = 45 * pixels / origHeight;

        matrix.setScale(scale, scale);
        iconView.setImageMatrix(matrix);

        // In flat view a directory row shows only its full path, as a centered section header.
        if (manager.isFlatView() && manager.isDirectory(fileOrDirectory)) {
            pathLabel.setText(_filePath);
            pathLabel.setGravity(Gravity.CENTER);

            this.setGravity(Gravity.CENTER);
            this.addView(pathLabel, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            // Section headers have no item background.
            this.setBackgroundResource(0);
        } else {
            this.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            // The icon box uses the scaled size of the drawable so the matrix-scaled image fits
            // exactly.
            RelativeLayout.LayoutParams iconViewLayoutParams = new RelativeLayout.LayoutParams((int) (origWidth * scale), (int) (origHeight * scale));

            iconViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            this.addView(iconView, iconViewLayoutParams);

            final RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            textViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
            nameView.setText(fileOrDirectory.getName());
            this.addView(nameView, textViewLayoutParams);

            // Size and date are added only for paths that exist; the ".." entry does not, so it
            // shows neither.
            if (fileOrDirectory.exists()) {
                final RelativeLayout.LayoutParams sizeViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                sizeViewLayoutParams.addRule(RelativeLayout.BELOW, nameView.getId());
                sizeViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                sizeView.setText(de.peldatec.common.io.FileUtils.formatFileSize(fileOrDirectory));
                sizeView.setGravity(Gravity.RIGHT);
                this.addView(sizeView, sizeViewLayoutParams);

                final RelativeLayout.LayoutParams dateViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                dateViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
                dateViewLayoutParams.addRule(RelativeLayout.BELOW, nameView.getId());
                dateViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                dateView.setText(SimpleDateFormat.getDateInstance().format(new Date(fileOrDirectory.lastModified())));
                dateView.setGravity(Gravity.LEFT);
                this.addView(dateView, dateViewLayoutParams);
            }

            // use the list item background
            this.setBackgroundResource(manager.getResourceId("list_item_bg", "layout"));

            // add overflow menu if a handler was set
            if (manager.menuListener != null &&
                    manager.menuListener.hasMenu(fileOrDirectory)) {
                // PopupMenu needs API level 11, so older devices show no overflow icon.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // show an overflow menu
                    new OverflowMenuHelper(this).showOverflowMenu(this, fileOrDirectory);
                }
            }
        }

        // The padding of 6 dp on every side is applied in both layouts.
        this.setPadding((int) (6 * pixels), (int) (6 * pixels), (int) (6 * pixels), (int) (6 * pixels));
    }
}
