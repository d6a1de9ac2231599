package de.peldatec.common.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Utility methods to show alert dialogs and toasts
 */
public class DialogUtils {

    /**
     * Create an alert dialog builder from the given title and message
     * The method also allows to create "clickable" links to URLs from parts of the dialog message.
     * This can be done by marking up a part of the message with "{{h:URL}LINK TEXT}"
     * where LINK TEXT is the link text
     *
     * @param context   context in which the dialog is placed
     * @param title	alert box title
     * @param message	alert box message
     * @return	new dialog builder
     */
    public static AlertDialog.Builder createDialogBuilder(final Context context, final CharSequence title, final CharSequence message) {
        // The dialog theme is applied through a wrapper context, so the text view and builder get
        // dialog styling whatever the caller's theme.
        final Context themedContext = new ContextThemeWrapper(context, android.R.style.Theme_Dialog);
        final AlertDialog.Builder builder;

        // look for {{ in the message
        if (message.toString().toLowerCase().contains("{{")) {
            String msg = message.toString();

            // is the beginning of a tagged fragment available?
            while (msg.contains("{{")) {
                // identify the positions of the tags around the fragment
                final int fragmentStart = msg.indexOf("{{");
                // A fragment has the form "{{X:ARG}TEXT}": fragmentEnd closes ARG and tagEnd
                // closes TEXT. Example: "a {{b:x}bold} c" becomes "a <b>bold</b> c".
                final int fragmentEnd = msg.indexOf('}', fragmentStart);
                final int tagEnd = msg.indexOf('}', fragmentEnd + 1);
                final char tagType = msg.charAt(fragmentStart + 2);

                // and create that part of the message text into which the fragment gets inserted
                switch (tagType) {
                    case 'h':	// URL fragment
                        // The URL starts 4 characters after "{{", skipping "{{h:".
                        final String url = msg.substring(fragmentStart + 4, fragmentEnd);

                        msg = msg.substring(0, fragmentStart) + "<a href='" + url + "'>" + msg.substring(fragmentEnd + 1, tagEnd) + "</a>" + msg.substring(tagEnd + 1);
                        break;
                    case 'i':	// italic HTML fragment
                    case 'b':	// bold HTML fragment
                    case 'u':	//	underline HTML fragment
                        msg = msg.substring(0, fragmentStart) + "<" + tagType + ">" + msg.substring(fragmentEnd + 1, tagEnd) + "</" + tagType + ">" + msg.substring(tagEnd + 1);
                        break;
                    default:
                        Log.w(DialogUtils.class.getSimpleName(), "Warning: Unknown tag char in alert box: '" + tagType + "'!");

                        // An unknown tag char drops the whole fragment, text included, so the loop
                        // still consumes that "{{" and moves on.
                        msg = msg.substring(0, fragmentStart) + msg.substring(tagEnd + 1);
                        break;
                }
            }

            // render the message
            final Spanned renderedMessage = Html.fromHtml(msg.replaceAll("\\n", "<br/>"));
            final ScrollView scroller = new ScrollView(context);
            final TextView text = new TextView(themedContext);

            text.setText(renderedMessage);
            // Rendered links are made clickable with a movement method that swallows exceptions
            // from clicks and keys.
            text.setMovementMethod(new NoCrashLinkMovementMethod());
            text.setSingleLine(false);
            scroller.setPadding(14, 2, 10, 12);
            scroller.addView(text);

            builder = new AlertDialog.Builder(themedContext).setTitle(title).setView(scroller);
        } else {	// simply display the text as it is
            final ScrollView scroller = new ScrollView(context);
            final TextView text = new TextView(themedContext);

            text.setText(message);
            text.setSingleLine(false);
            text.setPadding(4, 4, 4, 4);
            scroller.setPadding(14, 2, 10, 12);
            scroller.addView(text);
            builder = new AlertDialog.Builder(themedContext).setTitle(title).setView(scroller);
        }

        return builder;
    }

