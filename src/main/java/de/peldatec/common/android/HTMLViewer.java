package de.peldatec.common.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Displays the HTML document whose resource id is contained in the invoking intent.<br/>
 * The intent may also contain an optional icon with which the title bar is
 * initialized. 
 *
 */
public class HTMLViewer extends Activity {

    /**
     * names of the intent extras for the resource id, the icon and the exception
     */
    public static final String
            RESOURCE_EXTRA = HTMLViewer.class.getPackage().getName() + ".htmlViewer.resource",
            ICON_EXTRA = HTMLViewer.class.getPackage().getName() + ".htmlViewer.icon",
            EXCEPTION_EXTRA = HTMLViewer.class.getPackage().getName() + ".htmlViewer.exception";

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(final Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);

        try {
            // create a web view that shows the content of the given HTML document
            final WebView webView = new WebView(this);
            
            // get the resource id and (optionally) icon from the intent extra
            final int resource = getIntent().getExtras().getInt(RESOURCE_EXTRA, 0);
            final int icon = getIntent().getExtras().getInt(ICON_EXTRA, 0);

            // read HTML from given resource
            final BufferedReader br = new BufferedReader(new InputStreamReader(getResources().openRawResource(resource)), 8192);
            final StringBuilder html = new StringBuilder();

            String line;
            try {
                while ((line = br.readLine()) != null) {
                    // Lines are rejoined with '\n', so CRLF line endings in the resource become LF.
                    html.append(line).append('\n');
                }
            } finally {
                br.close();
            }

            // read the resource into the view
            webView.loadData(html.toString(), "text/html", "utf-8");

            // create the window with a title bar
            requestWindowFeature(Window.FEATURE_LEFT_ICON);
            setContentView(webView);

            // eventually set an icon
            if (icon > 0) {
                setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, icon);
            }

            // everything is fine now, so set the result code to OK
            setResult(Activity.RESULT_OK);
        } catch (final Exception _e) {
            // prepare the message to send back to the caller
            final Intent intent = new Intent();
            // Only the exception's string form goes back to the caller under EXCEPTION_EXTRA.
            intent.putExtra(EXCEPTION_EXTRA, _e.toString());
            // close with error result
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        }
    }
}