    /**
     * Create an alert dialog from the given title and message
     * The method also allows to create "clickable" links to URLs from parts of the dialog message.
     * This can be done by marking up a part of the message with "{{h:URL}LINK TEXT}"
     * where LINK TEXT is the link text
     *
     * @param activity  activity in which the dialog is shown
     * @param title	alertbox title
     * @param message	alertbox message
     * @return  the generated dialog
     */
    public static AlertDialog createDialog(final Context activity, final CharSequence title, final CharSequence message) {
        return createDialogBuilder(activity, title, message).create();
    }

    /**
     * Show a dialog with the given title and message
     * The method also allows to create "clickable" links to URLs from parts of the dialog message.
     * This can be done by marking up a part of the message with "{{h:URL}LINK TEXT}"
     * where LINK TEXT is the link text
     *
     * @param activity  activity in which the dialog is shown
     * @param title	dialog title
     * @param message	message to display in the dialog
     * @return  returns the displayed dialog
     */
    public static AlertDialog showDialog(final Context activity, final CharSequence title, final CharSequence message) {
        // assemble the dialog
        final AlertDialog dialog = createDialog(activity, title, message);

        // add an OK button
        setOkButton(activity, dialog);
        try {
            // An exception from show() is ignored, and the dialog is still returned.
            dialog.show();
        } catch (Exception e) {
        }

        return dialog;
    }

    /**
     * Show an alert dialog from another thread than the UI thread.
     * The method also allows to create "clickable" links to URLs from parts of the dialog message.
     * This can be done by marking up a part of the message with "{{h:URL}LINK TEXT}"
     * where LINK TEXT is the link text
     *
     * @param activity  activity in which the dialog is shown
     * @param title	alertbox title
     * @param message	alertbox message
     */
    public static void showDialogOnUiThread(final Activity activity, final CharSequence title, final CharSequence message) {
        // create the dialog on the UI thread
        activity.runOnUiThread(new ShowDialogRunnable(activity, title, message));
    }

    /**
     * Show a toast with the given text
     *
     * @param activity  parent activity
     * @param message	message to display in the dialog
     * @param duration	toast duration
     * @return	Toast that was generated and displayed
     * @see	Toast#LENGTH_SHORT
     * @see Toast#LENGTH_LONG
     */
    public static Toast showToast(final Context activity, final CharSequence message, final int duration) {
        // assemble the toast
        final Toast toast = Toast.makeText(activity, message, duration);
        // The toast's text view is looked up so multi-line messages are not cut to one line; if
        // none is found the toast is shown unchanged.
        final TextView tv = findTextView(toast.getView());

        if (tv != null) {
            tv.setSingleLine(false);
            tv.setPadding(4, 4, 4, 4);
        }

        // show the toast
        try {
            toast.show();
        } catch (Exception e) {
        }

        return toast;
    }

    /**
     * Show a toast from another thread than the UI thread
     *
     * @param activity	parent activity
     * @param message	message to display in the toast
     * @param duration	toast duration
     * @see	Toast#LENGTH_SHORT
     * @see Toast#LENGTH_LONG
     */
    public static void showToastOnUiThread(final Activity activity, final CharSequence message, final int duration) {
        // create the toast on the UI thread
        activity.runOnUiThread(new ShowToastRunnable(activity, message, duration));
    }

    /**
     * Recursively searches a view for a contained text view
     *
     * @param   v   view to check
     * @return  first text view contained in this view or null if there is none
     */
    @SuppressWarnings("ConstantConditions")
    private static TextView findTextView(final View v) {
        TextView tv = null;

        // is this view a view group?
        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            final int childCount = group.getChildCount();

            // check all the child views
            for (int i = 0; i < childCount && tv == null; ++i) {
                final View childView = group.getChildAt(i);

                // is this child view a text view?
                if (childView instanceof TextView) {
                    tv = (TextView) childView;
                } else if (childView instanceof ViewGroup) {    // check nested views
                    tv = findTextView(childView);
                }
            }
        }

        return tv;
    }

    /**
     * Sets the "OK" button for the dialog
     *
     * @param   context context
     * @param   dialog  dialog to change
     */
    public static void setOkButton(final Context context, final AlertDialog dialog) {
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(android.R.string.ok), new DismissClickListener());
    }
}
